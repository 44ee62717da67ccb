/*
 * Static string helpers for an Android app. They cover masking, display formatting, validation,
 * length counting where non-ASCII counts double, Unicode filtering, number parsing with defaults,
 * building and stripping anchor tags, and checks on EditText contents. The only shared state is
 * the constants K and M and the MOBILE_HASH switch, which phoneHashValue and isPhoneHashed both
 * read so that hashing and hash detection stay consistent. No method depends on another having
 * been called first.
 */
package im.yixin.util.string;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import im.yixin.util.md5.MD5;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Binary size units used by getShowSizeString: 1 KB is 1024 bytes and 1 MB is 1024 * 1024
     * bytes.
     */
    public final static long K = 1024;
    public final static long M = 1024 * 1024;

    /**
     * 通过context获取string资源
     *
     * @param resourceId 资源ID
     * @return 获取到的字符串
     */
    public static String getString(Context context, int resourceId) {
        return context.getString(resourceId);
    }

    public static String getPercentString(float rate) {
        // The cast truncates toward zero, so 0.456 gives 45 and shows as "45%". Locale.US keeps
        // the digits ASCII.
        return String.format(Locale.US, "%d%%", (int) (rate * 100));
    }

    public static boolean isLetterOrDigit(char c) {
        // ASCII only, so accented or full-width letters and digits return false.
        return 'A' <= c && c <= 'Z' || 'a' <= c && c <= 'z' || '0' <= c && c <= '9';
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 判断字符串是否相等，宽泛模式（若都为空，则相等）
     */
    public static boolean isEqualIgnoreBroadSense(String str1, String str2) {
        // Null and "" count as equal to each other. A non-empty str1 is compared with equals, so
        // ("a", null) is false.
        return isEmpty(str1) ? isEmpty(str2) : str1.equals(str2);
    }

    /**
     * 获取加密后的数字 以*显示
     *
     * @param number    字符串
     * @param showCount 长度不超过此值时全部以*显示
     * @return 以*遮挡后的字符串
     */
    public static String getSecretNumber(String number, int showCount) {
        String secretnumber = "";
        // Null or empty input gets a fixed three-star mask instead of an empty string.
        if (number == null || number.length() == 0) {
            return "***";
        } else if (number.length() <= showCount) {
            for (int i = 0; i < number.length(); i++) {
                secretnumber += "*";
            }
        } else if (number.length() <= showCount + 4) {
            // Only the first four chars are hidden. With showCount 4, "123456" becomes "****56".
            secretnumber = "****" + number.substring(4, number.length());
        } else {
            int otherLength = 4;
            // Keeps the head up to length - 8, replaces the next four chars with stars, and keeps
            // the last four, so the length is preserved. "13812345678" becomes "138" + "****" +
            // "5678".
            secretnumber = number.substring(0, number.length() - otherLength - otherLength) + "****" + number.substring(number.length() - otherLength, number.length());
        }
        return secretnumber;
    }

    /**
     * 字符串中的中文割算为2个英文字符的长度
     *
     * @param msg 要计算的字符串
     * @return 中文按2个字节计算，英文和数字按1个字节计算然后的字节总数
     */
    public static int counterChars(String msg) {
        int len = 0;
        if (!TextUtils.isEmpty(msg)) {
            int haftMaxLength = 0;
            for (int i = 0; i < msg.length(); i++) {
                // Chars 1..126 weigh 1. Everything else weighs 2, including '\0', DEL and each
                // half of a surrogate pair, so "ab中" counts 4 and one emoji counts 4.
                if (msg.charAt(i) > 0 && msg.charAt(i) < 127) {
                    haftMaxLength = haftMaxLength + 1;
                } else {
                    haftMaxLength = haftMaxLength + 2;
                }
            }

            len = haftMaxLength;
        }
        return len;
    }

    /**
     * 按字节长度最大值截取ascii和中文的字符串
     *
     * @return 指定长度以内的字符串
     */
    public static String trimChars(String msg, int max_chars) {
        // If even all-wide text would fit (length * 2 <= max_chars), the string is returned
        // untouched without counting. For example, "abc" with max 6 returns "abc".
        if (!TextUtils.isEmpty(msg) && msg.length() * 2 > max_chars) {
            int length = msg.length();

            int chars = 0;
            for (int i = 0; i < length; i++) {
                if (msg.charAt(i) > 0 && msg.charAt(i) < 127) {
                    chars = chars + 1;
                } else {
                    chars = chars + 2;
                }
            }
            if (chars > max_chars) {
                StringBuilder sb = new StringBuilder();
                int bytes = 0;
                // Uses the same weighting as counterChars, stopping before the char that would
                // exceed the limit. "a中文" with max 4 yields "a中" (weight 3), because adding 文
                // would reach 5.
                for (int i = 0; i < length; i++) {
                    if (msg.charAt(i) > 0 && msg.charAt(i) < 127) {
                        bytes = bytes + 1;
                    } else {
                        bytes = bytes + 2;
                    }
                    if (bytes > max_chars) {
                        break;
                    }
                    sb.append(msg.charAt(i));
                }
                msg = sb.toString();
            }
        }
        return msg;
    }

    /**
     * 去除字符串中的所有空格,换行,制表符,回车
     */
    public static String removeBlanks(String str) {
        if (str == null)
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        // Walks backwards so deleteCharAt never shifts an index that is still to be visited.
        for (int i = sb.length() - 1; i >= 0; i--) {
            if (' ' == sb.charAt(i) || '\n' == sb.charAt(i)
                    || '\t' == sb.charAt(i) || '\r' == sb.charAt(i)) {
                sb.deleteCharAt(i);
            }
        }
        return sb.toString();
    }


    /**
     * 过滤特殊字符
     */
    public static String filterInvalidChar(String str) {
        // Removes every run of chars outside the allowed class. The class allows ASCII letters,
        // digits, U+4E00–U+9FA5, the listed punctuation and space (\x20). Carets after the first
        // are literal members, so '^' is kept.
        String regEx = "[^a-z^A-Z^0-9^\u4e00-\u9fa5~!@#$%^&()_+\"/?':.',\\x20]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 是否全部为英文
     *
     * @param str 检查目标字符串
     * @return true - 全英文，false - 有其他字符(汉字等)
     */
    public static boolean isALetter(String str) {
        Pattern p = Pattern.compile("[^a-zA-Z]");
        Matcher m = p.matcher(str);
        // True when no char outside A–Z/a–z is found, so the empty string also returns true.
        return !m.find();
    }

    public static boolean onlyOneFix(List<String> phones) {
        // True only for a list of exactly one number for which PhoneNumberUtil.isMobile returns
        // false.
        return phones != null && phones.size() == 1 && !PhoneNumberUtil.isMobile(phones.get(0));
    }

    /**
     * 是否有效EMAIL
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email)
                && Pattern.compile(".+@.+\\..+").matcher(email).matches();
    }

    /**
     * 校验密码
     */
    public static boolean isValidPassword(String pwd) {
        // The whole string must be 6–16 chars from the class, which includes \s, so spaces and
        // tabs are allowed. Inside the class, "+-=" is read as the range '+' to '=', which also
        // admits chars such as , . / : ; <.
        Pattern p = Pattern
                .compile("[a-zA-Z0-9`~!@#$%^&*()_+-={}|\\[\\]\\:\"\\\\;'<>?,./\\s]{6,16}$");
        Matcher m = p.matcher(pwd);
        return m.matches();
    }

    public static String get36UUID() {
        // The standard 36-char form of a random UUID, with hyphens.
        return UUID.randomUUID().toString();
    }

    public static String get32UUID() {
        // The same random UUID with hyphens removed, giving 32 hex chars.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * When true, numbers are wrapped in fixed markers and passed through MD5.strHex, and "hashed"
     * means 32 lowercase hex chars. When false, numbers pass through unchanged and every value
     * counts as hashed.
     */
    private static boolean MOBILE_HASH = true;

    /**
     * 手机号hash
     */
    public static String phoneHashValue(String mobile) {
        if (MOBILE_HASH) {
            return MD5.strHex("*#*" + mobile + "#*#");
        } else {
            return mobile;
        }
    }

    /**
     * 判断号码是否已hash
     */
    public static boolean isPhoneHashed(String mobile) {
        if (MOBILE_HASH) {
            return mobile.matches("[0-9a-f]{32}");
        } else {
            return true;
        }
    }

    public static final String filterUCS4 (String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // No surrogate pairs means nothing to strip, so the same instance is returned.
        if (content.codePointCount(0, content.length()) == content.length()) {
            return content;
        }
        StringBuilder builder = new StringBuilder();

        for (int offset = 0; offset < content.length(); ) {
            int codepoint = content.codePointAt(offset);
            offset += Character.charCount(codepoint);
            // Drops code points above U+FFFF, such as most emoji. An unpaired surrogate comes back
            // from codePointAt as itself with charCount 1, so it is kept.
            if (Character.isSupplementaryCodePoint(codepoint)) {
                continue;
            }
            builder.appendCodePoint(codepoint);
        }
        return builder.toString();
    }

    public static final String filterStringCJK(String content) {
        // Null or whitespace-only input yields null, not "".
        if (content == null || (content != null && content.trim().length() == 0)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        for (int offset = 0; offset < content.length(); ) {
            int codepoint = content.codePointAt(offset);
            offset += Character.charCount(codepoint);

            Character.UnicodeBlock block = Character.UnicodeBlock.of(codepoint);
            // Keeps only the CJK Unified Ideographs block and ASCII letters/digits. "Hi, 你好!"
            // becomes "Hi你好".
            if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(block) || isLetterOrDigit(codepoint)) {
                builder.appendCodePoint(codepoint);
                continue;
            }
        }
        return builder.toString();
    }

    public static final Set<String> filterAsrString(String content) {
        Set<String> results = new HashSet<>();

        if (content == null || (content != null && content.trim().length() == 0)) {
            return results;
        }

        StringBuilder builder = new StringBuilder();
        // Once the first CJK char is seen, the ASCII letters and digits gathered so far are
        // discarded, and from then on only CJK chars are collected.
        boolean startCJK = false;

        for (int offset = 0; offset < content.length(); ) {
            int codepoint = content.codePointAt(offset);
            offset += Character.charCount(codepoint);

            Character.UnicodeBlock block = Character.UnicodeBlock.of(codepoint);
            if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(block)) {
                if (!startCJK) {
                    builder.setLength(0);
                    startCJK = true;
                }
                builder.appendCodePoint(codepoint);
                continue;
            }
            if (startCJK || !isLetterOrDigit(codepoint)) {
                continue;
            }

            builder.appendCodePoint(codepoint);
        }
        String cjk = builder.toString();
        // The main result is added even when empty, so "!!!" yields {""}. Whitespace-only input
        // instead returns the empty set above.
        results.add(cjk);

        if (startCJK) {
            // For three or more CJK chars, two-char fragments are added. "北京市" adds "京市", and
            // "中华人民" adds "中华" and "人民". The block lies in the BMP, so the substrings cannot split
            // a pair.
            if (!TextUtils.isEmpty(cjk) && cjk.length() >= 3) {
                if (cjk.length() == 3) {
                    results.add(cjk.substring(1));
                } else {
                    results.add(cjk.substring(0, 2));
                    results.add(cjk.substring(cjk.length() - 2, cjk.length()));
                }
            }
        }
        return results;
    }

    /**
     * Code-point overload used by the Unicode filtering loops.
     */
    private static boolean isLetterOrDigit(int cp) {
        return 'A' <= cp && cp <= 'Z' || 'a' <= cp && cp <= 'z' || '0' <= cp && cp <= '9';
    }

    public static String trimStart(String value) {
        if (!TextUtils.isEmpty(value)) {
            int length = value.length();
            int start = 0;
            int end = length - 1;
            int middle = end;

            // Skips leading chars <= ' ' (space and control chars). An all-blank value ends with
            // start == length, giving "".
            while (start <= middle && value.charAt(start) <= ' ') {
                ++start;
            }

            if (start != 0) {
                value = value.substring(start, end + 1);
            }
        }
        return value;
    }

    public static String trimEnd(String value) {
        if (!TextUtils.isEmpty(value)) {
            int length = value.length();
            int start = 0;
            int end = length - 1;
            int middle = end;

            // Skips trailing chars <= ' '. An all-blank value ends with end == -1, giving
            // substring(0, 0) == "".
            while (end >= start && value.charAt(end) <= ' ') {
                --end;
            }

            if (end != middle) {
                value = value.substring(0, end + 1);
            }
        }

        return value;
    }

    public static long stringToLong(String content) {
        return stringToLong(content, 0);
    }

    public static long stringToLong(String content, long def) {
        long value = def;

        if (!TextUtils.isEmpty(content)) {
            try {
                // Empty input, non-numeric text such as "12.5", and out-of-range values all fall
                // back to def, with the stack trace printed.
                value = Long.parseLong(content);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static int stringToInt(String content) {
        return stringToInt(content, 0);
    }

    public static int stringToInt(String content, int def) {
        int value = def;

        if (!TextUtils.isEmpty(content)) {
            try {
                // Like the long version. "3000000000" is outside int range, so def is returned.
                value = Integer.parseInt(content);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static String wrapperNull(String value, String def) {
        if (value != null) {
            return value;
        }
        return def;
    }

    public static double stringToDouble(String content) {
        // No default parameter here: empty or unparsable input yields 0.
        double value = 0;

        if (!TextUtils.isEmpty(content)) {
            try {
                value = Double.parseDouble(content);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static String normalizeUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("://")) {
            url = "http://" + url;
        }
        return url;
    }

    public static int compareString(String lhs, String rhs) {
        int reuslt = 0;
        // The identity check covers both null (result 0). Otherwise null sorts after any non-null
        // value, so (null, "a") gives 1.
        if (lhs == rhs) {
            reuslt = 0;
        } else if (lhs == null) {
            reuslt = 1;
        } else if (rhs == null) {
            reuslt = -1;
        } else {
            reuslt = lhs.compareTo(rhs);
        }
        return reuslt;
    }

    public static String makeATag(String url, String text) {
        // The url and text are inserted as given, without escaping.
        return String.format("<a href=\"%s\">%s</a>", url, text);
    }

    public static String makeATag(String url, String number, int start, int end) {
        StringBuilder builder = new StringBuilder();
        // Wraps number[start, end) in an anchor and keeps the surrounding text. This needs 0 <=
        // start <= end <= number.length(), otherwise substring throws.
        builder.append(number.substring(0, start))
               .append(String.format("<a href=\"%s\">%s</a>", url, number.substring(start, end)))
               .append(number.substring(end, number.length()));

        return builder.toString();
    }

    public static String aTagToPlainText(String content) {
        // Reluctant quantifiers match each anchor separately, and group 1 is its inner text.
        // Because '.' does not match newlines, an anchor spanning lines is left in place.
        Pattern pattern = Pattern.compile("<a.*?>(.*?)</a>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        int begin = 0;
        int preEnd = 0;
        StringBuilder builder = new StringBuilder();
        while (matcher.find()) {
            begin = matcher.start();
            // Copies the text between the previous match and this one. The tail after the last
            // match is appended after the loop.
            builder.append(content.substring(preEnd, begin));
            builder.append(matcher.group(1));
            preEnd = matcher.end();
        }
        builder.append(content.substring(preEnd, content.length()));

        return builder.toString();
    }

    /**
     * 获取文件大小描述
     */
    public static String getShowSizeString(long filesize) {
        String size;
        if (filesize >= M) {
            // String.format without a Locale uses the default locale, so the decimal separator can
            // vary. 1572864 gives "1.50MB".
            size = String.format("%.2fMB", (float) filesize / M);
        } else if (filesize >= K) {
            // KB values round up: 1500 / 1024 ≈ 1.46, which gives "2KB".
            size = String.format("%dKB", (int) Math.ceil(filesize / (double) K));
        } else {
            size = String.format("%dB", filesize);
        }
        return size;
    }

    public static String ifNullToEmpty(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * 判断是否全是数字
     */
    public static boolean isDigital(String str) {
        // The '*' quantifier means the empty string counts as all digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 是否是空格.
     */
    public static boolean isSpace(char c) {
        return c == ' ';
    }

    /**
     * 是否包含空格
     */
    public static boolean containsSpace(String input) {
        // Checks only the space char, not tabs or newlines.
        return input.contains(" ");
    }

    /**
     * 是否包含中文字符
     */
    public static boolean containsChinese(String str) {
        // U+4E00–U+9FA5 is narrower than the CJK Unified Ideographs block used by filterStringCJK.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * 是否是中文字符
     */
    public static boolean isChineseChar(char c) {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(String.valueOf(c));
        return matcher.find();
    }

    /**
     * 判断是否是Emoji表情字符
     */
    static public boolean isEmoji(char c) {
        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(String.valueOf(c));
        // A char is one UTF-16 unit, so c >= 0x10000 never holds. The result is true for surrogate
        // halves, control chars other than tab/LF/CR, and U+FFFE/U+FFFF. For a single char, only
        // the U+2600–U+27FF part of the pattern can match.
        return !(c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || c >= 0x20 && c <= 0xD7FF ||
                c >= 0xE000 && c <= 0xfffd || c >= 0x10000 && c <= 0x10ffff) || matcher.find() ;
    }

    public static CharSequence getMaxLengthStr(int max, CharSequence source) {
        if (source == null) {
            return "";
        }
        // A max <= 0 disables truncation. Otherwise the result is max chars plus "...", so max + 3
        // long.
        if (max > 0 && source.length() > max) {
            source = source.subSequence(0, max) + "...";
        }
        return source;
    }

    public static boolean isEmptyOrNull(String source) {
        // The literal text "null", in any case, is treated as empty.
        return TextUtils.isEmpty(source) || "null".equalsIgnoreCase(source);
    }

    public static String removeQuote(String source) {
        if (source == null) {
            return null;
        }

        // Requires more than two chars, so a bare "\"\"" or a single quote char is returned
        // unchanged. Only one outer pair is removed.
        if (source.length() > 2 && source.startsWith("\"") && source.endsWith("\"")) {
            StringBuilder builder = new StringBuilder(source);
            builder.deleteCharAt(0);
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }

        return source;
    }

    /**
     * 文本限制
     *
     * @param min      最小值
     * @param max      最大值
     */
    public static boolean limit(EditText editText, int min, int max) {
        if (editText == null) {
            return false;
        }
        int length = editText.getText().toString().length();
        // A max <= 0 means no upper bound. The length is counted in UTF-16 units.
        return min <= length && ((max <= 0) || max >= length);
    }

    /**
     * 检查字符串是否有空值
     *
     * @return true为全部不为空
     */
    public static boolean allFilled(EditText... editText) {
        // Null or no arguments count as not filled.
        if (editText == null || editText.length == 0) {
            return false;
        }
        for (EditText et : editText) {
            // Null entries are skipped and so do not make the result false.
            if (et != null && isEmpty(et.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 使用指定分隔符拼接
     * @param separator 分隔符
     * @param params 参数
     * @return 拼接后字符串
     */
    public static String join(String separator, String... params) {
        // Delegates to TextUtils.join, which puts the separator between consecutive params.
        return TextUtils.join(separator, params);
    }
}
