/*
 * Tests country lookup and search. CountryHelper finds a country by dialling code or ISO code;
 * Country keeps the ISO code in searchCode and the dialling code in areaCode. Its full list also
 * holds separator rows, one per letter, whose index navABC gives. getQueryList filters that list
 * by code, name or pinyin and returns only country rows, each at most once.
 */
package im.yixin.util.country;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountryHelperTest {

    @Test
    public void lookupByCodeAndIso() {
        // Dialling code "1" is shared by several countries; this lookup is expected to give
        // Canada.
        assertEquals("CA", CountryHelper.getCountryByCode("1").searchCode);
        assertEquals("中国", CountryHelper.getCountryByCode("86").getName());
        assertNull(CountryHelper.getCountryByCode("999"));
        // The ISO lookup accepts lower case.
        assertEquals("86", CountryHelper.getCountryByCountryIso("cn").areaCode);
        // separator rows are not countries
        assertNull(CountryHelper.getCountryByCountryIso("A"));

        assertTrue(CountryCodeUtil.isValid("852"));
        // A letter is rejected as a dialling code.
        assertFalse(CountryCodeUtil.isValid("A"));
        assertTrue(CountryCodeUtil.isCN(CountryCodeUtil.getCN()));
    }

    @Test
    public void britishVirginIslandsDialTheirOwnCode() {
        // The four-digit code must be kept whole, not cut down to the "1" it starts with.
        assertEquals("1284", CountryHelper.getCountryByCountryIso("VG").areaCode);
    }

    @Test
    public void queryMatchesCodesNamesAndPinyinOnce() {
        // Code search matches inside a code: Taiwan's 886 contains "86", so both CN and TW are
        // found.
        List<CountryHelper.Country> byCode = CountryHelper.getQueryList("86");
        assertTrue(contains(byCode, "CN"));
        assertTrue(contains(byCode, "TW"));
        for (CountryHelper.Country c : byCode) {
            assertEquals(CountryHelper.Country.TYPE_COUNTRY, c.type);
        }
        // China is listed among the common rows and under Z, but found once
        int china = 0;
        for (CountryHelper.Country c : CountryHelper.getQueryList("zhongguo")) {
            if ("CN".equals(c.searchCode)) {
                china++;
            }
        }
        assertEquals(1, china);
        // An empty query returns the full list object itself, not a copy.
        assertSame(CountryHelper.getCountryList(), CountryHelper.getQueryList(""));

        // navABC holds Integer values; a letter without an entry would throw here when unboxed.
        int indexOfA = CountryHelper.navABC.get("A");
        assertEquals(CountryHelper.Country.TYPE_SPLIT, CountryHelper.getCountryList().get(indexOfA).type);
    }

    private static boolean contains(List<CountryHelper.Country> list, String iso) {
        for (CountryHelper.Country c : list) {
            if (iso.equals(c.searchCode)) {
                return true;
            }
        }
        return false;
    }
}
