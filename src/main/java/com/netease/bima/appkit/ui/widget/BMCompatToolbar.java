/*
 * Custom toolbar that inflates its own layout of background layers, a status-bar spacer, an
 * up-indicator icon, left, title and right texts and a divider line, and offers setters for each.
 * The spacer and its background are sized to the system status bar on KitKat and later and hidden
 * before it, and getToolbarHeight adds the same height, so scroll fades and BMCompatToolbarSpace
 * use the height that is drawn. setupWithOptions applies a ToolbarOptions in one call. Clicks on
 * the up icon, and on the left text once setupWithOptions has run, go to a caller's listener if
 * one is set and otherwise to the hosting AppCompatActivity's back handling.
 */
package com.netease.bima.appkit.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.bima.appkit.R;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.statusbar.StatusBarDarkMode;

import im.yixin.util.sys.ScreenUtil;

public class BMCompatToolbar extends RelativeLayout {

    /**
     * The layer whose alpha, color and resource setBackgroundAlpha, setBackgroundColor and
     * setupWithOptions change.
     */
    private View compactBackground;
    /**
     * Sized or hidden together with statusBar.
     */
    private View statusBarBackground;

    /**
     * Shown or hidden together with the toolbar layout by setToolbarVisibility.
     */
    private View toolbarBackground;

    private View line;
    private TextView leftText;
    private TextView titleText;
    private TextView rightText;

    private View statusBar;

    private RelativeLayout toolbarLayout;

    private ImageButton upIndicator;
    /**
     * Stored separately, so getTitle returns the last value passed to setTitle.
     */
    private CharSequence title;
    /**
     * Caller's override for up-indicator clicks; null means default back handling.
     */
    private View.OnClickListener upIndicatorListener;

    public BMCompatToolbar(Context context) {
        super(context);
        initViews();
    }

    public BMCompatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BMCompatToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BMCompatToolbar(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as the parent, so the ids below are found among its children.
        View.inflate(getContext(), R.layout.widget_compat_toolbar, this);
        compactBackground = findViewById(R.id.compat_toolbar_bg);
        statusBarBackground = findViewById(R.id.compat_toolbar_bg_status_bar);
        toolbarBackground = findViewById(R.id.compat_toolbar_bg_toolbar_layout);
        line = findViewById(R.id.compat_toolbar_line);
        titleText = (TextView) findViewById(R.id.compat_toolbar_title);
        // Width is screen width minus dip2px(210), used as both minimum and maximum so the title's
        // width is fixed whatever its text; if dip2px(210) is 420 on a 720 px screen, the title is
        // 300 px. It is computed once and isn't updated on rotation.
        int availWidth = ScreenUtil.getDisplayWidth(getContext()) - ScreenUtil.dip2px(42 + 168);
        titleText.setMaxWidth(availWidth);
        titleText.setMinWidth(availWidth);
        leftText = (TextView) findViewById(R.id.compat_toolbar_left);
        rightText = (TextView) findViewById(R.id.compat_toolbar_right);
        statusBar = findViewById(R.id.compat_toolbar_status_bar);
        toolbarLayout = (RelativeLayout) findViewById(R.id.compat_toolbar_layout);
        upIndicator = (ImageButton) findViewById(R.id.compat_toolbar_up_indicator);
        // The up icon always goes through clickListener, which chooses the caller's listener or
        // back handling at click time, so setOnUpIndicatorClickListener works after construction.
        upIndicator.setOnClickListener(clickListener);
        updateStatusBarHeight();
    }

    private void updateStatusBarHeight() {
        if (statusBar != null) {
            // Must agree with getToolbarHeight, which adds the status bar height only from KitKat
            // on.
            if (BMCompatToolbar.isPreKitKat()) {
                statusBar.setVisibility(GONE);//hide immersive status bar
                statusBarBackground.setVisibility(GONE);
            } else {
                int statusBarHeight = ScreenUtil.getStatusBarHeight(getContext());
                setViewHeight(statusBar, statusBarHeight);
                setViewHeight(statusBarBackground, statusBarHeight);
            }
        }
    }

    /**
     * Needs the view to already have layout params, as views inflated into this layout do.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Only the background and divider fade; texts and icons stay opaque, and the title fades
     * separately through setTitleAlpha.
     */
    public void setBackgroundAlpha(float alpha) {
        if (compactBackground != null) {
            compactBackground.setAlpha(alpha);
        }
        if (line != null) {
            line.setAlpha(alpha);
        }
    }

    public void setTitleAlpha(float alpha) {
        if (getTitleTextView() != null) {
            getTitleTextView().setAlpha(alpha);
        }
    }

