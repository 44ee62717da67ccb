/*
 * A full-area placeholder that shows a message, an image and an optional button for the empty,
 * load-failure and network-error states. Its initial texts, button flag, image and theme can come
 * from layout attributes. Callers then switch states with showState, showLoadError,
 * showNetworkError or showApiError, all of which end in applyState. A button tap runs whatever
 * btnClickListener holds at the moment of the tap. A non-zero themeType switches the view to a
 * dark look and makes every later state use the dark bear icon.
 */
package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.NetworkUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.ApiException;

import java.util.HashMap;

/**
 *
 * 空内容 / 加载失败 / 网络错误 状态
 */
public final class NNCommonStateView extends FrameLayout{
    private String message = "没有内容哦";

    private String btnMessage ="重试";

    /**
     * Held as a nullable Integer; setImgResourceId falls back to the empty-load icon for display
     * when it is null.
     */
    @DrawableRes
    private  Integer imgResourceId = EmptyStateIcons.getEmptyLoadIcon();

    /**
     * Read only by updateBtnVisibility. The state methods set the button's visibility directly and
     * do not change this flag.
     */
    private Boolean showBtn = false;

    /**
     * 0 is the light look: dark text on white. Any other value gives white text on purple and
     * forces the dark bear icon.
     */
    private int themeType = 0;

    /**
     * Called with no arguments when tv_btn is tapped. A null value makes taps do nothing.
     */
    private Function0<Unit> btnClickListener;

    public final String getMessage() {
        return this.message;
    }

    /**
     * Writes the text to tv_msg straight away, so it can be called before or after the view is
     * shown.
     */
    public final void setMessage( String message) {
        this.message = message;
        TextView msgView = (TextView)this.getCachedView(R.id.tv_msg);
        msgView.setText(this.message);
    }

    public final String getBtnMessage() {
        return this.btnMessage;
    }

    public final void setBtnMessage( String btnMessage) {
        this.btnMessage = btnMessage;
        TextView btnView = (TextView)this.getCachedView(R.id.tv_btn);
        btnView.setText(this.btnMessage);
    }

    @Nullable
    public final Integer getImgResourceId() {
        return  this.imgResourceId;
    }

    /**
     * The field keeps the given value, even null, while the image shows the empty-load icon when
     * it is null.
     */
    public final void setImgResourceId(@Nullable  Integer imgResourceId) {
        this.imgResourceId = imgResourceId;
        ImageView imgView = (ImageView)this.getCachedView(R.id.iv_img);

        imgView.setImageResource(imgResourceId!=null?imgResourceId:EmptyStateIcons.getEmptyLoadIcon());
    }

    public final void setShowBtn( Boolean showBtn) {
        this.showBtn = showBtn;
        this.updateBtnVisibility();
    }

    public final int getThemeType() {
        return this.themeType;
    }

    /**
     * Theme 0 only resets colours and leaves the current image alone. Other values also replace
     * the image with the dark bear icon.
     */
    public final void setThemeType(int themeType) {
        this.themeType = themeType;
        if(themeType == 0){
            View findView = this.getCachedView(R.id.tv_msg);
            TextView view = (TextView)findView;
            view.setTextColor(getContext().getResources().getColor(R.color.nn_color_2222));
            this.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }else{
            TextView view = (TextView)this.getCachedView(R.id.tv_msg);
            view.setTextColor(getContext().getResources().getColor(R.color.white));
            this.setBackgroundColor(getContext().getResources().getColor(R.color.nnpurple));
            this.setImgResourceId(EmptyStateIcons.getDarkBearIcon());

        }
    }

    @Nullable
    public final Function0<Unit> getBtnClickListener() {
        return this.btnClickListener;
    }


    public final  void setBtnClickListener(@Nullable Function0<Unit> btnClickListener) {
        this.btnClickListener = btnClickListener;
    }


    private final String TAG = "NNCommonStateView";

    public NNCommonStateView(@NonNull Context context) {
        this(context, null);
    }

