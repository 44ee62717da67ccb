/*
 * Checks phone country codes: getCN and isCN use CountryHelper.CHINA_CODE, and isValid accepts a
 * non-empty, digits-only code that CountryHelper.getCountryByCode finds.
 */
package im.yixin.util.country;

import android.text.TextUtils;

/**
 * 国家（地区）电话区号判断
 */
public class CountryCodeUtil {

    public static String getCN() {
        return CountryHelper.CHINA_CODE;
    }

    public static boolean isCN(String code) {
        // The constant is the receiver of equals, so a null code gives false.
        return CountryHelper.CHINA_CODE.equals(code);
    }

    /**
     * 是否为国家列表中的区号
     */
    public static boolean isValid(String code) {
        return !TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code) && CountryHelper.getCountryByCode(code) != null;
    }
}
