/*
 * Shows one equally weighted TextView tab per ViewPager page and draws a rounded bar along the
 * bottom edge under the current tab. setViewPager builds the tabs from the adapter's count and
 * titles, listens for page scrolls and selections, and posts an initial layout, indicator move and
 * selection. updateLayout derives the tab width from the view width and tab count. Each scroll
 * turns page plus offset into a horizontal offset that dispatchDraw applies before drawing the
 * tabs. Tapping a tab asks the pager to switch pages, and the change comes back through the same
 * listener.
 */
package com.netease.bima.appkit.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.bima.appkit.R;

/**
 * Tab strip for a ViewPager that draws a rounded indicator below the current tab.
 */
public class GLIndicatorView extends LinearLayout {

    protected ViewPager viewPager;
    protected Paint paint;
    protected int indicatorColor;
    protected Path indicatorPath;
    protected float indicatorWidth = 45.f;
    protected float indicatorHeight = 10.f;
    protected int tabCount;
    /**
     * Inset that centers the indicator inside one tab; indicatorPosition adds the scrolled tab
     * offset on top of it.
     */
    protected float indicatorLeft;
    protected float tabWidth;
    protected float indicatorPosition;
    protected ColorStateList textColor;
    protected float textSize;

    public GLIndicatorView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public GLIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GLIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GLIndicatorView);
        indicatorColor = typedArray.getColor(R.styleable.GLIndicatorView_indicator_color, getResources().getColor(R.color.white));
        textColor = typedArray.getColorStateList(R.styleable.GLIndicatorView_text_color);
        // The 14sp fallback is converted to pixels here, and addTab applies the size in pixel
        // units, so the value is not scaled twice.
        textSize = typedArray.getDimensionPixelSize(R.styleable.GLIndicatorView_text_size,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.GLIndicatorView_indicator_width, (int) indicatorWidth);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.GLIndicatorView_indicator_height, (int) indicatorHeight);
        typedArray.recycle();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);     // software layer

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(indicatorColor);
        // A corner radius of half the bar height rounds the short ends of the rectangle.
        paint.setPathEffect(new CornerPathEffect(indicatorHeight / 2.f));
        paint.setStyle(Paint.Style.FILL);

        indicatorPath = new Path();

        // Subclasses may adjust fields in setup before the indicator path is built from
        // indicatorWidth and indicatorHeight.
        setup();
        buildIndicatorPath();
    }

    protected void setup() {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    protected void updateLayout() {
        // Integer division by the tab count: a 1080 px view with 3 tabs gives 360 px tabs and an
        // indicator inset of (360 - 45) / 2 = 157.5.
        tabWidth = getWidth() / tabCount;
        indicatorLeft = (tabWidth - indicatorWidth) / 2.f;
    }

    private void buildIndicatorPath() {
        // The rectangle extends upward from y 0 to minus the height, so translating it to the
        // view's bottom edge makes it sit on that edge.
        indicatorPath.moveTo(0, 0);
        indicatorPath.lineTo(indicatorWidth, 0);
        indicatorPath.lineTo(indicatorWidth, -indicatorHeight);
        indicatorPath.lineTo(0, -indicatorHeight);
        indicatorPath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring keeps the translation off the child tabs, which are drawn
        // afterwards, on top of the indicator.
        canvas.save();
        canvas.translate(indicatorLeft + indicatorPosition, getHeight());
        canvas.drawPath(indicatorPath, paint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateIndicatorPosition(position, positionOffset);
        invalidate();
    }

    protected void updateIndicatorPosition(int position, float positionOffset) {
        // Page 1 scrolled halfway with 360 px tabs gives 1 * 360 + 0.5 * 360 = 540 px.
        indicatorPosition = position * tabWidth + positionOffset * tabWidth;
    }

    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        addTabs();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                GLIndicatorView.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                updateSelectedTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Posted so the width-based layout, the starting indicator position and the selected tab
        // are applied later from the pager's current item, not during this call.
        post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
                onPageScrolled(viewPager.getCurrentItem(), 0, 0);
                updateSelectedTab(viewPager.getCurrentItem());
            }
        });
    }

    private void updateSelectedTab(int currentItem) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                // The selected state lets the text color state list highlight the current tab.
                tab.setSelected(i == currentItem);
            }
        }
    }

    private void addTabs() {
        // The count is read once, so pages added to the adapter later get no tab.
        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i);
        }
    }

    public int getTabCount() {
        return tabCount;
    }

    protected void addTab(final int position) {
        TextView tab = new TextView(getContext());

        LinearLayout.LayoutParams params = createTabLayoutParams(position);
        tab.setLayoutParams(params);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tab.setText(viewPager.getAdapter().getPageTitle(position));
        tab.setTextColor(textColor);
        tab.setGravity(getTabGravity(position));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });

        addView(tab);
    }

    protected int getTabGravity(int position) {
        return Gravity.CENTER;
    }

    protected LayoutParams createTabLayoutParams(int position) {
        // Zero width with equal weight splits the width evenly, which matches the tabWidth that
        // updateLayout computes for the indicator.
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = 0;
        params.weight = 1;
        return params;
    }

    public void setTabTitle(int id, String title) {
        // Ids at or above the child count, and children that are not TextViews, are ignored.
        if (id < getChildCount()) {
            View view = getChildAt(id);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setText(title);
            }
        }
    }
}