    /**
     * Overrides View.setBackgroundColor to color the background layer instead of this view, so
     * setBackgroundAlpha still controls the color.
     */
    public void setBackgroundColor(int color) {
        getCompactBackground().setBackgroundColor(color);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public CharSequence getTitle() {
        return title;
    }

    /**
     * Empty or null text hides the left text, so it takes no space.
     */
    public void setLeftText(CharSequence text) {
        if (leftText != null) {
            leftText.setText(text);
            leftText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    /**
     * A later setLeftText with non-empty text shows the left text again, since that method sets
     * visibility from the text.
     */
    public void setHomeAsUpIndicator(boolean visible) {
        upIndicator.setVisibility(visible ? VISIBLE : GONE);
        leftText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Empty or null text hides the right text; setupWithOptions relies on this when
     * options.rightText is unset.
     */
    public void setRightText(CharSequence text) {
        if (rightText != null) {
            rightText.setText(text);
            rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        if (titleText != null) {
            titleText.setOnClickListener(listener);
        }
    }

    private static boolean isPreKitKat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * Full drawn height of the bar: the dimension value plus, from KitKat on, the status bar
     * height; a 96 px dimension with a 50 px status bar gives 146.
     */
    public static int getToolbarHeight(Context context) {
        int height = (int) context.getResources().getDimension(R.dimen.top_action_bar_height);
        if (!isPreKitKat()) {
            height += ScreenUtil.getStatusBarHeight(context);
        }
        return height;
    }

    public void setOnRightClickListener(OnClickListener listener) {
        if (rightText != null) {
            rightText.setOnClickListener(listener);
        }
    }

    /**
     * setupWithOptions points this at the up/back dispatch, and CompatToolbarBinder then replaces
     * it with its own listener.
     */
    public void setOnLeftClickListener(OnClickListener listener) {
        if (leftText != null) {
            leftText.setOnClickListener(listener);
        }
    }

    public void setTitleBackground(Drawable drawable) {
        if (titleText != null) {
            ViewCompat.setBackground(titleText, drawable);
        }
    }

    protected View getCompactBackground() {
        return compactBackground;
    }

    public View getLine() {
        return line;
    }

    public TextView getLeftTextView() {
        return leftText;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public TextView getTitleTextView() {
        return titleText;
    }

    protected View getStatusBar() {
        return statusBar;
    }

    public RelativeLayout getToolbarLayout() {
        return toolbarLayout;
    }

    public View getUpIndicator() {
        return upIndicator;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        setHomeAsUpIndicator(enabled);
    }

    /**
     * Takes effect on the next click; null restores the default back handling.
     */
    public void setOnUpIndicatorClickListener(OnClickListener listener) {
        upIndicatorListener = listener;
    }

    /**
     * Changes only the toolbar layout and its background layer; the status-bar views keep their
     * visibility.
     */
    public void setToolbarVisibility(int visible) {
        getToolbarLayout().setVisibility(visible);
        toolbarBackground.setVisibility(visible);
    }

    private OnClickListener defaultBackListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back handling runs only when the view's context is itself an AppCompatActivity; with
            // a wrapped context the click does nothing.
            if (getContext() instanceof AppCompatActivity) {
                ((AppCompatActivity) getContext()).onBackPressed();
            }
        }
    };
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (upIndicatorListener != null) {
                upIndicatorListener.onClick(v);
            } else {
                defaultBackListener.onClick(v);
            }
        }
    };

    /**
     * Returns the dispatching listener, not the one set by the caller, so other views can trigger
     * the same up-or-back choice.
     */
    public OnClickListener getUpIndicatorListener() {
        return clickListener;
    }

    /**
     * Sets text, background, divider and back-icon colors from fixed color resources. The status
     * bar background is changed only in the light branch, so switching back to dark doesn't undo
     * it.
     */
    public void setDarkTheme(boolean dark) {
        @ColorInt int fgColor;
        @ColorInt int bgColor;
        @DrawableRes int backIcon;
        @ColorInt int lineColor;
        if (dark) {
            fgColor = ContextCompat.getColor(getContext(), R.color.white);
            bgColor = ContextCompat.getColor(getContext(), R.color.black);
            backIcon = R.drawable.white_back_icon;
            lineColor = ContextCompat.getColor(getContext(), R.color.transparent);
        } else {
            fgColor = ContextCompat.getColor(getContext(), R.color.black);
            bgColor = ContextCompat.getColor(getContext(), R.color.white);
            backIcon = R.drawable.black_back_icon;
            lineColor = ContextCompat.getColor(getContext(), R.color._cccccc);
            if (null != statusBar && !BMCompatToolbar.isPreKitKat() && !StatusBarDarkMode.isDarkModeSupported()) {
                statusBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_opacity_30));
            }
        }
        // Goes through the overridden setBackgroundColor, so the color lands on the background
        // layer.
        setBackgroundColor(bgColor);
        getLeftTextView().setTextColor(fgColor);
        getTitleTextView().setTextColor(fgColor);
        getRightTextView().setTextColor(fgColor);
        line.setBackgroundColor(lineColor);
        upIndicator.setImageResource(backIcon);
    }

    public void setupWithOptions(ToolbarOptions options) {
        setTitle(options.title);
        setDarkTheme(options.darkTheme);
        // The left label is always this fixed string; options.leftText is read only by
        // SupportToolbarBinder.
        setLeftText("返回");
        setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view);
            }
        });
        // When both are set the color wins, because it is applied after the resource and replaces
        // that background.
        if (options.backgroundRes != 0) {
            getCompactBackground().setBackgroundResource(options.backgroundRes);
        }
        if (options.backgroundColor != 0) {
            getCompactBackground().setBackgroundColor(options.backgroundColor);
        }
        // Must come after setLeftText, which made the left text visible; if either option turns
        // the indicator off, this hides both the icon and the label.
        setHomeAsUpIndicator(options.showUpIndicator && !options.hideLeftIcon);
        setRightText(options.rightText);
    }
}
