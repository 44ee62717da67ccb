/*
 * A bottom bar for a news item, made of a comment-entry text view plus comment, thumb-up and
 * invest buttons inflated from a layout. Setting newsInfo hands the item to the three buttons and
 * switches commenting on or off. It also starts a server fetch of the item's attach info through
 * setNewsId. A successful fetch is pushed into the newsAttachInfo LiveData and into each button's
 * corner number. A successful investment fetches the same info again. The actionStyle attribute, 0
 * or 1, picks the look of the buttons and the input box.
 */
package com.netease.nnfeedsui.widget;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNNewsAttachInfo;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.comment.NNCommentSubmitActivity;
import com.netease.nnfeedsui.module.invest.dialog.AmountListener;
import com.netease.nnfeedsui.util.RxExtensionsKt;

public final class NNBomActionBar extends FrameLayout {
    /**
     * The current item. While it is null, invest does nothing and the buttons receive null.
     */
    private NNNewsInfo newsInfo;
    /**
     * Set on every successful attach-info fetch. Replacing it through the setter leaves observers
     * of the old instance without further updates.
     */
    private MutableLiveData<NNNewsAttachInfo> newsAttachInfo;

    private TextView mTvInputComment;
    private NNCommentButton mBtnComment;
    private NNThumbUpButton mBtnThumbUp;
    private NNInvestButton mBtnInvest;
    /**
     * 0 gives the white-background style and 1 the black one. It stays 0 when no attributes are
     * given or the view is in edit mode.
     */
    private int actionStyle;
    private String newsId;
    private String newsInfoId;
    private final String tag;
    /**
     * A draft comment. When it is non-empty, tapping the input reopens the submit screen with this
     * text.
     */
    private String lastContent;

    public NNBomActionBar(Context context) {
        this(context, null);
    }

