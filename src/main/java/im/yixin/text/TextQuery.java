/*
 * Holds a lowercased query string, classifies it once at construction as all digits, all ASCII
 * letters or all pinyin-indexed characters, and forwards contains, indexOf and startsWith matching
 * against a title to TextSearcher together with its t9 flag.
 */
package im.yixin.text;

import android.annotation.SuppressLint;
import android.text.TextUtils;

@SuppressLint("DefaultLocale")
public final class TextQuery {
    public final boolean t9;

    public final String text;
    public String[][] tokens;
    public boolean letter;
    public boolean digit;
    public boolean pinyin;

    public TextQuery(String text) {
        this(text, false);
    }

    public TextQuery(String text, boolean t9) {
        // Null or empty text is kept as is; other text is lowercased using the default locale,
        // which the lint suppression above allows.
        this.text = TextUtils.isEmpty(text) ? text : text.toLowerCase();
        this.t9 = t9;

        init();
    }

    public final boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }

    private void init() {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // With empty text the loop never runs and all three flags stay false.
        int _letter = 0, _digit = 0, _pinyin = 0;
        for (int i = 0; i < text.length(); i++) {
            char a = text.charAt(i);
            if (('0' <= a && a <= '9')) {
                _digit++;
            } else if ('a' <= a && a <= 'z') {
                _letter++;
            } else if (PinYin.getIndex(a) != -1) {
                _pinyin++;
            }
        }

        // A flag is true only when every character falls in its class, so mixed text such as "a1"
        // leaves all three false.
        digit = _digit == text.length();
        letter = _letter == text.length();
        pinyin = _pinyin == text.length();
    }

    public final boolean contains(String title) {
        return TextSearcher.contains(t9, title, text);
    }

    public final int[] indexOf(String title) {
        return TextSearcher.indexOf(t9, title, text);
    }

    public final int startsWith(String title) {
        return TextSearcher.startsWith(t9, title, text);
    }

    public static final class Result {
        public final String text;
        public final int[] range;

        public Result(String text, int[] range) {
            this.text = text;
            this.range = range;
        }
    }

    public final Result indexOfResult(String title) {
        int[] range = indexOf(title);
        // Returns null when indexOf finds no match.
        return range != null ? new Result(title, range) : null;
    }
}
