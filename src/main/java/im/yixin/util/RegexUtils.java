/*
 * Validation helpers; isMobile only delegates to PhoneNumberUtil.isMobile and adds no rule.
 */
package im.yixin.util;

import im.yixin.util.string.PhoneNumberUtil;

/**
 * 常用格式校验
 */
public class RegexUtils {

    /**
     * 是否为中国大陆手机号码（规则同 PhoneNumberUtil.isMobile）
     */
    public static boolean isMobile(String input) {
        return PhoneNumberUtil.isMobile(input);
    }
}
