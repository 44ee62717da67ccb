/*
 * Like button that shows the current user's like state for a news item and toggles it on click. A
 * new NNNewsAttachInfo seeds the state through setCurUserAffirm, which also redraws the icon. A
 * click changes the count and icon at once and then sends the change to the server. The success
 * callback reports a like or cancel event, while the error callback undoes the count and state
 * change.
 */
package com.netease.nnfeedsui.widget;

import io.reactivex.Observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNNewsAttachInfo;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.report.Reporter;
import com.netease.nnfeedsui.util.NumberUtilsKt;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Description: 点赞
 */
public final class NNThumbUpButton extends NNBaseActionIcon {

    private final String TAG;
    /**
     * Current user's like state as an int; updateIconForState treats any positive value as liked.
     */
    private int curUserAffirm;
    private NNNewsAttachInfo attachInfo;

    public NNThumbUpButton(Context context) {
        this(context, null);
        // The null check runs after this(...) because Java requires the delegating call to come
        // first.
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public NNThumbUpButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public NNThumbUpButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.TAG = "NNThumbUpButton";
    }

    @Override
    public NNNewsAttachInfo getNewsAttachInfo() {
        return this.attachInfo;
    }

    @Override
    public void setNewsAttachInfo(NNNewsAttachInfo value) {
        // Passing null clears the stored info but leaves curUserAffirm and the icon as they were.
        this.attachInfo = value;
        NNNewsAttachInfo info = this.attachInfo;
        if (info != null) {
            setCurUserAffirm(info.isCurUserAffirm());
        }

    }

    public final void setCurUserAffirm(int value) {
        this.curUserAffirm = value;
        this.updateIconForState(value);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.initView(context, attrs);
        // Shows the not-liked look until attach info arrives.
        this.updateIconForState(0);
        this.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NNThumbUpButton.this.toggleLike(NNThumbUpButton.this.getNewsId());
            }
        }));
    }

    /**
     * A positive state shows the red heart; any other value falls back to updateTextColor, which
     * picks the style-dependent selector.
     */
    private final void updateIconForState(int curUserAffirm) {
        if (NumberUtilsKt.isPositive(curUserAffirm)) {
            this.getMIvActionIcon().setImageResource(R.drawable.bottombar_icon_heart_red_normal);
        } else {
            this.updateTextColor();
        }

    }

    private final void toggleLike(String newsId) {
        // A null or empty id changes nothing and sends no request.
        if (newsId == null || newsId.length() == 0) {
            return;
        }

        // Clicks are ignored until attach info has been set.
        if (getNewsAttachInfo() != null) {
            // 先在本地更新点赞状态，请求失败时回滚
            int affirm = NumberUtilsKt.toInt(!NumberUtilsKt.isPositive(this.curUserAffirm));
            // A flip to 0 lowers the count by one and any other flip raises it, e.g. 12 becomes 13
            // when liking. addAmount is kept so the error callback can subtract exactly what was
            // added.
            int addAmount = affirm == 0 ? -1 : 1;
            this.setTopRightNumber(Integer.valueOf(this.getTopRightNumber().intValue() + addAmount));
            this.setCurUserAffirm(affirm);
            NNServerApi serverApi = NNServerApi.get();
            Observable request = NNServerApi.DefaultImpls.affirm$default(serverApi, newsId, affirm, null, 4, null);
            // Each callback captures this click's affirm (and the error one also captures its
            // addAmount), so it acts on its own request's values rather than on the button's
            // current state.
            Function1 successCallback = (Function1) new LikeSuccessCallback(affirm);
            Function1 errorCallback = (Function1) new LikeErrorCallback(affirm, addAmount);
            RxExtensionsKt.subscribeWithCallbacks$default(request, errorCallback, null, successCallback, 2, null);
        }

    }

    /**
     * Reports only when news info is present; affirm 0 reports a cancel, 1 reports a like, and any
     * other value reports nothing.
     */
    private final void reportThumbUpEvent(int affirm) {
        NNNewsInfo reportId = this.getNewsInfo();
        if (reportId != null) {
            switch(affirm) {
                case 0:
                    Reporter.INSTANCE.reportCancelAffirm(reportId);
                    break;
                case 1:
                    Reporter.INSTANCE.reportAffirm(reportId);
            }

        }

    }

    @Override
    public void updateTextColor() {
        super.updateTextColor();
        switch(this.getActionStyle()) {
            case 0:
                this.getMIvActionIcon().setImageResource(R.drawable.thumbup_btn_white_selector);
                break;
            case 1:
                this.getMIvActionIcon().setImageResource(R.drawable.thumbup_btn_black_selector);
        }

    }

    @Override
    public String formatNumber(Number number) {
        Intrinsics.checkParameterIsNotNull(number, "number");
        return Intrinsics.areEqual(number, Integer.valueOf(0)) ? "赞" : String.valueOf(super.formatNumber(number));
    }

    /**
     * Success handler for a like request; it ignores the response body and only reports the event
     * for the state it requested.
     */
    final class LikeSuccessCallback extends Lambda implements Function1 {
        final int affirm;

        @Override
        public Object invoke(Object value) {
            this.handle(value);
            return Unit.INSTANCE;
        }

        public final void handle(Object it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            NNThumbUpButton.this.reportThumbUpEvent(this.affirm);
        }

        LikeSuccessCallback(int affirm) {
            super(1);
            this.affirm = affirm;
        }
    }

    /**
     * Error handler that rolls back the optimistic update. It subtracts the same addAmount, so a
     * count raised to 13 returns to 12, sets the state to the inverse of the requested affirm, and
     * logs the message.
     */
    final class LikeErrorCallback extends Lambda implements Function1 {
        final int addAmount;
        final int affirm;

        @Override
        public Object invoke(Object value) {
            this.handle((Throwable) value);
            return Unit.INSTANCE;
        }

        public final void handle(Throwable it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            NNThumbUpButton.this.setTopRightNumber(NNThumbUpButton.this.getTopRightNumber().intValue() - this.addAmount);
            NNThumbUpButton.this.setCurUserAffirm(NumberUtilsKt.toInt(!NumberUtilsKt.isPositive(this.affirm)));
            LogUtil2.verbose(TAG, it.getMessage());
        }

        LikeErrorCallback(int affirm, int addAmount) {
            super(1);
            this.affirm = affirm;
            this.addAmount = addAmount;
        }
    }
}
