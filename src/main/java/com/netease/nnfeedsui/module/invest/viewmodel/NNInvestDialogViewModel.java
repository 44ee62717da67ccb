/*
 * Runs the invest dialog's server calls and hands the results back. Wallet lookups for each kind
 * of item all land in one wallet LiveData the dialog observes. Invest and red-packet calls report
 * to the InvestResultListener set through setDialog, passing the amount the user chose and the
 * server's award. Every call shows a toast with the error's message on failure and changes nothing
 * else.
 */
package com.netease.nnfeedsui.module.invest.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.netease.base.common.util.ToastUtils;
import com.netease.game.data.model.GCGameInvestInfo;
import com.netease.game.data.model.GCGameInvestedInfo;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNInvestResult;
import com.netease.nnfeedsui.data.model.NNWalletInfo;
import com.netease.nnfeedsui.module.invest.dialog.InvestResultListener;
import com.netease.nnfeedsui.util.RxExtensionsKt;

/**
 * Wallet and invest calls of NNInvestDialog. The invest type picks the calls: 0 a news item's
 * period, 1 a goods item, 2 a game's red packet. Results go to the dialog through
 * InvestResultListener; failures show the server's message.
 */
public final class NNInvestDialogViewModel extends ViewModel {
    private final MutableLiveData<NNWalletInfo> walletLiveData = new MutableLiveData<>();
    /**
     * Set by the dialog; while it is null, invest results are dropped, though the request still
     * runs.
     */
    private InvestResultListener dialog;

    public final void setDialog(InvestResultListener dialog) {
        this.dialog = dialog;
    }

    public final MutableLiveData<NNWalletInfo> getWalletLiveData() {
        return walletLiveData;
    }

    public final void loadWalletInfo(int investId) {
        // Token wallet detail for the given id; the result replaces whatever wallet value is held.
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.get().getWalletTokenDetail(investId), new ToastError(), null, new WalletLoaded(), 2, null);
    }

    public final void loadWalletInfoById(int investId) {
        // Fills the same wallet LiveData, here from the goods wallet detail.
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.get().getGoodsWalletDetail(investId), new ToastError(), null, new WalletLoaded(), 2, null);
    }

    public final void loadGameWalletInfo(int investId) {
        Function1<GCGameInvestInfo, Unit> onInfo = new Function1<GCGameInvestInfo, Unit>() {
            @Override
            public Unit invoke(GCGameInvestInfo info) {
                // The game's info is converted, so the dialog reads one wallet type for every item
                // kind.
                walletLiveData.setValue(info.toNNWalletInfo());
                return Unit.INSTANCE;
            }
        };
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.get().starGrabRedPacket(investId), new ToastError(), null, onInfo, 2, null);
    }

    /**
     * Grabs a game's red packet with the amount; the dialog hears the prize.
     */
    public final void loadInvestedInfo(int investId, final Integer value, int investType) {
        // A null amount is sent and reported as 0; the final copy lets the callback report the
        // amount that was requested.
        final int amount = value != null ? value : 0;
        Function1<GCGameInvestedInfo, Unit> onInvested = new Function1<GCGameInvestedInfo, Unit>() {
            @Override
            public Unit invoke(GCGameInvestedInfo info) {
                if (dialog != null) {
                    dialog.onInvestSucceed(amount, info.getPrizeInvestAmount(), null);
                }
                return Unit.INSTANCE;
            }
        };
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.get().grabRedPacket(investId, amount), new ToastError(), null, onInvested, 2, null);
    }

    /**
     * Invests the amount in a news item (type 0, by its news id) or a goods item (type 1, by the
     * invest id).
     */
    public final void invest(String newsIdOrGoodsId, int investId, final Integer value, int investType) {
        final int amount = value != null ? value : 0;
        Function1<NNInvestResult, Unit> onResult = new Function1<NNInvestResult, Unit>() {
            @Override
            public Unit invoke(NNInvestResult result) {
                if (dialog != null) {
                    // The dialog gets the amount sent together with the server's award amount and
                    // time.
                    dialog.onInvestSucceed(amount, result.getAwardAmount(), result.getAwardTime());
                }
                return Unit.INSTANCE;
            }
        };
        NNServerApi api = NNServerApi.get();
        // Only type 1 takes the goods call, passing the invest id, the amount and the goods id;
        // any other type invests in the article by its news id.
        if (investType == 1) {
            RxExtensionsKt.subscribeWithCallbacks$default(api.investGoods(investId, amount, newsIdOrGoodsId), new ToastError(), null, onResult, 2, null);
        } else {
            RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.DefaultImpls.investArticle$default(api, newsIdOrGoodsId, amount, null, 4, null), new ToastError(), null, onResult, 2, null);
        }
    }

    /**
     * Inner rather than static because it writes this model's wallet LiveData.
     */
    private final class WalletLoaded implements Function1<NNWalletInfo, Unit> {
        @Override
        public Unit invoke(NNWalletInfo info) {
            walletLiveData.setValue(info);
            return Unit.INSTANCE;
        }
    }

    private static final class ToastError implements Function1<Throwable, Unit> {
        @Override
        public Unit invoke(Throwable it) {
            ToastUtils.showToast(it.getMessage());
            return Unit.INSTANCE;
        }
    }
}
