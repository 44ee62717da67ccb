/*
 * Looks up the readings of a single char through pinyin4j. Every public method goes through
 * getPinyins, so a char it rejects gives null from getPinyin and -1 from getIndex.
 */
package im.yixin.text;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.List;

/**
 * 汉字拼音查询（读音表来自 pinyin4j），读音为小写、不带声调，ü 写作 v
 */
public final class PinYin {

    /**
     * Chars below this code point get null without a library call; getIndex measures offsets from
     * it, so U+4E01 gives 1.
     */
    private static final char FIRST_HAN = '\u4e00';

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinYin() {
    }

    /**
     * 汉字在拼音表中的位置（相对 U+4E00 的偏移），没有读音的字符为 -1
     */
    public static int getIndex(char c) {
        return getPinyins(c) != null ? c - FIRST_HAN : -1;
    }

    /**
     * 字的全部读音（多音字去重），没有读音时为 null
     */
    public static String[] getPinyins(char c) {
        if (c < FIRST_HAN) {
            return null;
        }
        String[] readings;
        try {
            // Any library exception, such as an invalid format combination, is treated as having
            // no reading.
            readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (Exception e) {
            return null;
        }
        if (readings == null || readings.length == 0) {
            return null;
        }
        // Dropping tones can turn different readings of a char into the same string, so duplicates
        // are removed in first-seen order; getPinyin therefore returns the library's first
        // reading.
        List<String> unique = new ArrayList<>(readings.length);
        for (String reading : readings) {
            if (!unique.contains(reading)) {
                unique.add(reading);
            }
        }
        return unique.toArray(new String[unique.size()]);
    }

    /**
     * 字的第一个读音，没有读音时为 null
     */
    public static String getPinyin(char c) {
        String[] readings = getPinyins(c);
        return readings != null ? readings[0] : null;
    }
}
