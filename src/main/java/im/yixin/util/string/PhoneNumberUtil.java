/*
 * Static helpers that validate, split, clean and format phone-number strings with the regular
 * expressions in PhoneNumberPatterns. Canonical numbers have the "+code-number" form:
 * partsOfCanonical and its single-part variants read them back, and processNumber finds and checks
 * a leading country code in free-form input. processMobile and processFixed reduce a number to the
 * matched digits that PhoneNumberRule.analyzeNAT reports. Display helpers insert spaces in 3-4-4
 * groups, and isCanonicalMobile checks such spaced text.
 */
package im.yixin.util.string;

import android.text.TextUtils;

import im.yixin.util.country.CountryCodeUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电话号码工具类
 */
public class PhoneNumberUtil {

    /** 中国-手机号码长度 */
    public static final int CHINA_MOBILE_LENGTH = 13;

    /** 通用分段显示格式 */
    public final static String joinCodeAndName(String countryCode, String name) {
        // Example: ("852", "12345678") gives "+852 123 4567 8"; with no code the name is returned
        // without spacing.
        return TextUtils.isEmpty(countryCode) ? name : ("+" + countryCode + " " + makeCanonicalMobile(name));
    }

    /** 通用分段显示处理 */
    public final static String makeCanonicalMobile(String mobile) {
        // Inserts a space before the characters at indexes 3, 7 and 11, e.g. "12345678901" becomes
        // "123 4567 8901"; longer input gets no further breaks. Null or empty input gives an empty
        // string.
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        String ret = "";
        for (int i = 0; i < mobile.length(); i++) {
            if (i == 3 || i == 7 || i == 11) {
                ret += " ";
            }
            ret += mobile.charAt(i);
        }
        return ret;
    }

    /** 输入信息是否可能为电话号码(手机和固定电话) */
    public final static boolean isPhoneNumber(String maybe) {
        return isMobile(maybe) || isFixed(maybe);
    }

    /** 判断字符串是否为手机号码 */
    public final static boolean isMobile(String maybe) {
        // Requires a full match of the mobile pattern; null or empty input is never a mobile.
        return !TextUtils.isEmpty(maybe) && PhoneNumberPatterns.mobile.matcher(maybe).matches();
    }

    /** 判断字符串是否为固定电话 */
    public final static boolean isFixed(String maybe) {
        return !TextUtils.isEmpty(maybe) && PhoneNumberPatterns.fixed.matcher(maybe).matches();
    }
    
    /** 判断字符串是否为固定电话且带有城市号码 */
    public final static boolean isFixedWithCityCode(String maybe) {
        if (!TextUtils.isEmpty(maybe)) {
            Matcher match = PhoneNumberPatterns.fixed.matcher(maybe);
            // Group 3 of the fixed pattern holds the city code; start(3) is -1 when that group
            // took no part in the match.
            return match.matches() && match.start(3) != -1;
        }
        return false;
    }

    /**
     * 标准化号码分割处理
     * 
     * @return [0]=国家代码, [1]=电话号码
     * */
    public final static String[] partsOfCanonical(String canonical) {
        if (!TextUtils.isEmpty(canonical)) {
            // Group 2 of the canonical pattern is the country code and group 3 the number; a group
            // that did not take part gives null in the array.
            Matcher match = PhoneNumberPatterns.canonical.matcher(canonical);
            if (match.matches()) {
                String[] ret = new String[2];
                ret[0] = match.group(2);
                ret[1] = match.group(3);
                return ret;
            }
        }
        // Null for null, empty or non-matching input.
        return null;
    }
    
    /** 得到标准化号码的国家代码部分 */
    public final static String countryCodeOfCanonical(String canonical) {
    	if (!TextUtils.isEmpty(canonical)) {
            Matcher match = PhoneNumberPatterns.canonical.matcher(canonical);
            // Non-matching input gives null, while null or empty input is returned as given.
            return match.matches() ? match.group(2) : null;
        }
    	return canonical;
    }
    
