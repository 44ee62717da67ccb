/*
 * Shows and hides the soft keyboard through the InputMethodManager from the view's context.
 * showKeyboardEx focuses the view at once and runs showKeyboard after SHOW_DELAY on the view's
 * message queue.
 */
package im.yixin.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class KeyboardUtil {

    /**
     * showKeyboardEx 的延迟，等待界面切换完成后再弹出
     */
    private static final long SHOW_DELAY = 200;

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The view is focused first because showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        InputMethodManager imm = getManager(view);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 延迟弹出键盘，用于视图刚显示或刚获得焦点时
     */
    public static void showKeyboardEx(final View view) {
        if (view == null) {
            return;
        }
        // Focus is taken now so the view already holds it when the delayed show runs; showKeyboard
        // requests it again.
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(view);
            }
        }, SHOW_DELAY);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = getManager(view);
        if (imm != null) {
            // Hiding goes through the view's window token, so any view in the same window works.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager getManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
