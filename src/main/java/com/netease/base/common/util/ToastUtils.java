/*
 * Shows toasts from any thread by wrapping the display in an Observable whose subscription runs on
 * the Android main thread, using the context from AppContext. Plain text toasts record the shown
 * toast and its message in static fields. Icon toasts inflate a custom layout shown at the screen
 * centre.
 */
package com.netease.base.common.util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.base.common.AppContext;
import com.netease.nnfeedsui.R;

public class ToastUtils {

    /**
     * These static fields are written only inside showPlainToast, which the code here reaches only
     * through a main-thread subscription.
     */
    private static Toast toast = null;

    private static CharSequence lastMessage = null;

    public static void showToast(final CharSequence message) {
        // subscribeOn(mainThread) runs the subscribe body on the main thread, where Toast needs a
        // Looper. The emitter never signals anything.
        Observable.create(
                            new ObservableOnSubscribe<Void>() {

                                @Override
                                public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                                    ToastUtils.showPlainToast(AppContext.getContext(), message, Toast.LENGTH_SHORT);
                                }
                            })
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe();

    }

    public static void showDefaultIconToast(String message) {
        showToastWithIcon(R.drawable.nn_common_toast_icon, message);
    }

    public static void showToastWithIcon(@DrawableRes int iconRes, String message) {
        Observable.create(
                new ObservableOnSubscribe<Void>() {

                    @Override
                    public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                        ToastUtils.showCustomToast(AppContext.getContext(), iconRes, message);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();

    }

    private static void showPlainToast(Context context, CharSequence message, int duration) {
        // A null context or a null or empty message returns without showing anything.
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        try {
            toast = Toast.makeText(context, message, duration);
            // When the message equals the previous one, the duration is reset on the toast just
            // made. Otherwise another toast is created. lastMessage is then updated for the next
            // call.
            if (message.equals(lastMessage) && null != toast) {
                toast.setDuration(duration);
            } else {
                toast = Toast.makeText(context, message, duration);
            }
            lastMessage = message;
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            toast = Toast.makeText(context, message, duration);
            toast.show();
        }
    }

    /**
     * 展示自定义的Toast，Icon+文案
     *
     * @param context context
     * @param iconRes Toast 显示的图标
     * @param message Toast 显示的文案
     */
    private static void showCustomToast(Context context, @DrawableRes int iconRes, String message) {

        // The layout is inflated from AppContext's context with no parent, while the Toast itself
        // uses the context parameter.
        View layout = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.nn_custom_toast, null);

        ImageView iconView = (ImageView) layout.findViewById(R.id.iv_icon);
        iconView.setImageResource(iconRes);

        TextView tvMessage = (TextView) layout.findViewById(R.id.tv_message);
        tvMessage.setText(message);

        // This local Toast does not touch the static fields, so the repeat-message handling in
        // showPlainToast does not apply here.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);

        toast.show();
    }
}