    public NNBomActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NNBomActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.tag = "NNBomActionBar";
        // Set before initViews, which wires listeners and callbacks that read these fields.
        this.lastContent = "";
        this.newsAttachInfo = new MutableLiveData<>();
        this.initViews(context, attrs);
    }

    public final String getLastContent() {
        return this.lastContent;
    }

    public final void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public final MutableLiveData<NNNewsAttachInfo> getNewsAttachInfo() {
        return this.newsAttachInfo;
    }

    public final void setNewsAttachInfo(MutableLiveData<NNNewsAttachInfo> newsAttachInfo) {
        this.newsAttachInfo = newsAttachInfo;
    }

    public final NNNewsInfo getNewsInfo() {
        return this.newsInfo;
    }

    /**
     * A null value clears both ids, which means no fetch, hides the comment button and passes null
     * to every button.
     */
    public final void setNewsInfo(NNNewsInfo value) {
        this.newsInfo = value;
        NNNewsInfo newsInfo;

        // Going through setNewsId rather than the field is what starts the attach-info request.
        this.setNewsId((newsInfo = this.newsInfo) != null ? newsInfo.id : null);
        newsInfo = this.newsInfo;
        this.newsInfoId = newsInfo != null ? newsInfo.infoId : null;

        // canComment stays null for a null item, and setCanComment treats null like false.
        Boolean canComment = null;
        if (value != null) {
            canComment = value.canComment();
        }

        this.setCanComment(canComment);

        this.mBtnComment.setNewsInfo(value);
        this.mBtnThumbUp.setNewsInfo(value);
        this.mBtnInvest.setNewsInfo(value);
    }

    public final String getNewsId() {
        return this.newsId;
    }

    public final void setNewsId(String newsId) {
        this.newsId = newsId;
        // Every call with a non-null id sends a new request, even when the id is unchanged.
        this.loadAttachInfo(newsId);
    }

    public final String getNewsInfoId() {
        return this.newsInfoId;
    }

    /**
     * Unlike setNewsId, this only stores the value and sends no request.
     */
    public final void setNewsInfoId(String newsInfoId) {
        this.newsInfoId = newsInfoId;
    }

    public void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the parent attaches the layout and returns this bar, so the
        // lookups below search the bar's own children.
        View view = inflater.inflate(R.layout.nn_layout_action_bar,this);
        View child = view.findViewById(R.id.tv_input_comment);
        mTvInputComment = (TextView) child;

        // 调起输入评论框
        this.mTvInputComment.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (TextUtils.isEmpty(NNBomActionBar.this.getLastContent())) {
                    NNCommentSubmitActivity.Companion intentLauncher = NNCommentSubmitActivity.Companion;
                    Context context = NNBomActionBar.this.getContext();
                    // getNewsInfo may still be null here and is passed on as is.
                    intentLauncher.launchForNews(context, NNBomActionBar.this.getNewsInfo());
                } else {
                    NNCommentSubmitActivity.Companion intentLauncher = NNCommentSubmitActivity.Companion;
                    Context context = NNBomActionBar.this.getContext();
                    intentLauncher.launchForNewsFrom(context, NNBomActionBar.this.getNewsInfo(), NNBomActionBar.this.getLastContent());
                }

            }
        });

        // 加载出三个图标
        child = view.findViewById(R.id.btn_comment);
        mBtnComment = (NNCommentButton) child;

        child = view.findViewById(R.id.btn_thumb_up);
        mBtnThumbUp = (NNThumbUpButton) child;

        child = view.findViewById(R.id.btn_invest);
        mBtnInvest = (NNInvestButton) child;

        // 投资成功后，重新加载新闻的附加信息
        this.mBtnInvest.setOnInvestSuccess((Function0) (new Function0() {
            @Override
            public Object invoke() {
                onInvestSuccess();
                return Unit.INSTANCE;
            }

            public final void onInvestSuccess() {
                // Reloads with the current newsId so the invest count shown reflects the new
                // investment. A null id sends nothing.
                NNBomActionBar.this.loadAttachInfo(NNBomActionBar.this.getNewsId());
            }
        }));

        // Must run after the three buttons are found, because it sets the style on them.
        // updateInputStyle then reads the actionStyle it stored.
        this.applyActionStyle(context, attrs);

        this.updateInputStyle();
    }

    /**
     * 根据 actionStyle 来给评论输入框加背景
     */
    private void updateInputStyle() {
        // 如果是白色背景，则输入框也给白色背景
        switch (this.actionStyle) {
            // Any value other than 0 or 1 leaves the input's default colour and background.
            case 0:
                this.mTvInputComment.setTextColor(Color.parseColor("#999999"));
                Context context = this.getContext();
                Drawable commentForWhiteBg = context.getResources().getDrawable(R.drawable.comment_textview_for_white);
                this.mTvInputComment.setBackgroundDrawable(commentForWhiteBg);
                break;
            case 1:
                this.mTvInputComment.setTextColor(Color.parseColor("#bbbbbb"));
                context = this.getContext();
                Drawable commentForBlackBg = context.getResources().getDrawable(R.drawable.comment_textview_for_black);
                this.mTvInputComment.setBackgroundDrawable(commentForBlackBg);
        }

    }

    /**
     * 让投资按钮可投资
     */
    public final void enableInvest() {
        this.mBtnInvest.setCanInvest(true);
    }

    /**
     * 投资某新闻
     */
    public final void invest(AmountListener listener) {
        // With no item set, nothing happens and the listener is never called.
        NNNewsInfo newsInfo = this.newsInfo;
        if (newsInfo != null) {
            NNInvestButton investButton = this.mBtnInvest;

            Context context = this.getContext();
            investButton.checkInvestPermission(context, newsInfo,listener);
        }
    }

    /**
     * 如果可以评论的话，则显示评论图标和输入框，不可以评论就不能显示评论图标 ，且输入框中的回显就不是“写评论”，而是不能评论的提示
     */
    private void setCanComment(Boolean canComment) {
        // areEqual against true sends both null and false to the disabled branch.
        if (Intrinsics.areEqual(canComment, true)) {
            this.mBtnComment.setVisibility(View.VISIBLE);
            this.mTvInputComment.setVisibility(View.VISIBLE);
            this.mTvInputComment.setText((CharSequence) "写评论...");
            this.mTvInputComment.setClickable(true);
        } else {
            // This branch does not change the input's visibility. Clearing clickable stops the tap
            // from opening the submit screen.
            this.mBtnComment.setVisibility(View.GONE);
            this.mTvInputComment.setText((CharSequence) this.getContext().getString(R.string.nn_comment_unable));
            this.mTvInputComment.setClickable(false);
        }

    }

    /**
     * 读取 actionStyle 属性并应用到三个按钮
     */
    private void applyActionStyle(Context context, AttributeSet attrs) {
        // In the layout editor the attributes are not read, so actionStyle stays 0 and the buttons
        // keep their defaults.
        if (!this.isInEditMode()) {
            if (attrs != null) {
                TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ActionIcon);

                try {
                    // If the attribute is missing, the value defaults to 0, the white style.
                    this.actionStyle = ta.getInt( R.styleable.ActionIcon_actionStyle, 0);
                    this.mBtnComment.setActionStyle(this.actionStyle);
                    this.mBtnThumbUp.setActionStyle(this.actionStyle);
                    this.mBtnInvest.setActionStyle(this.actionStyle);
                } finally {
                    // Recycling in finally returns the TypedArray even if one of the button
                    // setters throws.
                    ta.recycle();
                }
            }

        }
    }

    /**
     * 加载 正文ID 对应的新闻的的附加信息
     */
    public final void loadAttachInfo(String newsId) {
        // A null id sends no request, and the buttons keep their previous numbers.
        if (newsId != null) {
            NNServerApi api = NNServerApi.get();
            Function1 onError = new AttachInfoError();
            Function1 onSuccess = new AttachInfoSuccess();
            // The null slot is left to the helper's default. Errors are logged and a result
            // updates the LiveData and the buttons.
            RxExtensionsKt.subscribeWithCallbacks$default(api.getInfoRelated(newsId), onError, null, onSuccess, 2, null);
        }
    }

    /**
     * A fetch failure is only logged, and the counts already shown stay unchanged.
     */
    private final class AttachInfoError extends Lambda implements Function1 {
        @Override
        public Object invoke(Object it) {
            this.handle((Throwable) it);
            return Unit.INSTANCE;
        }

        public final void handle(Throwable it) {
            LogUtil2.verbose(NNBomActionBar.this.tag, "获取新闻附加信息失败：" + it.getMessage());
        }

        AttachInfoError() {
            super(1);
        }
    }

    private final class AttachInfoSuccess extends Lambda implements Function1 {
        @Override
        public Object invoke(Object it) {
            this.handle((NNNewsAttachInfo) it);
            return Unit.INSTANCE;
        }

        /**
         * LiveData.setValue is the main-thread-only setter, so this callback must be delivered on
         * the main thread. Each button then gets its own count: comments, affirmations and
         * investors.
         */
        public final void handle(NNNewsAttachInfo it) {
            NNBomActionBar.this.getNewsAttachInfo().setValue(it);
            NNBomActionBar.this.mBtnComment.setTopRightNumber(it.getCommentNum());
            NNBomActionBar.this.mBtnComment.setNewsAttachInfo(it);
            NNBomActionBar.this.mBtnThumbUp.setTopRightNumber(it.getAffirmNum());
            NNBomActionBar.this.mBtnThumbUp.setNewsAttachInfo(it);
            NNBomActionBar.this.mBtnInvest.setTopRightNumber(it.getInvestPersonNum());
            NNBomActionBar.this.mBtnInvest.setNewsAttachInfo(it);
        }

        AttachInfoSuccess() {
            super(1);
        }
    }
}
