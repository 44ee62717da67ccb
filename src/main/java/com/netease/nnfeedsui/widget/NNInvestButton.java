/*
 * Extends the shared action icon with a click handler that first checks the canInvest flag and
 * then asks the server for permission. A granted check opens the amount dialog, and each amount it
 * reports goes first to the caller's optional listener and then to onInvestSuccess. The class also
 * swaps the icon image by action style and shows a text label instead of a zero count.
 */
package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.netease.base.common.util.ToastUtils;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNInvestPermission;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.invest.dialog.AmountListener;
import com.netease.nnfeedsui.module.invest.dialog.NNAlreadyInvestTipDialog;
import com.netease.nnfeedsui.module.invest.dialog.NNContentInvestDialog;
import com.netease.nnfeedsui.util.RxExtensionsKt;

/**
 * Invest icon of the action bar. Investing is allowed once the page calls setCanInvest(true)
 * (the article read far enough). A tap, or checkInvestPermission, asks the server whether the
 * user may invest in the news item: code 0 opens the invest dialog, code 1 tells that the item is
 * already invested in, any other code shows the server's message.
 */
public final class NNInvestButton extends NNBaseActionIcon {
    /**
     * Compared with NNInvestPermission.getCode in checkInvestPermission; a null code, like any
     * other value, falls through to a toast of the server message.
     */
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_ALREADY_INVESTED = 1;

    private boolean canInvest;
    /**
     * Raw Function0 invoked with no arguments after each amount change the invest dialog reports;
     * while null it is skipped.
     */
    private Function0 onInvestSuccess;

    public NNInvestButton(Context context) {
        this(context, null);
    }

    public NNInvestButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NNInvestButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                NNNewsInfo newsInfo = NNInvestButton.this.getNewsInfo();
                // Without news info there is nothing to check, so the tap is ignored silently and
                // not even the wait toast shows.
                if (newsInfo == null) {
                    return;
                }
                if (canInvest) {
                    // A tap passes no amount listener, so only onInvestSuccess hears the result; a
                    // caller that needs the amount calls checkInvestPermission itself with a
                    // listener.
                    checkInvestPermission(getContext(), newsInfo, null);
                } else {
                    // Until setCanInvest(true) is called, a tap only shows this toast and sends no
                    // request.
                    ToastUtils.showToast("别着急，看完文章再投资");
                }
            }
        });
    }

    public final void setCanInvest(boolean canInvest) {
        this.canInvest = canInvest;
    }

    public final void setOnInvestSuccess(Function0 onInvestSuccess) {
        this.onInvestSuccess = onInvestSuccess;
    }

    /**
     * Does not check canInvest, so a direct call skips the reading gate. Each call sends one
     * permission request and subscribes with the error and result callbacks, leaving completion at
     * its default.
     */
    public final void checkInvestPermission(final Context context, final NNNewsInfo newsInfo, final AmountListener listener) {
        Function1 onPermission = new Function1<NNInvestPermission, Unit>() {
            @Override
            public Unit invoke(NNInvestPermission permission) {
                Integer code = permission.getCode();
                // The null check has to come first, because comparing a null Integer with an int
                // unboxes it and would throw.
                if (code != null && code == PERMISSION_GRANTED) {
                    NNContentInvestDialog.Launcher.show(context, newsInfo, new AmountListener() {
                        @Override
                        public void onAmountChanged(double amount) {
                            // The caller's listener hears the amount before onInvestSuccess runs;
                            // either may be absent.
                            if (listener != null) {
                                listener.onAmountChanged(amount);
                            }
                            if (onInvestSuccess != null) {
                                onInvestSuccess.invoke();
                            }
                        }
                    });
                } else if (code != null && code == PERMISSION_ALREADY_INVESTED) {
                    NNAlreadyInvestTipDialog.Companion.showDialog(context, newsInfo.id);
                } else {
                    ToastUtils.showToast(permission.getMsg());
                }
                return Unit.INSTANCE;
            }
        };
        Function1 onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable it) {
                // A failed request shows only a toast of the exception message; no dialog opens.
                ToastUtils.showToast(it.getMessage());
                return Unit.INSTANCE;
            }
        };
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.get().getInvestPermission(newsInfo.id), onError, null, onPermission, 2, null);
    }

    @Override
    public void updateTextColor() {
        super.updateTextColor();
        // For any style other than 0 and 1 this method leaves the icon image unchanged.
        switch (this.getActionStyle()) {
            case 0:
                this.getMIvActionIcon().setImageResource(R.drawable.investment_icon_white_increase);
                break;
            case 1:
                this.getMIvActionIcon().setImageResource(R.drawable.investment_icon_black_decrease);
        }
    }

    /**
     * Only an Integer zero matches the equals check; a Long or Double zero goes to the superclass
     * format.
     */
    @Override
    public String formatNumber(Number number) {
        // Zero shows the label "投资" instead of a number, like the other action icons.
        return Integer.valueOf(0).equals(number) ? "投资" : String.valueOf(super.formatNumber(number));
    }
}
