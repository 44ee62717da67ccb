/*
 * Shows one title column per ViewPager page in a row and draws a small rounded bar under the
 * selected title. setViewPager builds the titles from the adapter and forwards page scrolls to
 * updateIndicator, which blends the sizes of the current and next titles, moves the bar's x
 * position, and redraws; onDraw paints the bar along the bottom edge. bindAppBarLayout
 * additionally shrinks the selected title as the app bar collapses, but only while no page scroll
 * is running. currentPosition, scrolling and selectedTextSize are shared between these listeners
 * and the title click handlers.
 */
package com.netease.bima.appkit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.bima.appkit.R;

import im.yixin.util.sys.ScreenUtil;

public class GLFeedIndicatorView extends LinearLayout {
    /**
     * Collapse distance of 25dp over which the selected title shrinks from textSize down to
     * textSizeVerticalSmall.
     */
    private final int offsetThreshold = ScreenUtil.dip2px(25);
    protected int indicatorColor, textColor;
    /**
     * All in pixels: textSize is the selected title, textSizeSmall the unselected ones,
     * textSizeVerticalSmall the selected title at full collapse, childPadding the gap after each
     * column.
     */
    protected float textSize, textSizeSmall, textSizeVerticalSmall, childPadding;

    /**
     * Index of the selected page, set from onPageSelected and read by click handling, the idle
     * reset and app bar resizing.
     */
    private int currentPosition;
    protected Paint paint;
    protected int pageCount;
    /**
     * This initializer runs before init sets textSize, so init assigns the starting size. It is
     * updated later by recordTextSize.
     */
    private float selectedTextSize = textSize;
    /**
     * indicatorX is the bar's left edge in this view's coordinates; width and height define the
     * drawn path.
     */
    protected float indicatorX, indicatorWidth = ScreenUtil.dip2px(10), indicatorHeight = ScreenUtil.dip2px(3);
    private Path indicatorPath;
    protected ViewPager viewPager;
    private AppBarLayout appBarLayout;
    /**
     * True while the pager is being dragged or a click-started smooth scroll runs; app bar offsets
     * are ignored then so the two kinds of resizing do not conflict.
     */
    private boolean scrolling;

    public interface OnChildClickListener {
        void onChildClick(int currentPosition, int prePosition);
    }

    private OnChildClickListener childClickListener;

