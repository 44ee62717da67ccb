/*
 * Reads and edits bit flags in a recent contact's tag. Each public method reads the tag, combines
 * it with one flag mask through the private helpers, and writes the result back. The sticky
 * methods also set or clear the tag time.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class RecentTagHelper {
    /**
     * 为最近联系人置顶
     */
    public static void addSticky(RecentContact recent) {
        addTag(recent, RecentTag.TAG_STICKY);
        recent.setTagTime(System.currentTimeMillis());
    }

    /**
     * 判断最近联系人是否是置顶的
     */
    public static boolean isSticky(RecentContact recent) {
        return isTagSet(recent, RecentTag.TAG_STICKY);
    }

    /**
     * 取消置顶
     */
    public static void removeSticky(RecentContact recent) {
        removeTag(recent, RecentTag.TAG_STICKY);
        recent.setTagTime(0L);
    }

    /**
     * 返回置顶标签位的值
     */
    public static long tagAndStickyValue(RecentContact recent) {
        return tagAndValue(recent, RecentTag.TAG_STICKY);
    }

    /**
     * 为最近会话设置免打扰
     */
    public static void setNoDisturb(RecentContact recent) {
        addTag(recent, RecentTag.TAG_DISTURB);
    }

    /**
     * 解除免打扰
     */
    public static void removeNoDisturb(RecentContact recent) {
        removeTag(recent, RecentTag.TAG_DISTURB);
    }

    /**
     * 判断是否设置了免打扰
     */
    public static boolean isNoDisturb(RecentContact recent) {
        return isTagSet(recent, RecentTag.TAG_DISTURB);
    }

    private static void addTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() | tag);
    }

    private static void removeTag(RecentContact recent, long tag) {
        // -1 ^ tag flips every bit of the mask, so the AND clears only that flag and keeps all
        // others; for example, tag 3 with mask 1 gives 3 & ~1 = 2.
        recent.setTag(tagAndValue(recent, (-1 ^ tag)));
    }

    private static long tagAndValue(RecentContact recent, long tag) {
        return recent.getTag() & tag;
    }

    private static boolean isTagSet(RecentContact recent, long tag) {
        // Requires every bit of the mask to be set, not just one of them.
        return tagAndValue(recent, tag) == tag;
    }

    public interface RecentTag {
        /**
         * The masks are 1 and 2, one bit each.
         */
        long TAG_STICKY     = 1 << 0L; // 是否置顶了
        long TAG_DISTURB    = 1 << 1L; // 是否免打扰
    }
}
