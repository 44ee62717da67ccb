/*
 * Turns a set of text LiveData inputs into one Boolean that is true only while every input meets
 * its minimum length, and bind drives a view's enabled state from that Boolean. The constructor
 * observes each input under the owner's lifecycle and keeps a list of the inputs that currently
 * qualify. Each change recomputes the result by comparing that list's size with the number of
 * inputs.
 */
package im.yixin.aacex.ui.binding;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框和确定按钮绑定：所有输入都达到最小长度时确定按钮可用。
 */
public class InputResultBinding {

    /**
     * Holds each input at most once, so its size equals the number of qualifying inputs.
     */
    private List<MutableLiveData<String>> enabledConditions = new ArrayList<>();

    public InputResultBinding(final LifecycleOwner owner,
                              final MutableLiveData<Boolean> result,
                              List<Integer> minLengths,
                              final MutableLiveData<String>[] conditions) {

        // Empty or mismatched arguments leave the binding inert: nothing is observed and result is
        // never posted.
        if (conditions == null || conditions.length == 0 || (minLengths != null && minLengths.size() != conditions.length)) {
            return;
        }

        for (int i = 0; i < conditions.length; i++) {
            final MutableLiveData<String> condition = conditions[i];
            // Without minLengths, each input only needs to be non-empty.
            final int minLength = minLengths != null ? minLengths.get(i) : 0;
            condition.observe(owner, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    // Null or empty text never qualifies. With a minimum of 6, "abcde" removes the
                    // input and "abcdef" adds it.
                    if (!TextUtils.isEmpty(s) && s.length() >= minLength) {
                        if (!enabledConditions.contains(condition)) {
                            enabledConditions.add(condition);
                        }
                    } else {
                        enabledConditions.remove(condition);
                    }

                    // Posted on every change to any input, so result can repeat the same value.
                    result.postValue(enabledConditions.size() == conditions.length);
                }
            });
        }
    }

    /**
     * 绑定确认结果
     */
    public static void bind(final LifecycleOwner owner,
                            final View target,
                            MutableLiveData<Boolean> result,
                            List<Integer> lengths,
                            final MutableLiveData<String>... conditions) {

        result.observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                target.setEnabled(aBoolean);
            }
        });
        // The instance is not kept; the observers registered in the constructor carry the state
        // for the owner's lifetime.
        new InputResultBinding(owner, result, lengths, conditions);
    }


}
