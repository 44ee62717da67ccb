/*
 * Maps failed Resources and connectivity problems to toasts or alert dialogs. When no case
 * matches, it falls back to the server text from getMessage.
 */
package com.netease.bima.ui.helper;

import android.content.Context;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;

import im.yixin.util.ToastUtil;

public class NetworkToastHelper {

    public static void showNetworkUnavailable(Context context) {
        ToastUtil.showToast(context, R.string.network_unavaliable);
    }

    public static void showNetworkNotAvailable(Context context) {
        ToastUtil.showToast(context, R.string.network_is_not_available);
    }

    /**
     * The resource must not be null. A network failure shows the network_unavaliable toast, and
     * any other failure shows the server message.
     */
    public static void showError(Context context, Resource resource) {
        if (resource.isNetworkError()) {
            showNetworkUnavailable(context);
        } else {
            ToastUtil.showToast(context, resource.getMessage());
        }
    }

    /**
     * Does not check isNetworkError, so a network failure also goes through the code chain. The
     * two send-limit codes open alert dialogs, while BAD_MOBILE_FORMAT and BAD_REQUEST both show
     * mobile_invalid.
     */
    public static void showSendVerifyCodeError(Context context, Resource resource) {
        int code = resource.getCode();
        if (code == ResponseCode.VERIFY_CODE_PERIOD_EXCEED.getCode()) {
            DialogHelper.showAlertDialog(context, 0, R.string.verify_code_period_exceed, 0);
        } else if (code == ResponseCode.VERIFY_CODE_EXCEED.getCode()) {
            DialogHelper.showAlertDialog(context, 0, R.string.verify_code_exceed, 0);
        } else if (code == ResponseCode.BAD_MOBILE_FORMAT.getCode() || code == ResponseCode.BAD_REQUEST.getCode()) {
            ToastUtil.showToast(context, R.string.mobile_invalid);
        } else if (code == ResponseCode.EXPIRED.getCode()) {
            ToastUtil.showToast(context, R.string.expired);
        } else {
            ToastUtil.showToast(context, resource.getMessage());
        }
    }

}
