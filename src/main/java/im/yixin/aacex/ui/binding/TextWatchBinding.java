/*
 * Copies a text view's content into a String MutableLiveData after every edit, optionally cleaned
 * first. Three flags choose the cleanup, applied in a fixed order: tabs and line breaks become
 * spaces, a string of only whitespace becomes empty, then all spaces are removed. The static bind
 * methods attach a watcher with a chosen set of flags.
 */
package im.yixin.aacex.ui.binding;

import android.arch.lifecycle.MutableLiveData;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * {@link android.widget.EditText} 单项更新绑定。
 *
 */
public class TextWatchBinding implements TextWatcher {

    /**
     * Matches a single tab, carriage return or newline; each match becomes one space, so "a\r\nb"
     * becomes "a  b".
     */
    private static final Pattern PATTERN = Pattern.compile("\t|\r|\n");

    private final MutableLiveData<String> source;

    private final boolean replaceLineBreak;
    private final boolean replaceBlank;
    private final boolean replaceBlankOnly;

    public TextWatchBinding(MutableLiveData<String> source) {
        this(source, false);
    }

    public TextWatchBinding(MutableLiveData<String> source, boolean replaceLineBreak) {
        this(source, replaceLineBreak, false, false);
    }

    public TextWatchBinding(MutableLiveData<String> source, boolean replaceLineBreak, boolean replaceBlank, boolean replaceBlankOnly) {
        this.source = source;
        this.replaceLineBreak = replaceLineBreak;
        this.replaceBlank = replaceBlank;
        this.replaceBlankOnly = replaceBlankOnly;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String result = s.toString();
        if (replaceLineBreak) {
            result = PATTERN.matcher(s).replaceAll(" ");
        }
        if (replaceBlankOnly) {// 仅全部为空格的字符串
            // trim drops leading and trailing characters up to space, so " \t " becomes empty
            // while " a " is left as it is.
            if (TextUtils.isEmpty(result.trim())) {
                result = "";
            }
        }
        if (replaceBlank) {// 所有空格
            // Only the space character is removed. Tabs and newlines stay unless replaceLineBreak
            // has turned them into spaces, so "a b\tc" becomes "ab\tc".
            result = result.replace(" ", "");
        }
        // Only the LiveData gets the cleaned text; the text view keeps what was typed. setValue
        // runs synchronously on the main thread, where text watchers are called.
        source.setValue(result);
    }

    /**
     * 仅当整个字符串全部为空白字符时替换为空字符串
     */
    public static void bindReplaceBlankOnly(TextView target, MutableLiveData<String> data) {
        // Spaces and line breaks inside other text are left as typed.
        target.addTextChangedListener(new TextWatchBinding(data, false, false, true));
    }

    public static void bind(TextView target, MutableLiveData<String> data) {
        target.addTextChangedListener(new TextWatchBinding(data));
    }

    public static void bind(TextView target, MutableLiveData<String> data, boolean replaceBlank) {
        target.addTextChangedListener(new TextWatchBinding(data, false, replaceBlank, false));
    }

}
