/*
 * Drives the sign-in flow by posting AuthEvent values to one LiveData that the UI observes. Show,
 * submit, bind and cancel-bind actions each post an event tagged with an AuthEventType. Submitted
 * forms are AuthFormEvent values carrying AccountInfo and, for binding, BindInfo; cancelBind
 * carries both forward from an earlier form. isValidPhone checks a number against its region, and
 * requestSmsCode answers with an immediate success without using its arguments.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.viewmodel.AuthViewModel;
import com.netease.bima.country.Country;

import im.yixin.aacex.LiveDatas;
import im.yixin.util.RegexUtils;
import im.yixin.util.country.CountryCodeUtil;

import java.io.Serializable;

public class AuthBizViewModel extends AuthViewModel {

    /**
     * postValue is used throughout, so calls may come from any thread; LiveData delivers only the
     * latest value if several are posted before the main thread runs.
     */
    private final MutableLiveData<AuthEvent> authState = new MutableLiveData<>();

    public AuthBizViewModel(Application application) {
        super(application);
    }

    public final LiveData<AuthEvent> observeAuthState() {
        return authState;
    }

    /**
     * Posts a bare AuthEvent with no form data, whereas auth posts an AuthFormEvent, so observers
     * must check the runtime class before reading account info.
     */
    public final void showAuth() {
        authState.postValue(new AuthEvent(AuthEvent.AuthEventType.Auth));
    }

    public final void auth(String account, Country region) {
        authState.postValue(new AuthFormEvent(AuthEvent.AuthEventType.Auth)
                .setAccountInfo(new AccountInfo(account, region)));
    }

    public final void showRegister() {
        authState.postValue(new AuthEvent(AuthEvent.AuthEventType.Register));
    }

    public final void register(String account, Country region) {
        authState.postValue(new AuthFormEvent(AuthEvent.AuthEventType.Register)
                .setAccountInfo(new AccountInfo(account, region)));
    }

    /**
     * The only event posted here that carries both bind info and account info.
     */
    public final void bind(BindInfo bindInfo, AccountInfo accountInfo) {
        authState.postValue(new AuthFormEvent(AuthEvent.AuthEventType.Bind)
                .setBindInfo(bindInfo).setAccountInfo(accountInfo));
    }

    /**
     * authForm must be non-null, since the copying constructor reads its fields; the new
     * BindCancel event shares the same AccountInfo and BindInfo objects.
     */
    public final void cancelBind(AuthFormEvent authForm) {
        authState.postValue(new AuthFormEvent(AuthEvent.AuthEventType.BindCancel, authForm));
    }

    public final LiveData<Resource<Boolean>> requestSmsCode(String account, Country region) {
        return LiveDatas.immediate(Resource.success(true));
    }

    /**
     * 是否是有效的手机号码
     *
     * @param account 手机号
     * @param region  地区码
     * @return {@code true} 有效 {@code false} 无效
     */
    public static boolean isValidPhone(String account, Country region) {
        // Requires a non-empty account and a non-null region. Only CN region codes are checked
        // with RegexUtils.isMobile, so for any other region every non-empty string passes; for
        // example, "abc" with a non-CN region gives true.
        return !TextUtils.isEmpty(account) && region != null &&
                (!CountryCodeUtil.isCN(region.getCode()) || RegexUtils.isMobile(account));
    }

    public static class AuthEvent implements Serializable {
        public final AuthEventType type;

        public AuthEvent(AuthEventType type) {
            this.type = type;
        }

        public enum AuthEventType {
            Auth, Register, Bind, BindCancel, ReqSmsCode, VerifySmsCode
        }
    }

    /**
     * Adds account and bind info, both null until a setter or the copying constructor fills them;
     * setters return this so they chain as in auth and bind.
     */
    public static final class AuthFormEvent extends AuthEvent {
        private AuthBizViewModel.AccountInfo accountInfo;

        public AuthFormEvent(AuthEventType type) {
            super(type);
        }

        private AuthBizViewModel.BindInfo bindInfo;

        /**
         * Copies references from previous, not the objects, so both events point at the same
         * AccountInfo and BindInfo.
         */
        public AuthFormEvent(AuthEventType type, AuthFormEvent previous) {
            super(type);
            this.accountInfo = previous.accountInfo;
            this.bindInfo = previous.bindInfo;
        }

        public final AuthFormEvent setAccountInfo(AuthBizViewModel.AccountInfo accountInfo) {
            this.accountInfo = accountInfo;
            return this;
        }

        public final AuthFormEvent setBindInfo(AuthBizViewModel.BindInfo bindInfo) {
            this.bindInfo = bindInfo;
            return this;
        }

        public final AuthBizViewModel.AccountInfo getAccountInfo() {
            return accountInfo;
        }

        public final AuthBizViewModel.BindInfo getBindInfo() {
            return bindInfo;
        }
    }

    /**
     * Phone, country code and status are fixed at construction, while the SMS code and captcha
     * token are filled in later through setters.
     */
    public final static class BindInfo implements Serializable {
        private final String phone;
        private final String countryCode;
        private final int bindStatus;
        private String smsCode;
        private String captchaToken;

        /**
         * The default status of -1 makes isBindable false.
         */
        public BindInfo() {
            this(null, null, -1);
        }

        public BindInfo(String phone, String countryCode, int bindStatus) {
            this.phone = phone;
            this.countryCode = countryCode;
            this.bindStatus = bindStatus;
        }

        public final String getPhone() {
            return phone;
        }

        public final String getCountryCode() {
            return countryCode;
        }

        public final int getBindStatus() {
            return bindStatus;
        }

        public final String getSmsCode() {
            return smsCode;
        }

        public final String getCaptchaToken() {
            return captchaToken;
        }

        public final void setSmsCode(String smsCode) {
            this.smsCode = smsCode;
        }

        public final void setCaptchaToken(String captchaToken) {
            this.captchaToken = captchaToken;
        }

        public final boolean isValid() {
            return true;
        }

        /**
         * Only status 0 counts as bindable.
         */
        public final boolean isBindable() {
            return bindStatus == 0;
        }
    }


    /**
     * Immutable pair of the entered account string and its Country region.
     */
    public final static class AccountInfo implements Serializable {
        private final String account;
        private final Country region;

        public AccountInfo(String account, Country region) {
            this.account = account;
            this.region = region;
        }

        public final String getAccount() {
            return account;
        }

        public final Country getRegion() {
            return region;
        }
    }
}
