/*
 * Drives an invest dialog: loadInfo fetches the panel data for one news item and publishes it
 * through infoLiveData, and invest sends an investment and reports the outcome to the attached
 * InvestResultListener. The listener is a plain field set by the owner. Every use of it is
 * null-checked, so both calls work with no listener attached. A failed invest shows a toast, while
 * a failed loadInfo is only logged.
 */
package com.netease.nnfeedsui.module.invest.viewmodel;

import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import kotlin.Unit;

import com.netease.base.common.util.LogUtil2;
import com.netease.base.common.util.ToastUtils;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNContentInvestDialogInfo;
import com.netease.nnfeedsui.module.invest.dialog.InvestResultListener;
import com.netease.nnfeedsui.util.RxExtensionsKt;

public final class NNContentInvestDialogViewModel extends ViewModel {

    private final String tag = "NNContentInvestDialogViewModel";
    private InvestResultListener dialog;
    private final MutableLiveData<NNContentInvestDialogInfo> infoLiveData = new MutableLiveData<>();

    public final InvestResultListener getDialog() {
        return dialog;
    }

    public final void setDialog(InvestResultListener dialog) {
        this.dialog = dialog;
    }

    public final MutableLiveData<NNContentInvestDialogInfo> getInfoLiveData() {
        return infoLiveData;
    }

    /**
     * Amounts of zero or less return at once, before the listener or the server is touched. The
     * listener gets onExitStatusChanged(true) before the request and false once it ends on either
     * path, so it is not left at true after a response arrives.
     */
    public final void invest(@NonNull String newsId, int money) {
        if (money <= 0) {
            return;
        }

        if (dialog != null) {
            dialog.onExitStatusChanged(true);
        }
        Observable<Double> call = NNServerApi.get().createArticleInvest(newsId, money);
        // onComplete is left to its default value
        RxExtensionsKt.subscribeWithCallbacks$default(call, it -> {
            ToastUtils.showToast("投资失败:" + it.getMessage());
            if (dialog != null) {
                dialog.onExitStatusChanged(false);
            }
            return Unit.INSTANCE;
        }, null, amount -> {
            // On success the listener receives both the requested money and the amount the server
            // returned, and only then is its exit status reset to false.
            if (dialog != null) {
                // third argument is left to its default value
                InvestResultListener.InvestResultListenerDefaults.onInvestSucceed(dialog, money, amount, null, 4, null);
            }
            if (dialog != null) {
                dialog.onExitStatusChanged(false);
            }
            return Unit.INSTANCE;
        }, 2, null);
    }

    /**
     * Failure only logs, so infoLiveData keeps its previous value. LiveData requires setValue to
     * run on the main thread, so the success callback must be delivered there.
     */
    public final void loadInfo(@NonNull String newsId) {
        Observable<NNContentInvestDialogInfo> call = NNServerApi.get().getInvestPanel(newsId);
        RxExtensionsKt.subscribeWithCallbacks$default(call, it -> {
            LogUtil2.verbose(tag, "获取钱包信息失败:" + it.getMessage());
            return Unit.INSTANCE;
        }, null, it -> {
            infoLiveData.setValue(it);
            return Unit.INSTANCE;
        }, 2, null);
    }
}
