/*
 * Keeps the inputs of two auth forms in MutableLiveData fields, links them to TextViews and
 * reports country changes to a subclass. PhoneInputForm holds phone, country and code, while
 * AccountInputForm holds account, password, country and code; RegisterFragmentVM reads that
 * password field as the phone number. In both forms, bindViews connects the text fields through
 * TextWatchBinding and turns the country into a length limit, and observeCountry forwards each new
 * country to the abstract onCountryChanged. setCountry posts its value, so getCountry can still
 * return the old country until the main thread delivers the new one.
 */
package com.netease.bima.ui.fragment.auth.vm;

import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.widget.TextView;

import com.netease.bima.country.Country;

import im.yixin.aacex.ui.binding.TextInputLengthBinding;
import im.yixin.aacex.ui.binding.TextWatchBinding;

public class AuthFormBindings {

    public static abstract class PhoneInputForm {
        protected final MutableLiveData<String> phone = new MutableLiveData<>();
        protected final MutableLiveData<Country> country = new MutableLiveData<>();
        protected final MutableLiveData<String> code = new MutableLiveData<>();

        public final MutableLiveData<String> getPhoneData() {
            return phone;
        }

        public final MutableLiveData<String> getCodeData() {
            return code;
        }

        public final String getPhone() {
            return phone.getValue();
        }

        public final Country getCountry() {
            return country.getValue();
        }

        /**
         * Uses postValue, so it may be called off the main thread. If several countries are posted
         * before delivery, only the last one is kept. A null argument leaves the current country
         * untouched rather than clearing it.
         */
        public final void setCountry(Country countryData) {
            if (countryData != null) {
                country.postValue(countryData);
            }
        }

        public final String getCode() {
            return code.getValue();
        }

        /**
         * The phone view's length limit is driven by getMaxPhoneLength of the current country.
         * Countries set through setCountry are never null, so the mapping is not called with null
         * from that path.
         */
        public final void bindViews(LifecycleOwner owner,
                                    TextView phoneView, TextView codeView) {
            TextWatchBinding.bind(phoneView, phone, true);
            // Transformations.map only runs the function once country holds a value, so before the
            // first setCountry the view gets no length limit from here.
            LiveData<Integer> length = Transformations.map(country, new Function<Country, Integer>() {
                @Override
                public Integer apply(Country c) {
                    return c.getMaxPhoneLength();
                }
            });
            TextInputLengthBinding.bind(phoneView, length, owner);
            TextWatchBinding.bind(codeView, code);
        }

        /**
         * Each call registers a new observer, so calling it twice makes onCountryChanged run twice
         * per change. If a country is already set, the new observer also receives it once the
         * owner is started.
         */
        public final void observeCountry(LifecycleOwner owner) {
            country.observe(owner, new Observer<Country>() {
                @Override
                public void onChanged(Country countryHelper) {
                    handleCountry(countryHelper);
                }

                private void handleCountry(Country countryData) {
                    onCountryChanged(countryData);
                }
            });
        }

        protected abstract void onCountryChanged(Country countryData);
    }

    /**
     * Mirrors PhoneInputForm but with separate account and password fields. The register screen
     * validates the password value as a phone number against the country.
     */
    public static abstract class AccountInputForm {
        protected final MutableLiveData<String> account = new MutableLiveData<>();
        protected final MutableLiveData<String> password = new MutableLiveData<>();
        protected final MutableLiveData<Country> country = new MutableLiveData<>();
        protected final MutableLiveData<String> code = new MutableLiveData<>();

        public final MutableLiveData<String> getAccountData() {
            return account;
        }

        public final MutableLiveData<String> getPasswordData() {
            return password;
        }

        public final MutableLiveData<String> getCodeData() {
            return code;
        }

        public final String getAccount() {
            return account.getValue();
        }

        public final String getPassword() {
            return password.getValue();
        }

        public final Country getCountry() {
            return country.getValue();
        }

        /**
         * Same rule as PhoneInputForm.setCountry: null is ignored and the value arrives
         * asynchronously.
         */
        public final void setCountry(Country countryData) {
            if (countryData != null) {
                country.postValue(countryData);
            }
        }

        public final String getCode() {
            return code.getValue();
        }

        public final void bindViews(LifecycleOwner owner,
                                    TextView accountView, TextView passwordView, TextView codeView) {
            TextWatchBinding.bind(accountView, account);
            TextWatchBinding.bind(passwordView, password, true);
            // The limit is the country's maximum phone length and is applied to passwordView
            // below, matching the screen's use of the password field as the phone number. As in
            // the phone form, the function runs only after a country has been set.
            LiveData<Integer> length = Transformations.map(country, new Function<Country, Integer>() {
                @Override
                public Integer apply(Country c) {
                    return c.getMaxPhoneLength();
                }
            });
            TextInputLengthBinding.bind(passwordView, length, owner);
            TextWatchBinding.bind(codeView, code);
        }

        public final void observeCountry(LifecycleOwner owner) {
            country.observe(owner, new Observer<Country>() {
                @Override
                public void onChanged(Country countryHelper) {
                    handleCountry(countryHelper);
                }

                private void handleCountry(Country countryData) {
                    onCountryChanged(countryData);
                }
            });
        }

        protected abstract void onCountryChanged(Country countryData);
    }
}
