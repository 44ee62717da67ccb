package im.yixin.util.string;

import java.util.regex.Pattern;

/**
 * 电话号码相关正则（分组编号为 PhoneNumberUtil 所用）
 */
final class PhoneNumberPatterns {

    /**
     * 中国大陆手机号码：可带 "+86"/"86"（后可跟 "-"）或前导 "0"。
     * group 1: 前缀, group 2: 国家代码部分, group 3: 11 位号码
     */
    static final Pattern mobile = Pattern.compile("^((\\+?86)-?|0)?(1[3-9]\\d{9})$");

    /**
     * 中国大陆固定电话：可带 "+86"/"86"（后可跟 "-"），区号前须有 "0" 或国家代码，区号与号码间可带 "-"。
     * group 1: 国家代码前缀, group 2: 以 "0" 结尾的长途前缀, group 3: 区号（不含 0）, group 4: 7~8 位号码
     */
    static final Pattern fixed = Pattern.compile("^(\\+?86-?)?(?:(0)?(?<=[06-])([1-9]\\d{1,2})-?)?([2-9]\\d{6,7})$");

    /**
     * 标准化号码 "+国家代码-号码" 或裸号码。group 2: 国家代码, group 3: 号码
     */
    static final Pattern canonical = Pattern.compile("^(\\+(\\d{1,4})-)?(\\d[\\d-]*)$");

    /**
     * 开头 "+" 之后的国家代码候选（最多 4 位）。group 1: 候选区间
     */
    static final Pattern anchorCountryCode = Pattern.compile("^[\\s(]*\\+(\\d{1,4})");

    /**
     * 电话号码允许出现的字符
     */
    static final Pattern validPhoneChars = Pattern.compile("^[\\d\\s+\\-()]+$");

    static final Pattern notDigit = Pattern.compile("\\D");

    /**
     * 身份证号：15 位数字，或 17 位数字加校验位（数字或 X）
     */
    static final Pattern certId = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    private PhoneNumberPatterns() {
    }
}
