/*
 * Tests text search and sorting for mixed Chinese and Latin names: TextQuery matches a query
 * against the characters themselves, their full or partial pinyin, their pinyin initials or their
 * keypad digits, and TextComparator orders strings by pinyin and gives the capital letter a string
 * is grouped under.
 */
package im.yixin.text;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextQueryTest {

    @Test
    public void matchesTextPinyinAndInitials() {
        // indexOf returns start and end with the end exclusive: "SanFeng" spans 三丰, so characters
        // 1 and 2 give {1, 3}.
        assertArrayEquals(new int[]{1, 3}, new TextQuery("SanFeng").indexOf("张三丰"));
        assertArrayEquals(new int[]{0, 3}, new TextQuery("zsf").indexOf("张三丰"));
        // Full pinyin of one character can run on into a prefix of the next: "zhang" plus "s"
        // covers 张三, giving {0, 2}.
        assertArrayEquals(new int[]{0, 2}, new TextQuery("zhangs").indexOf("张三丰"));
        // Latin text matches without regard to case: "Lo" finds "lo" at 3 in "Hello张三".
        assertArrayEquals(new int[]{3, 5}, new TextQuery("Lo").indexOf("Hello张三"));
        assertNull(new TextQuery("zx").indexOf("张三丰"));
        // 九宫格：9-4 为 "zh"
        assertArrayEquals(new int[]{0, 1}, new TextQuery("94", true).indexOf("张三"));
        assertEquals("张三丰", new TextQuery("sf").indexOfResult("张三丰").text);

        assertTrue(new TextQuery("张三").pinyin);
        assertTrue(new TextQuery("abc").letter);
        assertFalse(new TextQuery("a1").digit);
    }

    @Test
    public void sortsAndGroupsByPinyin() {
        List<String> names = new ArrayList<>(Arrays.asList("张三", "bob", "李四", "Alice", null));
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return TextComparator.compareIgnoreCase(a, b);
            }
        });
        // Null sorts first, Latin names compare without case, and Chinese names follow by pinyin,
        // so 李 (L) comes before 张 (Z).
        assertEquals(Arrays.asList(null, "Alice", "bob", "李四", "张三"), names);
        assertEquals("Z", TextComparator.getLeadingUp("张三"));
        assertEquals("B", TextComparator.getLeadingUp("bob"));
        // A string that starts with a digit has no group letter.
        assertNull(TextComparator.getLeadingUp("123"));
    }
}
