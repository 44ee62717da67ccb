/*
 * Applies a maximum input length from a LiveData to a text view, updating it whenever the value
 * changes while the owner is active.
 */
package im.yixin.aacex.ui.binding;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.widget.TextView;

/**
 * EditText数据输入限制绑定
 */
public class TextInputLengthBinding {
    public static void bind(final TextView target, LiveData<Integer> data, LifecycleOwner owner) {
        data.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer input) {
                target.setFilters(applyLength(target.getFilters(), input));
            }
        });
    }

    private static InputFilter[] applyLength(InputFilter[] inputFilters, Integer length) {
        // The result replaces every existing filter. A positive length gives a single
        // LengthFilter; null, zero or a negative value clears all filters. The filters passed in
        // are not kept.
        return length != null && length > 0 ? new InputFilter[]{new InputFilter.LengthFilter(length)} : new InputFilter[]{};
    }

}