    public NNCommonStateView(@NonNull Context context,  AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public NNCommonStateView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs);
    }

    /**
     * The button is labelled as a refresh, and its tap runs onBtnClick.
     */
    public final  void showNetworkError( Function0<Unit> onBtnClick) {
        this.showState("网络连接失败，请检查网络后重试", EmptyStateIcons.getEmptyIcon(), "刷新", onBtnClick);
    }

    /**
     * Fills Kotlin-style default arguments. Bit 2 clears message, bit 4 clears imgResId and bit 8
     * clears btnText; onBtnClick is always passed through. For example, mask 14 (2|4|8) clears all
     * three, while mask 12 (4|8) keeps the message.
     */
    public static void showLoadError$default(NNCommonStateView view, Function0 onBtnClick, String message, Integer imgResId, String btnText, int mask, Object marker){
        if((mask & 2)!=0) {
            message=null;
        }
        if((mask & 4)!=0) {
            imgResId=null;
        }
        if((mask & 8)!=0) {
            btnText=null;
        }
        view.showLoadError(onBtnClick, message, imgResId, btnText);
    }


    /**
     * Each null argument falls back to the generic load-failure text, the message-empty icon or
     * the retry label, so the button is always shown.
     */
    public final  void showLoadError( Function0<Unit> onBtnClick, @Nullable String meg, @Nullable  Integer imgResId, @Nullable String btnText) {
        Intrinsics.checkParameterIsNotNull(onBtnClick, "onBtnClick");
        this.showState(meg!= null?meg:"加载失败，可点击重试",imgResId!= null?imgResId:EmptyStateIcons.getMessageEmptyIcon(),btnText!= null?btnText:"重试",onBtnClick);
    }

    /**
     * Same default scheme with four bits: 1 message, 2 imgResId, 4 btnText and 8 onBtnClick.
     */
    public static void showState$default( NNCommonStateView view, String message, Integer imgResId, String btnText, Function0 onBtnClick, int mask, Object marker) {
        if ((mask & 1) != 0) {
            message = null;
        }

        if ((mask & 2) != 0) {
            imgResId = null;
        }

        if ((mask & 4) != 0) {
            btnText = null;
        }
        if ((mask & 8) != 0) {
            onBtnClick = null;
        }

        view.showState(message, imgResId, btnText, onBtnClick);
    }

    /**
     * Overloads for Kotlin callers that leave the trailing arguments to their defaults.
     */
    public final void showState() {
        // Mask 15 clears all four values, giving the default text, the empty-load icon and no
        // button.
        showState$default(this, null, null, null, null, 15, null);
    }

    /**
     * Mask 14 keeps only the message.
     */
    public final void showState(String message) {
        showState$default(this, message, null, null, null, 14, null);
    }

    /**
     * Mask 14 clears message, image and button text, so every default of showLoadError applies.
     */
    public final void showLoadError(Function0<Unit> onBtnClick) {
        showLoadError$default(this, onBtnClick, null, null, null, 14, null);
    }

    /**
     * Mask 12 keeps the given message and defaults the image and button text.
     */
    public final void showLoadError(Function0<Unit> onBtnClick, String message) {
        showLoadError$default(this, onBtnClick, message, null, null, 12, null);
    }

    /**
     * A null btn is passed on unchanged, so applyState hides the button. The message and image get
     * defaults here.
     */
    public final  void showState( String message, @Nullable  Integer imgResId, @Nullable String btn, @Nullable Function0<Unit> onBtnClick) {
       this.applyState(message!= null?message:"没有内容哦",imgResId!= null?imgResId:EmptyStateIcons.getEmptyLoadIcon(),btn,onBtnClick);

    }

    /**
     * A null message keeps the text already shown. The listener is replaced only when the button
     * is shown. The view itself is made visible last, which undoes an earlier hide.
     */
    public final  void applyState(@Nullable String message, @Nullable  Integer imgResId, @Nullable String btnText, @Nullable  Function0<Unit> btnClick) {
        if (message != null) {
            this.setMessage(message);
        }

        // The dark theme overrides whatever image the caller asked for.
        if (this.themeType != 0) {
            imgResId = EmptyStateIcons.getDarkBearIcon();
        }

        this.setImgResourceId(imgResId);
        CharSequence btnTextSeq = (CharSequence)btnText;
        boolean hideBtn = true;
        boolean isEmpty = btnTextSeq == null || btnTextSeq.length() == 0;
        // 没有按钮文字时隐藏按钮
        if (isEmpty ^ true) {
            hideBtn = false;
        }

        TextView btnView;
        if (hideBtn) {
            btnView = (TextView)this.getCachedView(R.id.tv_btn);
            // INVISIBLE keeps the button's space in the layout, unlike the GONE that
            // updateBtnVisibility uses.
            btnView.setVisibility(View.INVISIBLE);
        } else {
            btnView = (TextView)this.getCachedView(R.id.tv_btn);
            btnView.setVisibility(View.VISIBLE);
            this.btnClickListener = btnClick;
            this.setBtnMessage(btnText);
        }

        this.setVisibility(View.VISIBLE);
    }


    /**
     * Chooses a state by error code. -1, -3 and any other code, including null, show the exception
     * message. -2 shows the network error. 3003, 10008 and 2005 show the generic load-failure text
     * instead of the exception message.
     */
    public final  void showApiError( ApiException th,  Function0<Unit> onBtnClick) {
        Intrinsics.checkParameterIsNotNull(th, "th");
        Intrinsics.checkParameterIsNotNull(onBtnClick, "onBtnClick");
        Integer code = th.getCode();

        if(code != null && code.intValue() == -1){
            showLoadError$default(this, onBtnClick, th.getMessage(), null,null, 12,null);

        }else if(code != null && code.intValue() == -2){

            this.showNetworkError(onBtnClick);

        }else if(code != null && code.intValue() == -3){
            showLoadError$default(this, onBtnClick, th.getMessage(), null, null, 12, null);

        }else{
            if((code != null && code.intValue() == 3003) || (code != null && code.intValue() == 10008) || (code != null && code.intValue() == 2005)){
                showLoadError$default(this, onBtnClick,(String)null,   (Integer)null,(String)null,14, (Object)null);
            }else {
                showLoadError$default(this, onBtnClick, th.getMessage(), null, null, 12, null);
            }
        }
    }


    /**
     * Does nothing while the network is connected. Otherwise it shows the network error with a
     * wrapped click that checks connectivity again when tapped and runs onBtnClick only if a
     * connection exists then.
     */
    public final  void showLoginGuardedRetry( Function0<Unit> onBtnClick) {
        Intrinsics.checkParameterIsNotNull(onBtnClick, "onBtnClick");
        if (!NetworkUtil2.isNetworkConnected()) {
          NetworkGuardedAction action = new NetworkGuardedAction(onBtnClick);
          this.showNetworkError((Function0)action);
        }
    }


    public final void hide(){
        setVisibility(GONE);
    }

    /**
     * The layout is inflated before the attributes are applied, because each setter writes into
     * child views. The fields already hold their initial values here, since Java runs field
     * initializers right after super().
     */
    private  void initViews(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.nn_layout_state_view, this);
        applyStyleAttributes(context,attrs);

        ((TextView)this.getCachedView(R.id.tv_msg)).setText(this.message);
        ((TextView)this.getCachedView(R.id.tv_btn)).setText(this.btnMessage);
        updateBtnVisibility();

        View childView = this.getCachedView(R.id.tv_btn);
        TextView textBtn = (TextView) childView;
        // The listener reads btnClickListener at tap time, so later changes by applyState or
        // setBtnClickListener take effect without registering again.
        textBtn.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {

            @Override
            public final void onClick(View clickView) {
                Function0<Unit> it = NNCommonStateView.this.getBtnClickListener();
                if (it != null) {
                    it.invoke();
                }

            }

        }));

    }

    private void updateBtnVisibility(){
        View view = this.getCachedView(R.id.tv_btn);
        TextView btnView = (TextView)view;
        if (btnView != null) {
            // areEqual treats a null showBtn as false, so the button becomes GONE.
            btnView.setVisibility(Intrinsics.areEqual(this.showBtn, true) ? View.VISIBLE : View.GONE);
        }
    }


    private void applyStyleAttributes(Context context, AttributeSet attrs){
        // attrs is null when the view is built in code, and then the field defaults stay.
        if (attrs!= null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NNCommonStateView);
            try{

                setMessage(array.getString(R.styleable.NNCommonStateView_msg));
                setBtnMessage(array.getString(R.styleable.NNCommonStateView_btnTxt));
                setShowBtn(array.getBoolean(R.styleable.NNCommonStateView_isShowBtn, false));
                setImgResourceId(array.getResourceId(R.styleable.NNCommonStateView_imgDrawable, EmptyStateIcons.getEmptyLoadIcon()));
                setThemeType(array.getInt(R.styleable.NNCommonStateView_themeType, 0));
            }finally{

                // The TypedArray is recycled even if a setter throws.
                array.recycle();
            }
        }

    }

    private HashMap viewCache;

    /**
     * Same lazy id-to-view cache: the map is created on first use, and a null lookup result is
     * retried on the next call.
     */
    public View getCachedView(int id) {
        if(viewCache==null){
            viewCache = new HashMap ();
        }

        View cachedView = (View) viewCache.get(id);
        if (cachedView == null) {
            cachedView = findViewById(id);
            viewCache.put(id,cachedView);
        }

        return cachedView;
    }
}
