/*
 * Flips a Boolean MutableLiveData each time the bound view is clicked.
 */
package im.yixin.aacex.ui.binding;

import android.arch.lifecycle.MutableLiveData;
import android.view.View;

/**
 * 视图点击Toggle绑定
 *
 */
public class OnToggleBinding implements View.OnClickListener {

    private final MutableLiveData<Boolean> source;

    public OnToggleBinding(MutableLiveData<Boolean> source) {
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        Boolean origin = source.getValue();
        // An unset or null value counts as false, so the first click gives true; after that, true
        // and false alternate.
        source.setValue(origin == null ? true : !origin);
    }

    public static void bind(View target, MutableLiveData<Boolean> data) {
        target.setOnClickListener(new OnToggleBinding(data));
    }
}
