/*
 * Tests StringUtil text helpers: counterChars counts a Chinese character as two and a Latin one as
 * one, so "ab中" gives 1 + 1 + 2 = 4, and trimChars cuts to that weighted length without splitting
 * a character: "ab中文" weighs 6, so a limit of 5 keeps "ab中" (4). It also checks quote removal, the
 * "NULL" string as empty, and number masking, which hides the last four digits of "12345678" and
 * digits 4 to 7 of an 11-digit number.
 */
package im.yixin.util.string;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilTest {

    @Test
    public void chineseCountsTwice() {
        assertEquals(4, StringUtil.counterChars("ab中"));
        assertEquals(0, StringUtil.counterChars(null));
        assertEquals("ab中", StringUtil.trimChars("ab中文", 5));
        assertEquals("ab中文", StringUtil.trimChars("ab中文", 6));
    }

    @Test
    public void pageInfoValuesAreUnquoted() {
        assertEquals("a", StringUtil.removeQuote("\"a\""));
        assertEquals("\"\"", StringUtil.removeQuote("\"\""));
        assertTrue(StringUtil.isEmptyOrNull("NULL"));
        assertFalse(StringUtil.isEmptyOrNull("nil"));
        assertEquals("****5678", StringUtil.getSecretNumber("12345678", 4));
        assertEquals("138****5678", StringUtil.getSecretNumber("13812345678", 4));
    }
}
