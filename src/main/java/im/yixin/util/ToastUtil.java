/*
 * Shows toasts on the main thread and reuses one shared Toast. Each show call posts a Runnable to
 * a Handler on the main looper, which is created lazily from the first context passed in. The
 * Runnable updates the text and duration of the cached toast, or creates it on first use, and then
 * shows it. The single-toast variants cancel the current toast before posting. Both static fields
 * are shared by all callers.
 */
package im.yixin.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import im.yixin.app.AppProfile;

public class ToastUtil {

    /**
     * Built once from the first caller's context; later contexts only matter until this exists.
     */
    private static Handler handler;
    /**
     * Assigned only inside posted runnables; reusing it makes a new message replace the text of
     * the visible toast instead of queueing another one.
     */
    private static Toast toast;

    /**
     * These return a new toast that is not cached, and the caller must show it.
     */
    public static Toast makeToast(Context context, int resId) {
        return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast makeToast(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, final int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, final int resId) {
        showToast(context, resId, Toast.LENGTH_LONG);
    }

    /**
     * Posting lets any thread call this; the context only picks the looper.
     */
    public static void showToast(Context context, final int resId, final int duration) {
        getHandler(context).post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.setText(resId);
                    toast.setDuration(duration);
                } else {
                    // Created from the AppProfile context, so the cached toast holds no reference
                    // to the caller's context.
                    toast = Toast.makeText(AppProfile.getContext(), resId, duration);
                }

                toast.show();
            }
        });
    }

    public static void showToast(Context context, final String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, final String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, final String text, final int duration) {
        getHandler(context).post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.setText(text);
                    toast.setDuration(duration);
                } else {
                    toast = Toast.makeText(AppProfile.getContext(), text, duration);
                }
                toast.show();
            }
        });
    }

    private static Handler getHandler(Context context) {
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
        }

        return handler;
    }

    public static void showSingleToast(Context context, int resId) {
        // Cancel runs immediately on the calling thread, before the post; the show that follows
        // reuses the same Toast object.
        if (toast != null) {
            toast.cancel();
        }

        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showSingleToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }

        showToast(context, text, Toast.LENGTH_SHORT);
    }
}
