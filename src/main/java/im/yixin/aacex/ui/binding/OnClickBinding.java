/*
 * Emits an event on a Void MutableLiveData each time the bound view is clicked.
 */
package im.yixin.aacex.ui.binding;

import android.arch.lifecycle.MutableLiveData;
import android.view.View;

/**
 * View点击响应绑定
 */
public class OnClickBinding implements View.OnClickListener {
    private final MutableLiveData<Void> source;

    public OnClickBinding(MutableLiveData<Void> source) {
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        // The value is always null, so observers react to the notification itself; each click
        // notifies them again, synchronously on the main thread.
        source.setValue(null);
    }

    public static void bind(View target, MutableLiveData<Void> data) {
        target.setOnClickListener(new OnClickBinding(data));
    }
}
