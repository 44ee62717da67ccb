/*
 * Holds a country's dialing code and display name. `fromCode` builds an instance by looking the
 * code up through `CountryHelper`. It falls back to China when the code is null, and to an empty
 * name when the lookup finds nothing.
 */
package com.netease.bima.country;

import im.yixin.util.country.CountryCodeUtil;
import im.yixin.util.country.CountryHelper;

import java.io.Serializable;

public class Country implements Serializable {

    private String code;
    private String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns 13 when `CountryCodeUtil` treats the code as China's, and null for every other code.
     */
    public Integer getMaxPhoneLength() {
        if (CountryCodeUtil.isCN(code)) {
            return 13;
        }
        return null;
    }

    public static Country getChina() {
        return new Country("86", "中国");
    }

    /**
     * For example, null gives ("86", "中国"), and a code `CountryHelper` doesn't know keeps that
     * code with an empty name.
     */
    public static Country fromCode(String code) {
        if (code == null) {
            return getChina();
        }
        CountryHelper.Country country = CountryHelper.getCountryByCode(code);
        if (country != null) {
            return new Country(code, country.getName());
        }
        return new Country(code, "");
    }
}
