/*
 * Pushes a CompoundButton's checked state into a MutableLiveData on each click; bind installs the
 * listener.
 */
package im.yixin.aacex.ui.binding;

import android.arch.lifecycle.MutableLiveData;
import android.view.View;
import android.widget.CompoundButton;

/**
 * {@link android.widget.CompoundButton} 单项绑定
 *
 */
public class CompoundButtonBinding implements View.OnClickListener {
    private final MutableLiveData<Boolean> liveData;

    public CompoundButtonBinding(MutableLiveData<Boolean> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onClick(View v) {
        // Runs on click, after the button has toggled itself, so the new state is posted.
        // setChecked calls from code are not clicks and post nothing.
        liveData.postValue(((CompoundButton) v).isChecked());
    }

    public static void bind(CompoundButton compoundButton, MutableLiveData<Boolean> liveData) {
        compoundButton.setOnClickListener(new CompoundButtonBinding(liveData));
    }
}
