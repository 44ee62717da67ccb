/*
 * Replaces Toolbar's built-in title and navigation button with two TextViews of its own: a
 * horizontally centred title and a navigation view showing the icon as a left drawable beside an
 * optional description. The overridden setters keep the framework's versions empty, store each
 * value in a field and push it into the custom views when they exist, while setup builds those
 * views from whatever values are already stored. A SearchView child found after inflation hides
 * both views while it is open and shows them again on close. Measured width is forced to the
 * display width.
 */
package com.netease.bima.appkit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.common.R;

import im.yixin.util.sys.ScreenUtil;

public class CustomToolbar extends Toolbar {
    /**
     * Mirrors of values Toolbar would normally show itself; the overrides below store them here
     * and keep the framework's own title and navigation button empty.
     */
    private CharSequence title, navigationDescription;
    private Drawable navigationIcon;
    private TextView titleView, navigationView;
    private int titleTextColor, titleTextAppearance;
    private View.OnClickListener navigationClickListener;

    public CustomToolbar(Context context) {
        super(context);
        setup(context, null);
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public CustomToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    /**
     * Title first, then navigation. Both read fields the overriding setters may already have
     * stored before setup runs (setup runs only after the superclass constructor returns) and copy
     * them into the new views.
     */
    private void setup(final Context context, AttributeSet attrs) {
        setupTitle(context);
        setupNavigation(context);
    }

    private void setupNavigation(final Context context) {
        // Removing any existing view with this id first keeps a repeated setup from adding a
        // second navigation view.
        View view = findViewById(R.id.toolbar_navigation_id);
        if (view != null) {
            removeView(view);
        }

        navigationView = new TextView(context);
        navigationView.setId(R.id.toolbar_navigation_id);
        navigationView.setText(navigationDescription);
        // A colour of 0 counts as unset, so the TextView keeps its default colour.
        if (titleTextColor != 0)
            navigationView.setTextColor(titleTextColor);
        navigationView.setPadding(ScreenUtil.dip2px(16), 0, ScreenUtil.dip2px(16), 0);
        navigationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        navigationView.setCompoundDrawablesWithIntrinsicBounds(navigationIcon, null, null, null);

        applyNavigationVisibility();

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(navigationView, layoutParams);

        // Default action is the activity's back press; a listener stored earlier by
        // setNavigationOnClickListener replaces it just below.
        navigationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        if (navigationClickListener != null)
            navigationView.setOnClickListener(navigationClickListener);
    }

    /**
     * Shown with an icon or a description. setNavigationIcon and setNavigationContentDescription
     * apply it again; bindSearchView's listeners also change it.
     */
    private void applyNavigationVisibility() {
        // Hidden only when there is neither an icon nor a non-empty description; either one alone
        // makes it visible.
        if (navigationIcon == null && TextUtils.isEmpty(navigationDescription)) {
            navigationView.setVisibility(GONE);
        } else {
            navigationView.setVisibility(VISIBLE);
        }
    }

    /**
     * Same remove-and-recreate pattern as the navigation view; the title is 18sp and centred
     * through Toolbar.LayoutParams gravity.
     */
    private void setupTitle(final Context context) {
        View view = findViewById(R.id.toolbar_center_title_id);
        if (view != null) {
            removeView(view);
        }

        titleView = new TextView(context);
        titleView.setId(R.id.toolbar_center_title_id);
        titleView.setText(title);
        if (titleTextColor != 0)
            titleView.setTextColor(titleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        addView(titleView, layoutParams);
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The framework title is kept empty so only titleView shows text.
        super.setTitle("");
        // The full title is stored, so getTitle returns it untruncated even when the view shows a
        // shortened form.
        this.title = title;
        if (titleView != null && title != null) {
            // Over 16 characters shows the first 15 plus "...", so a 20-character title appears as
            // 18 characters. A null title is stored but leaves the view's text unchanged.
            if (title.length() > 16) {
                title = title.subSequence(0, 15) + "...";
            }
            titleView.setText(title);
        }
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        // Passing null to super keeps the framework navigation button from showing; the icon goes
        // to navigationView as a left compound drawable instead.
        super.setNavigationIcon(null);
        this.navigationIcon = icon;
        if (navigationView != null) {
            navigationView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            applyNavigationVisibility();
        }

    }

    @Override
    public void setNavigationContentDescription(@Nullable CharSequence description) {
        this.navigationDescription = description;
        if (navigationView != null) {
            navigationView.setText(navigationDescription);
            applyNavigationVisibility();
        }
    }

    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
        this.titleTextColor = color;
        if (titleView != null) {
            titleView.setTextColor(titleTextColor);
        }
    }

    @Override
    public void setTitleTextAppearance(Context context, @StyleRes int resId) {
        super.setTitleTextAppearance(context, resId);
        this.titleTextAppearance = resId;
        if (titleView != null) {
            titleView.setTextAppearance(context, titleTextAppearance);
        }
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        // Stored so a later setupNavigation reuses it, and also applied at once to the current
        // navigation view found by id.
        super.setNavigationOnClickListener(listener);
        navigationClickListener = listener;
        View view = findViewById(R.id.toolbar_navigation_id);
        if (view != null) {
            view.setOnClickListener(navigationClickListener);
        }
    }

    /**
     * 当 search view 展开时 隐藏toolbar的标题和导航view，关闭时恢复显示
     */
    public void bindSearchView(SearchView searchView) {
        // Returning false lets SearchView go on with its own close handling. Both views become
        // visible here regardless of the icon/description rule in applyNavigationVisibility.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                titleView.setVisibility(VISIBLE);
                navigationView.setVisibility(VISIBLE);
                return false;
            }
        });
        searchView.setOnSearchClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(GONE);
                navigationView.setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured width becomes the full display width, while the height keeps what Toolbar
        // measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽度固定为屏幕宽度
        int width = ScreenUtil.getDisplayWidth(getContext());
        int heightMeasureSpecFinal = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                MeasureSpec.EXACTLY);
        int widthMeasureSpecFinal = MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpecFinal, heightMeasureSpecFinal);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first direct SearchView child is bound; later or nested ones are not.
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child instanceof SearchView) {
                bindSearchView((SearchView) child);
                break;
            }
        }
    }
}
