/*
 * Holds form input state as LiveData that views and subclasses observe. SingleInputState pairs one
 * text value with a Country. Its bindView ties the text to a TextView and caps the input length
 * from the country, and its observeInput turns text and country changes into calls to the two
 * abstract hooks. PairInputState does the same for two texts and reports each field's validity
 * separately. All LiveData sit in final fields, so the bindings, the observers and the getters
 * share the same instances.
 */
package com.netease.bima.ui.fragment.auth.deprecated;

import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.bima.country.Country;
import im.yixin.aacex.ui.binding.TextInputLengthBinding;
import im.yixin.aacex.ui.binding.TextWatchBinding;

/**
 * 登录／注册表单可观察的输入状态
 *
 */
@Deprecated
public class AuthInputBindings {
    /**
     * 输入框内容可观察
     */
    @Deprecated
    public static abstract class SingleInputState {

        /**
         * Shared by the two-way view binding and the validity observer; getText returns this same
         * instance, so a value set through it reaches both.
         */
        protected final MutableLiveData<String> text = new MutableLiveData<>();
        /**
         * Drives both the input length limit set up in bindView and the country name hook in
         * observeInput.
         */
        protected final MutableLiveData<Country> entity = new MutableLiveData<>();

        public final MutableLiveData<String> getText() {
            return text;
        }

        public final MutableLiveData<Country> getEntity() {
            return entity;
        }

        public final String getTextValue() {
            return text.getValue();
        }

        /**
         * The text is bound to the view both ways. The length binding follows the country's
         * getMaxPhoneLength value and is recomputed each time entity changes.
         */
        public final void bindView(LifecycleOwner owner, TextView view) {
            TextWatchBinding.bind(view, text);
            TextInputLengthBinding.bind(view,
                    Transformations.map(entity, (Function<Country, Integer>) entity -> entity.getMaxPhoneLength()),
                    owner);
        }

        public final void observeInput(LifecycleOwner owner) {
            // Valid means non-empty, so null and "" both report false; no hook fires until
            // observeInput has been called with an owner.
            text.observe(owner, (text) -> onValidityChanged(!TextUtils.isEmpty(text)));
            entity.observe(owner, (entity) -> onCountryNameChanged(entity.getName()));
        }

        protected abstract void onValidityChanged(Boolean valid);

        protected abstract void onCountryNameChanged(String name);
    }

    @Deprecated
    public static abstract class PairInputState {

        protected final MutableLiveData<String> firstText = new MutableLiveData<>();
        protected final MutableLiveData<String> secondText = new MutableLiveData<>();

        public final MutableLiveData<String> getFirstText() {
            return firstText;
        }

        public final MutableLiveData<String> getSecondText() {
            return secondText;
        }

        public final void bindTexts(TextView first, TextView second) {
            TextWatchBinding.bind(first, firstText);
            TextWatchBinding.bind(second, secondText);
        }

        public final void observeTexts(LifecycleOwner owner) {
            firstText.observe(owner, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String text) {
                    onTextChanged(text);
                }

                protected void onTextChanged(@Nullable String text) {
                    final boolean valid = !TextUtils.isEmpty(text);
                    // Only the first field's text is known here, so the second argument is passed
                    // as null.
                    onValidityChanged(valid, null);
                }
            });
            secondText.observe(owner, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String text) {
                    onTextChanged(text);
                }

                protected void onTextChanged(@Nullable String text) {
                    final boolean valid = !TextUtils.isEmpty(text);
                    // Mirrors the first observer: the first argument is null and the second
                    // carries the validity.
                    onValidityChanged(null, valid);
                }
            });
        }

        /**
         * On each call exactly one argument is non-null, and that one tells which field changed.
         */
        protected abstract void onValidityChanged(Boolean firstValid, Boolean secondValid);
    }
}
