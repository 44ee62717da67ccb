/*
 * Wraps the support SearchView as an always-expanded search field whose text size, colours and
 * icon come from layout attributes. init expands the view and routes a lifted finger on the text
 * field into this view's click, which submitSearch turns into a click on the framework search
 * button. The view also registers with its AppCompatActivity's lifecycle while attached and drops
 * focus whenever that activity pauses.
 */
package com.netease.bima.appkit.ui.widget;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.R;

public class CommonSearchView extends SearchView implements GenericLifecycleObserver {

    private TextView searchText;

    public CommonSearchView(Context context) {
        super(context);
        init(context, null);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        findViewById(R.id.search_edit_frame).setBackground(null);
        searchText = (TextView) findViewById(R.id.search_src_text);
        // Expands at construction so the text field shows at once; since setIconified is emptied
        // below, public calls cannot collapse it again.
        onActionViewExpanded();
        // Returns false so the text field still handles the touch itself (focus, cursor); the
        // extra performClick only adds this view's click on top.
        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    CommonSearchView.this.performClick();
                }
                return false;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

        // Attributes not set in the layout fall back to the app's default text size, black text
        // and a grey hint colour. The size is read in pixels and applied with COMPLEX_UNIT_PX, so
        // it is not scaled a second time.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchView);
        Drawable icon = ta.getDrawable(R.styleable.CommonSearchView_custom_search_icon);
        int textSize = ta.getDimensionPixelSize(R.styleable.CommonSearchView_custom_text_size, getResources().getDimensionPixelSize(R.dimen.text_size_14));
        int textColor = ta.getColor(R.styleable.CommonSearchView_custom_text_color, getResources().getColor(R.color.black));
        int textColorHint = ta.getColor(R.styleable.CommonSearchView_custom_text_color_hint, getResources().getColor(R.color.color_aaaaaa_content_text));
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        searchText.setTextColor(textColor);
        searchText.setHintTextColor(textColorHint);

        // The icon Drawable was read before recycling, so it can still be set after the array is
        // released; a missing attribute leaves the image cleared.
        ta.recycle();
        ((ImageView) findViewById(R.id.custom_search)).setImageDrawable(icon);
        searchText.setHint(getQueryHint());
    }

    /**
     * 模拟点击搜索按钮
     */
    public final void submitSearch() {
        findViewById(com.netease.bima.common.R.id.search_button).performClick();
    }

    /**
     * Empty override: public calls to iconify or expand do nothing, so the view stays expanded as
     * init left it.
     */
    @Override
    public void setIconified(boolean iconify) {
    }

    /**
     * 避免在向下、向前决策焦点方向时，EditText抢走焦点的情况
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // For downward or forward focus searches an unfocused text field reports success without
        // taking focus, so focus moving through the layout does not land in it. Other directions,
        // or an already focused field, use SearchView's normal handling.
        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_FORWARD) {
            if (!searchText.isFocused()) {
                return true;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only when the context is itself an AppCompatActivity; the matching removal on
        // detach keeps the activity's lifecycle from holding this view after it leaves the window.
        if (getContext() != null
                && getContext() instanceof android.support.v7.app.AppCompatActivity) {
            ((android.support.v7.app.AppCompatActivity) getContext())
                    .getLifecycle().addObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() != null
                && getContext() instanceof android.support.v7.app.AppCompatActivity) {
            ((android.support.v7.app.AppCompatActivity) getContext())
                    .getLifecycle().removeObserver(this);
        }

    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            clearFocus();
        }
    }

    /**
     * Empties the text first, then clicks the framework close button so SearchView's own close
     * handling also runs.
     */
    public void clearText() {
        searchText.setText("");
        findViewById(com.netease.bima.common.R.id.search_close_btn).performClick();
    }

    public void setCustomFocusable(boolean focusable) {
        searchText.setFocusable(focusable);
    }

}
