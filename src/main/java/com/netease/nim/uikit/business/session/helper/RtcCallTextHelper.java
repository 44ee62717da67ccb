/*
 * Turns an RTC call record into a one-line summary. A non-empty description from the attachment is
 * used as it is. Otherwise the cancel reason picks the text, and for every reason except success
 * the caller and callee sides can get different wording.
 */
package com.netease.nim.uikit.business.session.helper;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.netease.nimlib.sdk.msg.attachment.RtcAttachment;
import com.netease.nimlib.sdk.msg.constant.RtcCancelType;

public class RtcCallTextHelper {

    public static String getCallSummary(boolean isCaller, RtcAttachment attachment) {
        int reason = attachment.getCancelReason();
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(attachment.getDescription())) {
            builder.append(attachment.getDescription());
        } else {
            // A successful call shows its duration: the milliseconds are divided by 1000 and
            // formatted by DateUtils, so 75000 ms becomes "01:15".
            if (reason == RtcCancelType.SUCCESS.getValue()) {
                builder.append("")
                        .append(DateUtils.formatElapsedTime(attachment.getDuration() / 1000L));
            } else if (reason == RtcCancelType.CALLER_CANCEL.getValue()) {
                builder.append(isCaller ? "" : "");
            } else if (reason == RtcCancelType.CALLEE_REJECT.getValue()) {
                builder.append(isCaller ? "" : "");
            } else if (reason == RtcCancelType.CALLEE_BUSY.getValue()) {
                builder.append(isCaller ? "" : "");
            } else if (reason == RtcCancelType.CALLEE_NOT_SUPPORT.getValue()) {
                builder.append(isCaller ? "" : "\u4e0d\u652f\u6301\u7684\u901a\u8bdd");
            } else {
                // Any reason not matched above falls into this last branch.
                builder.append(isCaller ? "" : "");
            }
        }
        return builder.toString();
    }
}
