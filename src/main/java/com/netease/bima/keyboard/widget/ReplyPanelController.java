/*
 * Runs a reply input panel built from a YXReplyPanelLayout, an edit text and a KeyboardManager,
 * which a subclass supplies through bindPanel, getEditText and attachKeyboard. initPanel must run
 * before other calls, since they use the edit text and manager it sets. Showing marks the layout
 * open and switches keyboards, while back, the overlay tap and onPanelDismissed all end in
 * hideAll. openWithHint shows the layout and waits, through a global layout listener, to report
 * its position via onHeightChanged.
 */
package com.netease.bima.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.netease.bima.keyboard.EditTextKeyboard;
import com.netease.bima.keyboard.KeyboardManager;
import com.netease.bima.keyboard.YXEditText;

import im.yixin.util.sys.ScreenUtil;

/**
 * 回复panelController
 */
public abstract class ReplyPanelController {

    /**
     * onGlobalLayout reports only once the display height minus the panel top, plus the panel
     * height, exceeds this.
     */
    private static final int MIN_PAN_HEIGHT = 500;
    protected YXReplyPanelLayout panelLayout;
    protected KeyboardManager keyboardController;
    protected ReplyHint currentHint;
    protected ReplyPanelListener listener;
    private Context context;
    private YXEditText editText;
    private View overlayView;
    private boolean useOverlay;

    Rect bounds = new Rect();
    int[] location = new int[2];

    public ReplyPanelController(YXReplyPanelLayout panelLayout, ReplyPanelListener listener) {
        this.context = panelLayout.getContext();
        this.panelLayout = panelLayout;
        this.listener = listener;
    }

    /**
     * Ends with hideAll, so the panel starts closed and the listener already receives onClosed
     * during setup.
     */
    protected void initPanel() {
        final YXReplyPanelLayout panel = panelLayout;
        bindPanel(panel);
        // getEditText is the subclass hook that supplies the input field and is declared NonNull.
        // setupKeyboard dereferences it immediately.
        editText = getEditText();
        // 键盘控制
        setupKeyboard();
        hideAll();
    }

