/*
 * Turns sign-in, registration and verification results into feedback for the user. The
 * fixed-message methods each show one toast or dialog, and the dialog ones return the DialogHelper
 * LiveData so the caller can observe the outcome. The show*Error methods read a failed Resource's
 * code and pick a local string through a fixed if-else chain. When no code matches, they fall back
 * to the server text from getMessage.
 */
package com.netease.bima.ui.helper;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;

import im.yixin.util.ToastUtil;

public class AuthToastHelper {

    public static void showMobileEmpty(Context context) {
        ToastUtil.showToast(context, R.string.mobile_empty);
    }

    public static void showMobileInvalid(Context context) {
        ToastUtil.showToast(context, R.string.mobile_invalid);
    }

    public static void showInviteCodeEmpty(Context context) {
        ToastUtil.showToast(context, R.string.invite_code_empty);
    }

    public static void showVerifyCodeEmpty(Context context) {
        ToastUtil.showToast(context, R.string.verify_code_empty);
    }

    public static void showVerifyCodeError(Context context) {
        ToastUtil.showToast(context, R.string.verify_code_error);
    }

    /**
     * Returns the confirm dialog's LiveData, which the caller observes for the user's choice
     * between the yes and no buttons.
     */
    public static LiveData<Boolean> confirmWaitSms(Context context) {
        return DialogHelper.showConfirmDialog(context, 0, R.string.hint_wait_sms, R.string.yes, R.string.no);
    }

    public static LiveData<Void> promptAuthForbidden(Context context) {
        // forbidden
        return DialogHelper.showMessageDialog(context, 0, R.string.auth_abort_prompt_msg_forbidden);
    }

    /**
     * Offers a login action to someone registering with an existing account; the Boolean LiveData
     * carries the dialog outcome.
     */
    public static LiveData<Boolean> promptRegisterNotNew(Context context) {
        // user already exists
        return DialogHelper.showActionDialog(context, 0, R.string.register_not_new, R.string.login_now);
    }

    public static LiveData<Boolean> promptAuthNotExists(Context context) {
        // user not exists
        return DialogHelper.showActionDialog(context, 0, R.string.auth_not_exists, R.string.register_now);
    }

    public static LiveData<Boolean> promptBindFailure(Context context) {
        return DialogHelper.showActionDialog(context, 0, R.string.bind_failure_navi_auth, R.string.login_now);
    }

    /**
     * Does nothing for a null or successful resource, so callers can pass any result. Example: a
     * failure whose code equals NOT_ENOUGH's shows invite_code_not_enough, while an unmatched code
     * shows the server text.
     */
    public static void showInviteCodeError(Context context, Resource resource) {
        if (resource == null || resource.isSuccess()) {
            return;
        }
        int code = resource.getCode();
        if (code == ResponseCode.NOT_FOUND.getCode()) {
            ToastUtil.showToast(context, R.string.invite_code_not_found);
        } else if (code == ResponseCode.NOT_ENOUGH.getCode()) {
            ToastUtil.showToast(context, R.string.invite_code_not_enough);
        } else {
            ToastUtil.showToast(context, resource.getMessage());
        }
    }

    /**
     * The resource must not be null, since isNetworkError is called on it first. A network failure
     * gets an alert dialog rather than a toast, and other failures are mapped by code with
     * getMessage as the fallback.
     */
    public static void showVerifyError(Context context, Resource resource) {
        if (resource.isNetworkError()) {
            DialogHelper.showAlertDialog(context, 0, R.string.network_unavaliable, 0);
        } else {
            int code = resource.getCode();
            if (code == ResponseCode.VERIFY_CODE_PERIOD_EXCEED.getCode()) {
                ToastUtil.showToast(context, R.string.verify_code_verify_exceed);
            } else if (code == ResponseCode.VERIFY_CODE_ERROR.getCode()) {
                ToastUtil.showToast(context, R.string.verify_code_error);
            } else if (code == ResponseCode.EXPIRED.getCode()) {
                ToastUtil.showToast(context, R.string.expired);
            } else if (code == ResponseCode.ANTI_SPAM_HIT.getCode()) {
                ToastUtil.showToast(context, R.string.anti_spam_hit);
            } else {
                ToastUtil.showToast(context, resource.getMessage());
            }
        }
    }

    /**
     * Covers the verification codes of showVerifyError plus account and invite-code failures.
     * BAD_INVITE_CODE and NOT_FOUND both show invite_code_not_found, and network failures again
     * open an alert dialog.
     */
    public static void showRegisterError(Context context, Resource resource) {
        if (resource.isNetworkError()) {
            DialogHelper.showAlertDialog(context, 0, R.string.network_unavaliable, 0);
        } else {
            int code = resource.getCode();
            if (code == ResponseCode.VERIFY_CODE_PERIOD_EXCEED.getCode()) {
                ToastUtil.showToast(context, R.string.verify_code_verify_exceed);
            } else if (code == ResponseCode.VERIFY_CODE_ERROR.getCode()) {
                ToastUtil.showToast(context, R.string.verify_code_error);
            } else if (code == ResponseCode.EXPIRED.getCode()) {
                ToastUtil.showToast(context, R.string.expired);
            } else if (code == ResponseCode.USER_ALREADY_EXISTS.getCode()) {
                ToastUtil.showToast(context, R.string.register_user_already_exist);
            } else if (code == ResponseCode.BAD_INVITE_CODE.getCode()) {
                ToastUtil.showToast(context, R.string.invite_code_not_found);
            } else if (code == ResponseCode.NOT_FOUND.getCode()) {
                ToastUtil.showToast(context, R.string.invite_code_not_found);
            } else if (code == ResponseCode.NOT_ENOUGH.getCode()) {
                ToastUtil.showToast(context, R.string.invite_code_not_enough);
            } else if (code == ResponseCode.ANTI_SPAM_HIT.getCode()) {
                ToastUtil.showToast(context, R.string.anti_spam_hit);
            } else {
                ToastUtil.showToast(context, resource.getMessage());
            }
        }
    }

    /**
     * Unlike the two methods above, a network failure here shows only a toast, and only
     * VERIFY_CODE_ERROR gets a local string.
     */
    public static void showVerifyCodeCheckError(Context context, Resource resource) {
        if (resource.isNetworkError()) {
            ToastUtil.showToast(context, R.string.network_unavaliable);
        } else {
            if (resource.getCode() == ResponseCode.VERIFY_CODE_ERROR.getCode()) {
                ToastUtil.showToast(context, R.string.verify_code_error);
            } else {
                ToastUtil.showToast(context, resource.getMessage());
            }
        }
    }

    /**
     * True only for a non-null failed resource whose code equals VERIFY_CODE_ERROR's. Null or
     * success gives false, so it can be called without a prior null check.
     */
    public static boolean isVerifyCodeError(Resource resource) {
        return resource != null && !resource.isSuccess() && resource.getCode() == ResponseCode.VERIFY_CODE_ERROR.getCode();
    }

}
