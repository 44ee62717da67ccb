/*
 * Builds per-char sort keys from PinYin readings so Chinese and Latin text sort together, and
 * derives an A–Z index letter from the first char.
 */
package im.yixin.text;

import java.util.Locale;

/**
 * 按拼音排序与取首字母：汉字取拼音，字母不分大小写
 */
public final class TextComparator {

    private TextComparator() {
    }

    /**
     * 首字符的大写字母（汉字取拼音首字母），首字符不是字母或汉字时为 null
     */
    public static String getLeadingUp(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        char c = text.charAt(0);
        String pinyin = PinYin.getPinyin(c);
        if (pinyin != null) {
            // A Chinese first char is replaced by the first letter of its reading, so a reading
            // "zhong" gives "Z"; digits and symbols fail the range check and give null.
            c = pinyin.charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : null;
    }

    /**
     * 逐字比较排序键（汉字为拼音，其余为小写字符）；null 排在最前
     */
    public static int compareIgnoreCase(String text1, String text2) {
        if (text1 == null || text2 == null) {
            return text1 == null ? (text2 == null ? 0 : -1) : 1;
        }
        int length = Math.min(text1.length(), text2.length());
        for (int i = 0; i < length; i++) {
            // Keys are compared as whole strings, so a char read "zhong" sorts after the letter z,
            // because "z" is a prefix of "zhong".
            int result = keyOf(text1.charAt(i)).compareTo(keyOf(text2.charAt(i)));
            if (result != 0) {
                return result;
            }
        }
        // When the common prefix is equal, the shorter text comes first.
        return text1.length() - text2.length();
    }

    private static String keyOf(char c) {
        String pinyin = PinYin.getPinyin(c);
        return pinyin != null ? pinyin : String.valueOf(c).toLowerCase(Locale.US);
    }
}
