/*
 * Finds a query in a title, first as a literal lowercase or keypad-digit substring, then through
 * match(), which walks title chars and query chars together by pinyin. indexOf tries match at
 * every start position and returns the first hit; startsWith tries only position 0.
 */
package im.yixin.text;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 文本搜索：原文匹配，或按汉字拼音（全拼、首字母及其混合）匹配；t9 为 true 时查询串是九宫格数字。
 * 匹配结果为标题中的字符区间 [start, end)。
 */
public final class TextSearcher {

    /**
     * Digit for each letter a..z by index: 'c' - 'a' = 2 picks '2', and 's' at index 18 picks '7'.
     */
    private static final String T9_KEYS = "22233344455566677778889999";

    private TextSearcher() {
    }

    public static boolean contains(boolean t9, String title, String text) {
        return indexOf(t9, title, text) != null;
    }

    /**
     * 第一个匹配的区间 {start, end}，没有匹配时为 null
     */
    public static int[] indexOf(boolean t9, String title, String text) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            return null;
        }
        String query = text.toLowerCase(Locale.US);
        // toT9 keeps one output char per title char, so in T9 mode the found index still lines up
        // with title positions.
        int direct = (t9 ? toT9(title) : title.toLowerCase(Locale.US)).indexOf(query);
        if (direct >= 0) {
            return new int[]{direct, direct + query.length()};
        }
        for (int start = 0; start < title.length(); start++) {
            int end = match(t9, title, start, query, 0);
            if (end > start) {
                return new int[]{start, end};
            }
        }
        return null;
    }

    /**
     * 标题开头匹配时返回匹配到的字符数，否则 -1
     */
    public static int startsWith(boolean t9, String title, String text) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            return -1;
        }
        String query = text.toLowerCase(Locale.US);
        if ((t9 ? toT9(title) : title.toLowerCase(Locale.US)).startsWith(query)) {
            return query.length();
        }
        int end = match(t9, title, 0, query, 0);
        return end > 0 ? end : -1;
    }

    /**
     * 从标题第 ti 个字符、查询第 qi 个字符起匹配，返回查询用完时标题的结束位置，失败为 -1。
     * 每个字符可匹配它的完整读音、读音的首字母，或（查询在此结束时）读音的前缀。
     */
    private static int match(boolean t9, String title, int ti, String query, int qi) {
        // The whole query is used up, so ti is where the match ends.
        if (qi == query.length()) {
            return ti;
        }
        if (ti == title.length()) {
            return -1;
        }
        char c = title.charAt(ti);
        String[] readings = PinYin.getPinyins(c);
        if (readings == null) {
            // A char with no reading stands for itself, lowercased, so Latin letters and digits
            // each match one query char.
            readings = new String[]{String.valueOf(Character.toLowerCase(c))};
        }
        String rest = query.substring(qi);
        // Each reading is tried in three ways, with backtracking: the rest of the query is a
        // prefix of the reading; the whole reading is consumed and matching continues; or only its
        // first letter is consumed. Example: title 中国 with query "zhongg": 中 (zhong) takes the
        // second way, leaving "g", which is a prefix of guo, so the result is 2.
        for (String reading : readings) {
            String key = t9 ? toT9(reading) : reading;
            if (key.startsWith(rest)) {
                return ti + 1;
            }
            if (rest.startsWith(key)) {
                int end = match(t9, title, ti + 1, query, qi + key.length());
                if (end >= 0) {
                    return end;
                }
            }
            // Single-char keys are skipped here because the previous branch already tried them.
            if (key.length() > 1 && key.charAt(0) == rest.charAt(0)) {
                int end = match(t9, title, ti + 1, query, qi + 1);
                if (end >= 0) {
                    return end;
                }
            }
        }
        return -1;
    }

    /**
     * 字母换成九宫格数字，其余字符小写后保留
     */
    private static String toT9(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = Character.toLowerCase(s.charAt(i));
            sb.append(c >= 'a' && c <= 'z' ? T9_KEYS.charAt(c - 'a') : c);
        }
        return sb.toString();
    }
}
