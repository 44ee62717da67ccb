/*
 * Turns three contact sources (a list of ApplyBuddy records, a list of AddrBook records and one
 * optional RecentRecord) into either a BadgeInfo carrying the number of distinct accids across
 * them, or a list of ContactItem wrappers sorted by rank. Both paths treat a null list as empty.
 * Both walk the sources in the same order: apply records, then the recent record, then
 * address-book records. Each ContactItem constructor fills one source slot and leaves the other
 * two null. Its getters derive the key, the count state and the sort rank from whichever slot is
 * set.
 */
package com.netease.bima.core.viewmodel;

import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.db.entity.ApplyBuddy;
import com.netease.bima.core.model.RecentRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactItemFactory {

    /**
     * The first BadgeInfo argument is always 0; only the count varies. The count comes from
     * countUniqueNames, which includes self-target apply records, while collectItems gives those
     * records no item of their own.
     */
    public static BadgeInfo buildSummary(List<ApplyBuddy> applyBuddies, List<AddrBook> addrBooks,
            RecentRecord recentRecord) {
        return new BadgeInfo(0, countUniqueNames(applyBuddies, addrBooks, recentRecord));
    }

    public static List<ContactItem> buildSortedItems(List<ApplyBuddy> applyBuddies, List<AddrBook> addrBooks,
            RecentRecord recentRecord) {
        // Sorting uses getSortRank alone. Collections.sort is stable, so items of equal rank keep
        // the order collectItems produced.
        List<ContactItem> contactItems = collectItems(applyBuddies, addrBooks, recentRecord);
        // 排序
        Collections.sort(contactItems, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem o1, ContactItem o2) {
                return compareRank(o1, o2);
            }

            private int compareRank(ContactItem o1, ContactItem o2) {
                // Ranks are only 0, 1 or 2, so the subtraction cannot overflow. For example, rank
                // 0 against rank 2 gives -2, which puts the first item ahead.
                return o1.getSortRank() - o2.getSortRank();
            }
        });

        return contactItems;

    }

    /**
     * 三个来源按 accid 去重后的总数
     */
    private static int countUniqueNames(List<ApplyBuddy> applyBuddies, List<AddrBook> addrBooks,
            RecentRecord recentRecord) {
        // Null lists are replaced locally so the loops below need no null checks; the caller's
        // references are not touched.
        if (applyBuddies == null) {
            applyBuddies = new ArrayList<>();
        }

        if (addrBooks == null) {
            addrBooks = new ArrayList<>();
        }

        // 去重
        Set<String> ids = new HashSet<>();
        String accidId;
        // Every apply record counts, including self-target ones. A null accid is counted once as
        // its own entry because HashSet accepts null. Example: apply accids a, b, a, plus recent b
        // and address-book c, give {a, b, c}, so the result is 3.
        for (ApplyBuddy applyBuddy : applyBuddies) {
            accidId = applyBuddy.getAccid();
            if (!ids.contains(accidId)) {
                ids.add(accidId);
            }
        }

        if (recentRecord != null) {
            accidId = recentRecord.getAccountId();
            if (!ids.contains(accidId)) {
                ids.add(accidId);
            }
        }

        for (AddrBook addrBook : addrBooks) {
            accidId = addrBook.getAccid();
            if (!ids.contains(accidId)) {
                ids.add(accidId);
            }
        }

        return ids.size();
    }

    private static List<ContactItem> collectItems(List<ApplyBuddy> applyBuddies, List<AddrBook> addrBooks,
            RecentRecord recentRecord) {
        if (applyBuddies == null) {
            applyBuddies = new ArrayList<>();
        }

        if (addrBooks == null) {
            addrBooks = new ArrayList<>();
        }

        // Filled only in the apply loop, so it is complete before the recent and address-book
        // checks read it.
        Set<String> teamAccids = new HashSet<>();
        List<ContactItem> contactItems = new ArrayList<>();
        String accid;

        // Only the apply loop adds to ids, so the recent and address-book steps are checked
        // against apply accids alone.
        Set<String> ids = new HashSet<>();

        for (ApplyBuddy applyBuddy : applyBuddies) {
            // isSelfTarget 的记录不单独成项，只用于标记后面条目的 existing
            if (applyBuddy.isSelfTarget()) {
                teamAccids.add(applyBuddy.getAccid());
                continue;
            }

            accid = applyBuddy.getAccid();
            // An accid repeated among non-self-target apply records gets one item, built from its
            // first occurrence.
            if (!ids.contains(accid)) {
                ids.add(accid);
                contactItems.add(new ContactItem(applyBuddy));
            }
        }

        // Example: with a self-target apply record for x and a recent record for x, ids does not
        // contain x, so the recent item is added with existing set to true.
        if (recentRecord != null) {
            accid = recentRecord.getAccountId();
            if (!ids.contains(accid)) {
                contactItems.add(new ContactItem(recentRecord, teamAccids.contains(accid)));
            }
        }

        for (AddrBook addrBook : addrBooks) {
            accid = addrBook.getAccid();
            if (!ids.contains(accid)) {
                contactItems.add(new ContactItem(addrBook, teamAccids.contains(accid)));
            }
        }

        return contactItems;
    }

    /**
     * Wraps one source record. The existing flag is fixed at construction and is always false for
     * apply items.
     */
    public static final class ContactItem {

        private final ApplyBuddy applyBuddy;

        private final RecentRecord recentRecord;

        private final AddrBook addrBook;

        private final boolean existing;

        public ContactItem(ApplyBuddy applyBuddy) {
            this.applyBuddy = applyBuddy;
            this.recentRecord = null;
            this.addrBook = null;
            this.existing = false;
        }

        public ContactItem(AddrBook addrBook, boolean existing) {
            this.applyBuddy = null;
            this.recentRecord = null;
            this.addrBook = addrBook;
            this.existing = existing;
        }

        public ContactItem(RecentRecord recentRecord, boolean existing) {
            this.applyBuddy = null;
            this.recentRecord = recentRecord;
            this.addrBook = null;
            this.existing = existing;
        }

        /**
         * Returns the accid of whichever source is set, checked in the order apply, recent,
         * address book. It returns null only when the wrapped object was null.
         */
        public final String getKey() {
            if (applyBuddy != null) {
                return applyBuddy.getAccid();
            }

            if (recentRecord != null) {
                return recentRecord.getAccountId();
            }

            if (addrBook != null) {
                return addrBook.getAccid();
            }

            return null;
        }

        public final boolean hasApplyBuddy() {
            return applyBuddy != null;
        }

        /**
         * False for any non-apply item; for an apply item it mirrors isNotCreator.
         */
        public final boolean isFriend() {
            return applyBuddy != null && applyBuddy.isNotCreator();
        }

        public final boolean hasRecentRecord() {
            return recentRecord != null;
        }

        public final boolean hasAddrBook() {
            return addrBook != null;
        }

        public final boolean isExisting() {
            return existing;
        }

        /**
         * Checks the one set source for a count of 0, using getRead for apply and address-book
         * items and getReadCount for the recent item. With no source set it returns false.
         */
        public final boolean hasNoCount() {
            boolean result = false;
            if (applyBuddy != null) {
                if (applyBuddy.getRead() == 0) {
                    result = true;
                }
            } else if (recentRecord != null) {
                if (recentRecord.getReadCount() == 0) {
                    result = true;
                }
            } else if (addrBook != null) {
                if (addrBook.getRead() == 0) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * 升序排序用：计数为 0 且为 recentRecord 时为 0，其余计数为 0 的为 1，其他为 2
         */
        private int getSortRank() {
            return hasNoCount() ? (hasRecentRecord() ? 0 : 1) : 2;
        }

        public final ApplyBuddy getApplyBuddy() {
            return applyBuddy;
        }

        public final RecentRecord getRecentRecord() {
            return recentRecord;
        }

        public final AddrBook getAddrBook() {
            return addrBook;
        }
    }
}