    /** 得到标准化号码的号码部分 */
    public final static String numberOfCanonical(String canonical) {
    	if (!TextUtils.isEmpty(canonical)) {
            Matcher match = PhoneNumberPatterns.canonical.matcher(canonical);
            // Same null-versus-passthrough rules as countryCodeOfCanonical.
            return match.matches() ? match.group(3) : null;
        }
    	return canonical;
    }

    /**
     * 手机号码分锚点区间
     * 
     * @return [0]-起始锚点, [1]-结束锚点
     * */
    private final static int[] anchorCountryCode(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Matcher match = PhoneNumberPatterns.anchorCountryCode.matcher(phone);
            // Uses find, not matches, so the anchor may sit anywhere the pattern allows; only the
            // span of group 1 is kept.
            if (match.find()) {
                int anchor_start = match.start(1);
                int anchor_end = match.end(1);
                return new int[] {
                        anchor_start, anchor_end
                };
            }
        }
        return null;
    }

    /** 验证分锚点合法性 */
    private final static int[] validateCountryCode(String phone, int[] anchor) {
        // 验证国家代码
        for (; anchor[1] > anchor[0];) {
            // Shrinks the candidate from the right one character at a time until isValid accepts
            // it, changing the caller's array in place; e.g. for a three-digit span it tries three
            // digits, then two, then one.
            String code = phone.substring(anchor[0], anchor[1]);
            if (CountryCodeUtil.isValid(code)) {
                break;
            }
            // 向右锚点缩进
            anchor[1]--;
        }
        // Null when no prefix of the span is a valid code.
        return (anchor[1] <= anchor[0]) ? null : anchor;
    }

    /**
     * 手机号码分割处理(已国家代码标准化结果)
     * 
     * @return [0]=国家代码, [1]=电话号码
     * */
    public final static String[] processNumber(String phone) {
        // The whole input must match validPhoneChars before any splitting.
        if (!TextUtils.isEmpty(phone) && PhoneNumberPatterns.validPhoneChars.matcher(phone).matches()) {
            // 尝试分锚点
            int[] anchor = anchorCountryCode(phone);
            if (anchor != null) {
                anchor = validateCountryCode(phone, anchor);
                // An anchor that fails validation rejects the whole input rather than falling back
                // to a number with no code.
                if (anchor == null) {
                    // 锚点验证失败
                    return null;
                }
            }
            // 裁剪国家代码(可能为null)
            String country_code = anchor != null ? phone.substring(anchor[0], anchor[1]) : null;
            // 裁剪末端电话号码
            if (anchor != null) {
                // Everything after the accepted code is the number, including digits from the
                // original anchor span that were trimmed off during validation.
                phone = phone.substring(anchor[1]);
            }
            if (!TextUtils.isEmpty(phone)) {
                // 清除符号
                phone = PhoneNumberPatterns.notDigit.matcher(phone).replaceAll("");
                // Null if nothing but symbols followed the code; a missing code leaves index 0
                // null.
                if (!TextUtils.isEmpty(phone)) {
                    String[] ret = new String[2];
                    ret[0] = country_code;
                    ret[1] = phone;
                    return ret;
                }
            }
        }
        return null;
    }

    /** 手机号码验证结果获取 */
    public final static String processMobile(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Matcher match = PhoneNumberPatterns.mobile.matcher(phone);
            // Returns only group 3 of the mobile match; non-matching input gives null, while null
            // or empty input is returned as given.
            return match.matches() ? match.group(3) : null;
        }
        return phone;
    }

    /** 固定号码各分组获取 */
    public final static String[] partsOfFixed(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Matcher match = PhoneNumberPatterns.fixed.matcher(phone);
            if (match.matches()) {
                // Index 0 is the whole match and each later index one group, null where a group
                // did not match.
                String[] ret = new String[match.groupCount() + 1];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = match.group(i);
                }
                return ret;
            }
        }
        return null;
    }

    /** 固定号码验证结果获取 */
    public final static String processFixed(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Matcher match = PhoneNumberPatterns.fixed.matcher(phone);
            if (match.matches()) {
                // Group 4 is the number, group 3 the city code and group 2 a prefix before it. The
                // three branches return the number alone, the text from the last character of
                // group 2 through the number, or "0" plus city code and number.
                if (match.start(3) == -1) {
                    // 无城市号码：仅取号码部分
                    return phone.substring(match.start(4), match.end(4));
                } else if (match.start(2) != -1) {
                    // 从第 2 组的末位字符截取到号码结尾
                    return phone.substring(match.end(2) - 1, match.end(4));
                } else {
                    // 补前导 0，再拼接城市号码与号码
                    return "0" + phone.substring(match.start(3), match.end(4));
                }
            }
            // Non-matching input gives null; null or empty input falls through and is returned as
            // given.
            return null;
        }
        return phone;
    }

    /** 非数字字符剔除 */
    public final static String processNotDigit(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            return PhoneNumberPatterns.notDigit.matcher(phone).replaceAll("");
        }
        return phone;
    }

    /** 验证电话是否合法（中国号码进行手机号码验证） */
    public final static boolean validate(String country_code, String number) {
        // Only codes that pass isCN are checked, against the mobile pattern; every other code is
        // accepted.
        if (CountryCodeUtil.isCN(country_code)) {
            return isMobile(number);
        } else {
            // TODO - 国际号码验证
            return true;
        }
    }

    /** 验证标准化电话是否合法 */
    public final static boolean validate(String canonical) {
        String[] parts = partsOfCanonical(canonical);
        // Unparseable canonical strings count as invalid.
        return parts == null ? false : validate(parts[0], parts[1]);
    }

    /** 号码后缀匹配，最大程度容下不同情况的号码 */
    public final static String matchNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // 清除符号
            phone = PhoneNumberPatterns.notDigit.matcher(phone).replaceAll("").trim();
            // 只处理手机号码
            if (PhoneNumberPatterns.mobile.matcher(phone).matches()) {
                // 兼容带“86”、不带“+86”
                if (phone.startsWith("86")) {
                    // This applies only to digit-only strings matching the mobile pattern: a
                    // leading "86", or else a leading "0", is cut off. Other input is still
                    // returned with non-digits stripped.
                    return phone.substring("86".length());
                } else if (phone.startsWith("0")) {
                    // 兼容前导“0”
                    return phone.substring("0".length());
                }
            }
        }
        // Null or empty input comes back unchanged.
        return phone;
    }

    /** 身份证验证 */
    public final static boolean isCertId(String certId) {
        return !TextUtils.isEmpty(certId) && PhoneNumberPatterns.certId.matcher(certId).matches();
    }

    /** 字符串是否是标准的手机格式 */
    public static boolean isCanonicalMobile(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            String regex;
            // The pattern is chosen by length so that partial text typed in the 3-4-4 spaced form
            // passes; e.g. "123 4567 8" (length 10) must be three digits, a space, four digits, a
            // space and more digits. 20 characters or more is always false.
            if (phone.length() < 4) {
                regex = "\\d*";
            } else if (phone.length() < 9) {
                regex = "\\d{3}\\s\\d+";
            } else if (phone.length() < 14) {
                regex = "\\d{3}\\s\\d{4}\\s\\d+";
            } else if (phone.length() < 20) {
                regex = "\\d{3}\\s\\d{4}\\s\\d{4}\\s\\d+";
            } else {
                return false;
            }

            return Pattern.matches(regex, phone);
        }
        return false;
    }
    
    /**
     * 处理获取标准化电话号码
     */
    public final static String processPhone(String phone) {
        // 电话号码验证
        String[] phones = PhoneNumberUtil.processNumber(phone);
        // Same result as PhoneNumberRule.processNumber: null on rejection, otherwise
        // "+code-number" or the bare digits.
        return phones != null ? canonicalize(phones[0], phones[1]) : null;
    } 
    
    /** 标准化电话 */
    public final static String canonicalize(String country_code, String phone) {
        return TextUtils.isEmpty(country_code) ? phone : ("+" + country_code + "-" + phone);
    }
}