    private void setupKeyboard() {
        // 拦截返回键处理
        editText.setKeyPreImeListener(new YXEditText.KeyPreImeListener() {
            @Override
            public boolean onKeyPreIme(int keyCode, @NonNull KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyboardController != null &&
                        keyboardController.getCurrentId() == 0 &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    return handleBack();
                } else {
                    return false;
                }
            }
        });
        // Each switch reports the new current id to the subclass through onKeyboardChanged.
        keyboardController = new KeyboardManager() {
            @Override
            protected void onCurrentChanged(int current) {
                ReplyPanelController.this.onKeyboardChanged(current);
            }
        };
        keyboardController.register(new EditTextKeyboard(editText) {
            @Override
            protected void onEditTextClick() {
                ReplyPanelController.this.showKeyboard();
            }
        });
        // Subclass keyboards are attached before closeAll, so every registered keyboard starts
        // closed.
        attachKeyboard(keyboardController);
        keyboardController.closeAll();
    }

    public void showKeyboard() {
        showMode(0);
    }

    public void showPanel() {
        showMode(1);
    }

    /**
     * requestLayout and markOpen run before switching, so isPanelOpen already reads true when
     * onOpened fires; only mode 0, used by showKeyboard, focuses the edit text.
     */
    private void showMode(int mode) {
        panelLayout.requestLayout();
        panelLayout.markOpen();
        keyboardController.switchTo(mode);
        if (mode == 0) {
            editText.requestFocus();
        }
        if (listener != null) {
            listener.onOpened();
        }
    }

    /**
     * Returns true if a keyboard was open or the layout was marked open; hideAll runs once for
     * each check that succeeds.
     */
    public boolean handleBack() {
        boolean close = false;
        if (keyboardController != null && keyboardController.closeIfOpen()) {
            hideAll();
            close = true;
        }
        if (isPanelOpen()) {
            hideAll();
            close = true;
        }
        return close;
    }

    public boolean isPanelOpen() {
        return panelLayout != null && panelLayout.isOpen();
    }

    /**
     * Removing the layout listener drops a pending height report when the panel closes before
     * layout settles.
     */
    protected void hideAll() {
        if (keyboardController != null) {
            keyboardController.closeAll();
        }
        if (panelLayout != null) {
            panelLayout.markClosed();
        }
        if (listener != null) {
            listener.onClosed();
        }
        panelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    protected abstract void onKeyboardChanged(int keyboardId);

    protected abstract void attachKeyboard(KeyboardManager keyboardController);

    protected abstract void bindPanel(YXReplyPanelLayout panelLayout);

    /**
     * @return 输入框
     */
    @NonNull
    protected abstract YXEditText getEditText();

    public ReplyHint getCurrentHint() {
        return currentHint;
    }

    /**
     * ReplyHint does not override equals, so any other instance, even one with equal fields,
     * clears the typed text. A nonzero resource id wins over the string; with neither set, the
     * edit text keeps its previous hint.
     */
    public void setCurrentHint(ReplyHint currentHint) {
        if (this.currentHint != null && !currentHint.equals(this.currentHint)) {
            clearText();
        }
        this.currentHint = currentHint;
        if (currentHint.getHintResId() != 0) {
            editText.setHint(currentHint.getHintResId());
        } else if (!TextUtils.isEmpty(currentHint.getHint())) {
            editText.setHint(currentHint.getHint());
        }
    }

    public void onPanelDismissed() {
        hideAll();
    }

    public void clearText() {
        editText.setText("");
    }

    protected void hideOverlay() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Built once and reused. Inserted at the panel's index, it sits just before the panel among
     * the parent's children, filling the parent beneath the panel, so a tap outside the panel acts
     * like back.
     */
    protected void showOverlay() {
        if (overlayView == null) {
            overlayView = new View(panelLayout.getContext());
            overlayView.setBackgroundColor(Color.TRANSPARENT);
            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleBack();
                }
            });
            ViewGroup parent = (ViewGroup) panelLayout.getParent();
            parent.addView(overlayView, parent.indexOfChild(panelLayout), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlayView.setVisibility(View.VISIBLE);
    }

    public void hidePanel() {
        panelLayout.hidePanel();
        if (useOverlay) {
            hideOverlay();
        }
    }

    public void openWithHint(CharSequence hint) {
        editText.setHint(hint);
        panelLayout.showPanel();
        if (useOverlay) {
            showOverlay();
        }
        panelLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void openWithoutHint() {
        openWithHint("");
    }

    /**
     * Example: display height 1920, panel top 1000 and panel height 200 give 1920 - 1000 + 200 =
     * 1120, which is above 500, so the listener removes itself and reports 1000.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            panelLayout.getLocationInWindow(location);
            int displayHeight = ScreenUtil.getDisplayHeight(context);
            if (displayHeight - location[1] + panelLayout.getHeight() > MIN_PAN_HEIGHT) {
                panelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onHeightChanged(location[1]);
            }
        }
    };

    /**
     * Keeps the soft keyboard hidden on focus and resizes the window when it shows, which changes
     * the parent height that YXReplyPanelLayout records.
     */
    public void adjustSoftInput(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected void setUseOverlay(boolean useOverlay) {
        this.useOverlay = useOverlay;
    }

    public interface ReplyPanelListener {

        void onOpened();

        void onHeightChanged(int panHeight);

        boolean onHintChanging(ReplyHint newHint);

        void onClosed();

    }

    /**
     * No-op defaults so a listener overrides only the callbacks it needs; onHintChanging answers
     * false.
     */
    public static abstract class EmptyReplyPanelListener implements ReplyPanelListener {

        @Override
        public boolean onHintChanging(ReplyHint newHint) {
            return false;
        }

        @Override
        public void onOpened() {

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onHeightChanged(int panHeight) {

        }
    }

}
