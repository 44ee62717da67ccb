/*
 * Keeps a Boolean that is true while a text view has focus and holds text. One instance listens to
 * both text edits and focus changes. The second bind overload creates its own LiveData and uses it
 * to drive another view's visibility.
 */
package im.yixin.aacex.ui.binding;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * EditText文本修改绑定
 */
public class TextClearBinding implements TextWatcher, View.OnFocusChangeListener {

    private final MutableLiveData<Boolean> source;

    public TextClearBinding(MutableLiveData<Boolean> source) {
        this.source = source;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit reports whether text is present, whatever the focus state.
        source.setValue(s != null && s.length() > 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus always reports false, even when text is present.
        if (!hasFocus) {
            /**失去焦点*/
            source.setValue(false);
        } else {
            /**获取焦点*/
            if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                if (text != null && text.length() > 0) {
                    // Gaining focus with empty text posts nothing, so the value stays false from
                    // the earlier blur.
                    source.setValue(true);
                }
            }
        }
    }


    public static void bind(TextView target, MutableLiveData<Boolean> data) {
        TextClearBinding watch = new TextClearBinding(data);
        target.addTextChangedListener(watch);
        // This replaces any focus listener already set on target, while text watchers accumulate.
        target.setOnFocusChangeListener(watch);
    }

    public static void bind(TextView target, View output, LifecycleOwner owner) {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        bind(target, data);

        // output is visible while the flag is true and invisible otherwise.
        ViewVisibleBinding.bind(data, output, owner);
    }
}