    public GLFeedIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public GLFeedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GLFeedIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GLIndicatorView);
        indicatorColor = a.getColor(R.styleable.GLIndicatorView_indicator_color, getResources().getColor(R.color.white));
        textColor = a.getColor(R.styleable.GLIndicatorView_text_color, getResources().getColor(R.color.textColorPrimary));
        textSize = a.getDimensionPixelSize(R.styleable.GLIndicatorView_text_size, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        selectedTextSize = textSize;
        textSizeSmall = a.getDimensionPixelSize(R.styleable.GLIndicatorView_text_size_small, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        textSizeVerticalSmall = a.getDimensionPixelSize(R.styleable.GLIndicatorView_text_size_vertical_scroll_small, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        childPadding = a.getDimensionPixelSize(R.styleable.GLIndicatorView_child_padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics()));
        a.recycle();

        setLayerType(LAYER_TYPE_HARDWARE, null);
        // Filled paint whose corner effect rounds the bar with a radius of half its height.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(indicatorColor);
        paint.setPathEffect(new CornerPathEffect(indicatorHeight / 2));
        paint.setStyle(Paint.Style.FILL);
        indicatorPath = new Path();
        // onInit runs before the path is built, so a subclass changing indicatorWidth or
        // indicatorHeight there changes the path, though the corner radius already came from the
        // earlier height. It runs inside the superclass constructor, before a subclass's own field
        // initializers.
        onInit();
        buildIndicatorPath();
    }

    protected void onInit() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onSizeUpdated();
    }

    protected void onSizeUpdated() {
    }

    private void buildIndicatorPath() {
        // The rectangle spans y from 0 up to -indicatorHeight, so once onDraw moves the origin to
        // the bottom edge the bar sits on the bottom of the view.
        indicatorPath.moveTo(0, 0);
        indicatorPath.lineTo(indicatorWidth, 0);
        indicatorPath.lineTo(indicatorWidth, -indicatorHeight);
        indicatorPath.lineTo(0, -indicatorHeight);
        indicatorPath.close();
    }

    public void updateIndicator(int position, float positionOffset) {
        // Font blending is skipped when selected and unselected sizes are equal.
        if (textSizeSmall != textSize)
            updateTextSizes(position, positionOffset);
        updateIndicatorPosition(position, positionOffset);
        invalidate();
    }

    private void updateTextSizes(int position, float positionOffset) {
        TextView currentTextView = getTitleView(position);
        TextView nextTextView = getTitleView(position + 1);
        // Example: small 40px, selected 56px, offset 0.25 gives the current title 40 + 16 × 0.75 =
        // 52px and the next 40 + 16 × 0.25 = 44px. position must be a valid child; next is null on
        // the last page and skipped.
        currentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall + (selectedTextSize - textSizeSmall) * (1 - positionOffset));
        if (null != nextTextView)
            nextTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall + (selectedTextSize - textSizeSmall) * positionOffset);
    }

    protected void updateIndicatorPosition(int position, float positionOffset) {
        float currentChildTotalOffset = 0;
        // Adds the width plus childPadding of every earlier column, matching the right margin
        // addTitleView gives each column.
        for (int i = 0; i < position; i++) {
            View child = getChildAt(i);
            currentChildTotalOffset += child.getMeasuredWidth() + childPadding;
        }
        float startX = getChildAt(position).getMeasuredWidth() / 2 - indicatorWidth / 2 + getPaddingLeft() + currentChildTotalOffset;
        int nextPosition = Math.min(getChildCount() - 1, position + 1);
        // endX is really the distance between the centres of this column and the next, as the
        // indicatorWidth terms cancel. Example: widths 100 and 80, padding 20, bar 10, left
        // padding 0: startX 45, distance 110, offset 0.5 gives 100, the bar centred at 105 halfway
        // between centres 50 and 160. On the last column nextPosition is clamped to itself.
        float endX = getChildAt(position).getMeasuredWidth() / 2 + indicatorWidth / 2 + childPadding + getChildAt(nextPosition).getMeasuredWidth() / 2 - indicatorWidth / 2;
        indicatorX = startX + endX * positionOffset;
    }

    public void setViewPager(ViewPager viewPager) {
        // The pager's adapter must already be set, because addPageTitles reads its count and
        // titles.
        this.viewPager = viewPager;
        addPageTitles();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                GLFeedIndicatorView.this.updateIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging sets the flag and settling leaves it alone. On idle every title but the
                // selected one is forced back to textSizeSmall, clearing any size left partway by
                // the blending.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrolling = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    for (int i = 0; i < getChildCount(); i++) {
                        if (i != currentPosition) {
                            getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                        }
                    }
                }
            }
        });
    }

    private void addPageTitles() {
        pageCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < pageCount; i++)
            addTitleView(i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // save and restore keep the translation to the bottom edge from affecting anything drawn
        // afterwards.
        canvas.save();
        canvas.translate(indicatorX, getHeight());
        canvas.drawPath(indicatorPath, paint);
        canvas.restore();
    }

    /**
     * 根据AppBarLayout的垂直偏移调整当前标题的字号
     */
    private void updateTextSizeByOffset(int verticalOffset, TextView child) {
        int abs = Math.abs(verticalOffset);
        float textSize;
        // Example: textSize 56px, textSizeVerticalSmall 40px, threshold 75px, offset -30: 56 -
        // 30/75 × 16 = 49.6px. The clamps keep the result between the two sizes.
        if (abs == 0) {
            textSize = this.textSize;
        } else if (abs >= offsetThreshold) {
            textSize = textSizeVerticalSmall;
        } else {
            textSize = (float) (this.textSize - abs * 1.0 / offsetThreshold * (this.textSize - textSizeVerticalSmall));
            if (textSize > this.textSize) {
                textSize = this.textSize;
            } else if (textSize < textSizeVerticalSmall) {
                textSize = textSizeVerticalSmall;
            }
        }
        child.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Recording the size makes later page swipes blend from the shrunk size; the bar is then
        // re-placed under the current column at zero offset.
        recordTextSize(child);
        updateIndicatorPosition(currentPosition, 0);
        // Overflow is checked only at full size, where the title is widest.
        if (textSize == this.textSize) {
            requestLayoutIfOverflow(child);
        }
    }

    /**
     * 检查标题是否过长 如果是会触发父布局的requestlayout
     */
    private void requestLayoutIfOverflow(TextView child) {
        // The parent is the inflated column view; its layout is requested only when the measured
        // text plus its horizontal padding is wider than it.
        View parent = (View) child.getParent();
        float measureText = child.getPaint().measureText(child.getText().toString());
        if (measureText + parent.getPaddingLeft() + parent.getPaddingRight() > parent.getWidth()) {
            parent.requestLayout();
        }
    }

    private void recordTextSize(TextView textView) {
        selectedTextSize = textView.getTextSize();
    }

    protected void addTitleView(final int position) {
        // Inflated with this as parent but not attached, so it gets the LinearLayout margin params
        // changed below.
        View columnView = LayoutInflater.from(getContext()).inflate(R.layout.feed_title_text_layout, this, false);
        GLFeedTextView textView = (GLFeedTextView) columnView.findViewById(R.id.text);
        // The range is set before the first setTextSize so GLFeedTextView can work out its bottom
        // padding from it. Only the first title starts at the selected size.
        textView.setSizeRange(textSizeSmall, textSize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, position == 0 ? textSize : textSizeSmall);
        textView.setText(viewPager.getAdapter().getPageTitle(position));
        textView.setTextColor(textColor);
        textView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "font/title.ttf"));
        textView.setGravity(getGravityFor(position));
        textView.setPadding(textView.getPaddingLeft(), 0, textView.getPaddingRight(), 0);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before setCurrentItem, which can change currentPosition through
                // onPageSelected; the listener receives the new and previous positions.
                int preSelect = currentPosition;
                // Pages more than one apart are jumped to without animation and both titles are
                // sized directly, as there is no gradual scroll to blend them. Adjacent pages
                // scroll smoothly, with scrolling set so app bar offsets are ignored until the
                // pager goes idle.
                if (Math.abs(currentPosition - position) > 1) {
                    viewPager.setCurrentItem(position, false);
                    getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                    getTitleView(preSelect).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                } else {
                    if (currentPosition != position) {
                        scrolling = true;
                    }
                    viewPager.setCurrentItem(position);
                }
                if (childClickListener != null) {
                    childClickListener.onChildClick(position, preSelect);
                }
            }
        });

        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) columnView.getLayoutParams();
        // The right margin equals childPadding, the gap updateIndicatorPosition adds after each
        // column.
        ll.rightMargin = (int) childPadding;
        columnView.setLayoutParams(ll);
        addView(columnView);
    }

    /**
     * visible 大于0时显示对应位置的指示view，否则隐藏
     */
    public void setIndicatorVisible(int position, int visible) {
        // Out-of-range positions are ignored.
        if (position < getChildCount() && position >= 0) {
            getIndicatorView(position).setVisibility(visible > 0 ? VISIBLE : GONE);
        }
    }

    /**
     * Every position gets bottom, horizontally centred gravity here; subclasses may override this
     * per position.
     */
    protected int getGravityFor(int position) {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * indicator与AppBarLayout关联
     * 滑动时，根据偏移改变当前标题的大小
     */
    public void bindAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offsets arriving while a page scroll runs are dropped, so only the settled
                // selected title follows the app bar.
                if (!isScrolling()) {
                    TextView currentTitleView = getTitleView(currentPosition);
                    updateTextSizeByOffset(verticalOffset, currentTitleView);
                }
            }

            private boolean isScrolling() {
                return scrolling;
            }
        });
    }

    public void setOnChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public TextView getTitleView(int index) {
        TextView titleTextView = null;
        // Returns null for an index outside the children.
        if (index >= 0 && index < getChildCount()) {
            titleTextView = (TextView) getChildAt(index).findViewById(R.id.text);
        }
        return titleTextView;
    }

    public View getIndicatorView(int index) {
        View indicator = null;
        if (index >= 0 && index < getChildCount()) {
            indicator = getChildAt(index).findViewById(R.id.indicator);
        }
        return indicator;
    }

}
