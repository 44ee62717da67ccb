/*
 * Tests phone number handling. PhoneNumberUtil recognises Chinese mobile and fixed-line numbers
 * and ID card numbers, strips dialling prefixes, and splits a country code off a number by the
 * longest known code, giving the canonical form "+code-number". PhoneNumberRule.analyzeNAT reports
 * a number through the NAT callbacks in a fixed order: first the phone type, then each reading of
 * the number, then its protocol forms.
 */
package im.yixin.util.string;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneNumberUtilTest {

    @Test
    public void mobileAndFixedForms() {
        // A mobile number here has eleven digits and a valid prefix: "128" fails on its prefix and
        // the ten-digit "138…" on its length.
        assertTrue(PhoneNumberUtil.isMobile("13800000000"));
        assertTrue(PhoneNumberUtil.isMobile("+86-13800000000"));
        assertFalse(PhoneNumberUtil.isMobile("12800000000"));
        assertFalse(PhoneNumberUtil.isMobile("1380000000"));
        // A leading 86 without a plus is taken as the country code and dropped.
        assertEquals("13800000000", PhoneNumberUtil.processMobile("8613800000000"));

        // A fixed number counts only with a city code in front.
        assertTrue(PhoneNumberUtil.isFixedWithCityCode("010-62345678"));
        assertFalse(PhoneNumberUtil.isFixedWithCityCode("62345678"));
        assertFalse(PhoneNumberUtil.isPhoneNumber("12345678901"));
        // A city code without its leading 0 gets it back ("10" becomes "010"), one that has it is
        // kept, and a number without a city code comes back unchanged.
        assertEquals("010-62345678", PhoneNumberUtil.processFixed("+86-10-62345678"));
        assertEquals("010-62345678", PhoneNumberUtil.processFixed("+86-010-62345678"));
        assertEquals("62345678", PhoneNumberUtil.processFixed("62345678"));

        // Spaces, dashes, the +86 prefix and a leading trunk 0 are all removed.
        assertEquals("13800000000", PhoneNumberUtil.matchNumber("+86 138-0000-0000"));
        assertEquals("13800000000", PhoneNumberUtil.matchNumber("013800000000"));
        // An eighteen-character ID may end in X; sixteen characters are rejected.
        assertTrue(PhoneNumberUtil.isCertId("11010519491231002X"));
        assertFalse(PhoneNumberUtil.isCertId("1101051949123100"));
    }

    @Test
    public void countryCodeIsCutAtTheLongestKnownCode() {
        // Among the prefixes of "8613800000000", "86" is the code taken here.
        assertArrayEquals(new String[]{"86", "13800000000"}, PhoneNumberUtil.processNumber("+8613800000000"));
        // Brackets, spaces and dashes around the plus and between the digits are ignored.
        assertArrayEquals(new String[]{"1", "5551234567"}, PhoneNumberUtil.processNumber("(+1) 555-123-4567"));
        // Without a plus no country code is split off, so the first element is null.
        assertArrayEquals(new String[]{null, "13800000000"}, PhoneNumberUtil.processNumber("138 0000 0000"));
        // no prefix of "999" is a dialling code
        assertNull(PhoneNumberUtil.processNumber("+999123"));
        // Letters make the whole number unreadable.
        assertNull(PhoneNumberUtil.processNumber("138abc"));
        assertEquals("+86-13800000000", PhoneNumberUtil.processPhone("+86 138 0000 0000"));

        assertArrayEquals(new String[]{"86", "13800000000"}, PhoneNumberUtil.partsOfCanonical("+86-13800000000"));
        // validate applies the Chinese mobile rules under +86, so prefix 128 fails there, while a
        // seven-digit number under +1 passes.
        assertTrue(PhoneNumberUtil.validate("+86-13800000000"));
        assertFalse(PhoneNumberUtil.validate("+86-12800000000"));
        assertTrue(PhoneNumberUtil.validate("+1-5551234"));
    }

    @Test
    public void natGivesBothReadingsOfABareChineseMobileAbroad() {
        final List<String> out = new ArrayList<>();
        // Records each callback as a line of text, so the whole order of calls is checked by one
        // assertion; " ~" marks a reading with numberModify set.
        PhoneNumberRule.NAT nat = new PhoneNumberRule.NAT() {
            @Override
            public void type(int type) {
                out.add("type " + type);
            }

            @Override
            public void number(String number, boolean numberModify) {
                out.add("number " + number + (numberModify ? " ~" : ""));
            }

            @Override
            public void protocol(String protocol) {
                out.add("protocol " + protocol);
            }
        };
        // A bare Chinese mobile dialled from a "1" country is read both ways: first as a +1
        // number, marked as modified, then as +86, and each reading gets a protocol form (bare for
        // China).
        PhoneNumberRule.analyzeNAT("13800000000", PhoneNumberRule.NAT.ANALYZE_CANONICAL, "1", nat);
        assertEquals(Arrays.asList("type " + PhoneType.OVERSEA, "number +1-13800000000 ~", "number +86-13800000000",
                "protocol +1-13800000000", "protocol 13800000000"), out);

        out.clear();
        // An already canonical fixed number gives its type and that one number, and no protocol
        // callbacks.
        PhoneNumberRule.analyzeNAT("+86-010-62345678", PhoneNumberRule.NAT.ANALYZE_CANONICAL, "1", nat);
        assertEquals(Arrays.asList("type " + PhoneType.FIXED, "number +86-010-62345678"), out);

        out.clear();
        // Dialled inside China the same mobile is plain MOBILE, with one unmodified reading.
        PhoneNumberRule.analyzeNAT("13800000000", PhoneNumberRule.NAT.ANALYZE_PROTOCOL, "86", nat);
        assertEquals(Arrays.asList("type " + PhoneType.MOBILE, "number 13800000000", "protocol 13800000000"), out);

        assertEquals(Arrays.asList("+1-5551234", "5551234"), PhoneNumberRule.toCanonicals("+1-5551234"));
        // China numbers take the bare form in the protocol, other countries the canonical
        // "+code-number".
        assertEquals("13800000000", PhoneNumberRule.protocol("86", "13800000000"));
        assertEquals("+852-61234567", PhoneNumberRule.protocol("852", "61234567"));
    }
}
