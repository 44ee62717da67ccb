/*
 * Runs the upgrade check as a singleton. It remembers the last activity and its
 * `UpgradeViewModel`. Checks on resume run only if more than six hours have passed since the last
 * saved check time, while manual checks always run. Each request sends the client info, records
 * the check time, compares version codes and may show `UpgradeDialog`. Confirming the dialog
 * starts an `UpgradeDownloader` into a file in `StorageDirs.ApkDir` named after the version code.
 */
package com.netease.bima.upgrade;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.proto.model.ClientInfo;
import com.netease.bima.core.proto.model.UpgradeResponse;
import com.netease.bima.core.viewmodel.UpgradeViewModel;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.storage.StorageDirs;

import im.yixin.app.AppProfile;
import im.yixin.util.ChannelUtil;
import im.yixin.util.InstallUtil;
import im.yixin.util.ToastUtil;

import java.io.File;

public class UpgradeManager {

    /**
     * Created lazily on the first `getInstance` call.
     */
    private static UpgradeManager instance = null;
    /**
     * Holds the activity from the latest check; later toasts, dialogs and downloads use it.
     */
    private Context context;
    private UpgradeViewModel viewModel;
    private String apkPath;
    /**
     * When false, the "already latest" and network-error toasts are skipped, so background checks
     * stay silent.
     */
    private boolean manualCheck;

    public static UpgradeManager getInstance(){
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }
    
    private UpgradeManager() {}

    public void checkUpgradeOnResume(Context context) {
        // Non-activity contexts are ignored. An activity that isn't a `BMActivity` would fail the
        // cast below.
        if (context instanceof Activity) {
            this.context = context;
            BMActivity activity = (BMActivity) context;
            viewModel = activity.getViewModel(UpgradeViewModel.class);

            // check again only after six hours
            long expiredTime = System.currentTimeMillis() - viewModel.getLastCheckTime();
            // 21600000 ms is 6 × 60 × 60 × 1000. For example, a check 7 hours ago gives 25200000,
            // which is over the limit, so a request is made.
            if (expiredTime > 21600000L) {
                requestUpgrade(activity, false);
            }
        }
    }

    public void checkUpgradeManually(Context context) {
        if (context instanceof Activity) {
            this.context = context;
            BMActivity activity = (BMActivity) context;
            viewModel = activity.getViewModel(UpgradeViewModel.class);
            requestUpgrade(activity, true);
        }
    }

    public void requestUpgrade(BMActivity activity, boolean isManual) {
        this.manualCheck = isManual;
        // The observer is bound to the activity's lifecycle, so results stop arriving once that
        // activity is destroyed.
        activity.getDefaultViewModel().getComplaintPresenter().fetchComplaintResult(buildRequest()).observe(activity, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleResult((Resource<UpgradeResponse>) o);
            }

            public void handleResult(Resource<UpgradeResponse> response) {
                // The time is saved on failure too, so a failed check also delays the next check
                // on resume by six hours.
                viewModel.saveLastCheckTime();
                if (response.isSuccess() && response.getData() != null) {
                    handleResponse(response.getData());
                } else {
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Reports the device SDK level, the installed version code and the channel from
     * `ChannelUtil.fromMeta`, with the os field fixed at 50.
     */
    private ClientInfo buildRequest() {
        ClientInfo request = new ClientInfo();
        request.setBaseSdk(Build.VERSION.SDK_INT);
        request.setVersion(InstallUtil.getVersionCode(AppProfile.getContext()));
        request.setChannel(ChannelUtil.fromMeta(AppProfile.getContext()));
        request.setOs(50);
        return request;
    }

    public void handleResponse(UpgradeResponse response) {
        // For example, with version 120 installed, a response of versionCode 130 and
        // minVersionCode 125 means a forced upgrade. A minVersionCode of 110 makes it optional. An
        // empty URL means no dialog, and only a manual check then shows "already latest".
        boolean haveNewVersion = InstallUtil.getVersionCode(context) < response.getVersionCode();
        haveNewVersion = haveNewVersion && !TextUtils.isEmpty(response.getUrl());
        boolean forceUpdate = InstallUtil.getVersionCode(context) < response.getMinVersionCode();
        if (haveNewVersion) {
            showUpgradeDialog(forceUpdate, response.getMessage(),
                    response.getVersionCode(), response.getUrl(), response.getMd5());
        } else if (manualCheck) {
            ToastUtil.showToast(context, R.string.upgrade_check_info_already_latest);
        }
    }

    private void showNetworkError() {
        // The loading indicator is dismissed on every failure; the toast appears only for manual
        // checks.
        DialogMaker.dismissLoading();
        if (manualCheck) {
            ToastUtil.showToast(context, context.getString(R.string.network_is_not_available));
        }
    }

    public void showUpgradeDialog(boolean forceUpdate, String message, final int versionCode, final String url, final String md5) {
        // Skips the dialog when the remembered activity is finishing. No cancel listener is
        // passed, so cancelling just dismisses.
        if (!((BMActivity) context).isFinishing()) {
            UpgradeDialog.showUpgradeDialog(context, forceUpdate, manualCheck, message, new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.O)
                @Override
                public void onClick(View v) {
                    downloadApk(url, versionCode, md5);
                }
            }, null);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void downloadApk(String url, int versionCode, String md5) {
        // For example, versionCode 130 gives "130.apk" inside the APK folder.
        String filename = Integer.toString(versionCode) + ".apk";
        File apkFile = new File(StorageDirs.ApkDir.getPath(), filename);
        if (apkFile != null) {
            apkPath = apkFile.getAbsolutePath();
        }
        if (TextUtils.isEmpty(apkPath)) {
            ToastUtil.showToast(context, context.getString(R.string.storage_not_enough));
        } else {
            // If a download is already running, the static flag in `UpgradeDownloader` makes this
            // start a no-op.
            UpgradeDownloader downloader = new UpgradeDownloader(context, url, apkFile, md5);
            downloader.start();
        }
    }

}
