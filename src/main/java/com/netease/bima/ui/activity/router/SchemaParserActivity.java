/*
 * Resolves a scanned or linked URI, forwards it to the matching screen, then finishes with a
 * result for the caller. The URI comes from the "uri" extra or the intent data, and routeUri tries
 * the handlers in a fixed order. QR and invite lookups go through repository LiveData whose
 * observers pick the next screen or an error message. Debug, app-routed and web URIs are handled
 * at once. Every path ends in finish, some only after a dialog answer; most successes set
 * RESULT_OK, while empty input and errors set RESULT_CANCELED.
 */
package com.netease.bima.ui.activity.router;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.BimaRouter.FaceRouter;
import com.netease.bima.appkit.BimaRouter.ImRouter;
import com.netease.bima.appkit.BimaRouter.MainRouter;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.util.HttpUriHandler;
import com.netease.bima.appkit.util.NbimUriHandler;
import com.netease.bima.appkit.util.QrUriHandler;
import com.netease.bima.appkit.util.UriRouter;
import com.netease.bima.appkit.util2.ClipboardUtil;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.proto.model.ErrorHolder;
import com.netease.bima.core.proto.model.QrCodeInfo;
import com.netease.bima.stat.RemoteDebugHelper;
import com.netease.bima.ui.helper.NetworkToastHelper;
import com.netease.bima.webview.WebViewActivity;

import im.yixin.util.ToastUtil;

/**
 * 各处的扫一扫的跳转
 */
@Route(path = "/Main/SchemaParser")
public class SchemaParserActivity extends BMActivity {

    /**
     * Holds the URI being processed; set once by parseIntentUri and read by every later step and
     * observer.
     */
    private String uri;

