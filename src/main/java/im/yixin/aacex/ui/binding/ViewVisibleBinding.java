/*
 * Shows or hides a view from a Boolean LiveData while the owner is active.
 */
package im.yixin.aacex.ui.binding;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 视图可见性绑定
 *
 */
public class ViewVisibleBinding {
    public static void bind(LiveData<Boolean> data, final View view, LifecycleOwner owner) {
        data.observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean visible) {
                // Both null and false give INVISIBLE, which keeps the view's layout space; GONE is
                // never used.
                view.setVisibility(visible != null && visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
}
