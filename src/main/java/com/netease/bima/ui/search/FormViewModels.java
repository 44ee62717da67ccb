/*
 * Two abstract form holders keep text inputs in MutableLiveData and report to subclasses whether
 * the inputs are filled. TextFieldModel limits its view to 20 bytes with ByteLimitFilter, binds it
 * with TextWatchBinding and, after observe, reports whether the text is non-empty. InviteFormModel
 * binds a number view and a remark view, and derives the number's allowed length from the selected
 * Country. Each change to the number or the remark reports the emptiness of both, and each country
 * change reports the country name. The bind methods connect views and observe connects callbacks,
 * so both are needed for a working form.
 */
package com.netease.bima.ui.search;

import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.bima.country.Country;
import com.netease.bima.ui.helper.ByteLimitFilter;

import im.yixin.aacex.ui.binding.TextInputLengthBinding;
import im.yixin.aacex.ui.binding.TextWatchBinding;

public class FormViewModels {
    public abstract static class TextFieldModel {
        protected final MutableLiveData<String> textField = new MutableLiveData<>();
        protected final MutableLiveData<String> remarkField = new MutableLiveData<>();

        public final MutableLiveData<String> getTextField() {
            return textField;
        }

        public final String getText() {
            return textField.getValue();
        }

        public final MutableLiveData<String> getRemarkField() {
            return remarkField;
        }

        public final String getRemark() {
            return remarkField.getValue();
        }

        public final void bindView(LifecycleOwner owner, TextView fieldView) {
            // setFilters replaces any filters already on the view, so the byte limit becomes its
            // only input filter.
            fieldView.setFilters(new InputFilter[]{new ByteLimitFilter(20)});
            TextWatchBinding.bind(fieldView, textField);
        }

        public final void observe(LifecycleOwner owner) {
            textField.observe(owner, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String text) {
                    changed(text);
                }

                private void changed(@Nullable String text) {
                    // TextUtils.isEmpty treats null and "" alike, so both report false; "a"
                    // reports true.
                    onValidChanged(!TextUtils.isEmpty(text));
                }
            });
        }

        protected abstract void onValidChanged(Boolean value);
    }

    public abstract static class InviteFormModel {
        protected final MutableLiveData<String> textField = new MutableLiveData<>();
        protected final MutableLiveData<Country> countryField = new MutableLiveData<>();
        protected final MutableLiveData<String> remarkField = new MutableLiveData<>();

        public final MutableLiveData<String> getTextField() {
            return textField;
        }

        public final MutableLiveData<Country> getCountryField() {
            return countryField;
        }

        public final MutableLiveData<String> getRemarkField() {
            return remarkField;
        }

        public final String getText() {
            return textField.getValue();
        }

        public final Country getCountry() {
            return countryField.getValue();
        }

        public final String getRemark() {
            return remarkField.getValue();
        }

        public final void bindViews(LifecycleOwner owner, TextView numberView, TextView remarkView) {
            // The number text and the remark text are each bound to their own LiveData. Only the
            // number view gets a length limit tied to the country.
            TextWatchBinding.bind(numberView, textField);
            // The number field's input length follows countryField, mapped through getMaxPhoneLength
            // on every change.
            TextInputLengthBinding.bind(
                    numberView, Transformations.map(countryField, new Function<Country, Integer>() {
                        @Override
                        public Integer apply(Country country) {
                            // Example: a country whose getMaxPhoneLength is 11 lets the number
                            // view accept up to 11 characters until countryField changes.
                            return country.getMaxPhoneLength();
                        }
                    }), owner);
            TextWatchBinding.bind(remarkView, remarkField);
        }

        public final void observe(LifecycleOwner owner) {
            // Each observer reads the other field's current value, so every callback reports both
            // flags. For example, number "123" with a null remark gives (true, false).
            textField.observe(owner, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String text) {
                    changed(text);
                }

                private void changed(@Nullable String text) {
                    // value1 reflects the number field and value2 the remark field.
                    onValidChanged(!TextUtils.isEmpty(text), !TextUtils.isEmpty(remarkField.getValue()));
                }
            });
            remarkField.observe(owner, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String text) {
                    changed(text);
                }

                private void changed(@Nullable String text) {
                    // A remark change reports its validity in value2 and keeps the text field's in value1.
                    onValidChanged(!TextUtils.isEmpty(textField.getValue()), !TextUtils.isEmpty(text));
                }
            });
            countryField.observe(owner, new Observer<Country>() {
                @Override
                public void onChanged(Country country) {
                    changed(country);
                }

                private void changed(Country country) {
                    // Only the name is passed on; the whole Country stays available through
                    // getCountry.
                    onCountryNameChanged(country.getName());
                }
            });
        }

        protected abstract void onValidChanged(Boolean value1, Boolean value2);

        protected abstract void onCountryNameChanged(String countryName);
    }
}