    /**
     * The caller receives the outcome in onActivityResult under requestCode.
     */
    public static void start(Activity activity, String uri, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SchemaParserActivity.class);
        intent.putExtra("uri", uri);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_blank);
        // Routing only starts when a non-empty URI was found; otherwise the activity is already
        // finishing.
        if (parseIntentUri()) {
            routeUri();
        }
    }

    private boolean parseIntentUri() {
        uri = getIntent().getStringExtra("uri");
        // A non-empty extra wins over the intent data, so a link carrying both uses the extra.
        if (TextUtils.isEmpty(uri)) {
            Uri intentUri = getIntent().getData();
            uri = intentUri != null ? intentUri.toString() : null;
        }
        if (TextUtils.isEmpty(uri)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return false;
        }
        return true;
    }

    private void routeUri() {
        // First match wins, so order matters: a URI accepted by several checks is handled only by
        // the earliest. For example, one that UriRouter accepts never reaches the web view branch.
        if (QrUriHandler.isQrUrl(uri)) {
            fetchQrInfo();
        } else if (NbimUriHandler.isNbimUrl(uri)) {
            fetchInviteInfo();
        } else if (RemoteDebugHelper.isDebugUrl(uri)) {
            RemoteDebugHelper.openRemoteDebug(uri);
            setResult(Activity.RESULT_OK);
            finish();
        } else if (UriRouter.getInstance().route(this, uri)) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (HttpUriHandler.isHttpUrl(uri)) {
            // finish only schedules teardown, so starting the web view afterwards from this
            // context still works.
            setResult(Activity.RESULT_OK);
            finish();
            WebViewActivity.start(this, uri);
        } else {
            showCopyPrompt();
        }
    }

    private void showCopyPrompt() {
        DialogHelper.showConfirmDialog(this, "", uri.toString(), R.string.copy).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean copy) {
                // Only an explicit true copies and reports RESULT_OK. A null or false answer
                // finishes without setting a result, which leaves the default RESULT_CANCELED.
                if (copy != null && copy) {
                    ClipboardUtil.copyText(SchemaParserActivity.this, uri.toString());
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
    }

    private void fetchQrInfo() {
        // Work continues in the observer once the repository delivers; until then the activity
        // stays open on its blank layout.
        getDefaultViewModel().getQrCodeRepository().getQrUser(uri).observe(this, new Observer<Resource<QrCodeInfo>>() {
            @Override
            public void onChanged(Resource<QrCodeInfo> resource) {
                if (resource.isSuccess()) {
                    handleQrResult(resource.getData());
                } else {
                    // Whether isQrTaskUrl matches the URI selects the team or personal wording of
                    // the expired-code dialog.
                    handleQrError(resource, QrUriHandler.isQrTaskUrl(uri));
                }
            }
        });
    }

    private void handleQrResult(QrCodeInfo qrCodeInfo) {
        if (qrCodeInfo == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            // 2: team QR code, 1: friend QR code
            if (qrCodeInfo.getQrType() == 2) {
                ImRouter.openCardPage(qrCodeInfo.getTeamInfo(), qrCodeInfo.getTeamMemberSize(), uri);
            } else if (qrCodeInfo.getQrType() == 1) {
                // A friend code opens that account's homepage with a FriendSourceInfo. Any other
                // type opens nothing but still returns RESULT_OK.
                MainRouter.openHomepage(qrCodeInfo.getUserInfo().getAccid(), new FriendSourceInfo(7));
            }
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void handleQrError(Resource resource, boolean isTeam) {
        // Network failures and generic errors show a toast and cancel at once. Only an expired or
        // missing code waits for the alert to be acknowledged before finishing.
        if (resource.isNetworkError()) {
            NetworkToastHelper.showNetworkUnavailable(this);
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (resource.getCode() == ResponseCode.QR_CODE_NOT_EXIST_OR_EXPIRE.getCode()) {
            DialogHelper.showAlertDialog(this, "", getString(isTeam ? R.string.team_qr_code_reset : R.string.qr_code_reset), R.string.sure).observe(this, new Observer<Void>() {
                @Override
                public void onChanged(@Nullable Void aVoid) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        } else {
            NetworkToastHelper.showError(this, resource);
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void fetchInviteInfo() {
        getDefaultViewModel().getQrCodeRepository().getQrTarget(uri).observe(this, new Observer<Resource<ErrorHolder>>() {
            @Override
            public void onChanged(Resource<ErrorHolder> resource) {
                // Success, a real-name requirement and other errors take separate paths; only the
                // real-name case keeps the activity open for a dialog.
                if (resource.isSuccess()) {
                    handleInviteResult(resource.getData());
                } else if (resource.getCode() == ResponseCode.NEED_REALNAME.getCode()) {
                    showRealNameDialog();
                } else {
                    handleRequestError(resource);
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    private void showRealNameDialog() {
        DialogHelper.showConfirmDialog(this, "", getString(R.string.login_we_media_need_real_name), R.string.real_name_now).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean goRealName) {
                // Only an explicit true starts identity verification and reports RESULT_OK; a null
                // answer counts as a refusal.
                if (goRealName != null && goRealName) {
                    FaceRouter.openIdentityVerify();
                    setResult(Activity.RESULT_OK);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    private void handleInviteResult(ErrorHolder errorHolder) {
        if (errorHolder == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            // The error code, or null when the holder carries no error, is passed to
            // MainRouter.ignoreUid before success is reported.
            MainRouter.ignoreUid(errorHolder.error != null ? errorHolder.error.code : null);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Only shows a message; the caller sets the result and finishes. Network errors, INVALID_QR
     * and everything else each get their own text.
     */
    private void handleRequestError(Resource resource) {
        if (resource.isNetworkError()) {
            NetworkToastHelper.showNetworkUnavailable(this);
        } else if (resource.getCode() == ResponseCode.INVALID_QR.getCode()) {
            ToastUtil.showToast(this, R.string.invalid_qr);
        } else {
            NetworkToastHelper.showError(this, resource);
        }
    }
}
