/*
 * Binds a CompoundButton to a stored Boolean setting in both directions. bind wires clicks into an
 * internal LiveData, then loads the stored value through onLoad and shows it. Each click can go
 * through an optional confirmation from onSavePrompt before onSave stores it, and a refused prompt
 * or a failed save sets the button back. Subclasses supply onLoad and onSave as LiveData, and
 * every observer uses the owner given to bind.
 */
package im.yixin.aacex.ui.binding;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;

/**
 * 双向Switch（开关）数据绑定
 *
 */
public abstract class SwitchBinding {
    private LifecycleOwner owner;
    /**
     * Receives the checked state that CompoundButtonBinding posts on each click.
     */
    private final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
    private CompoundButton view;

    public SwitchBinding() {
    }

    public final void bind(final LifecycleOwner owner, CompoundButton view) {
        this.owner = owner;
        this.view = view;
        CompoundButtonBinding.bind(view, liveData);
        liveData.observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean isChecked) {
                // A non-null prompt defers saving until it emits: true saves, while false or null
                // reverts the button.
                LiveData<Boolean> prompt = onSavePrompt(isChecked);

                if (prompt != null) {
                    prompt.observe(owner, new Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean result) {
                            if (result != null && result) {
                                save(isChecked);
                            } else {
                                // Only the view is reset, with trigger false: onCheckedChanged is
                                // not called, since save never reported the refused change.
                                updateUi(!isChecked, false);
                            }
                        }
                    });
                } else {
                    save(isChecked);
                }
            }
        });
        // Runs after the click observer is in place; the loaded value is shown and reported
        // through updateUi.
        load();
    }

    protected LiveData<Boolean> onSavePrompt(boolean isChecked) {
        return null;
    }

    private void load() {
        onLoad().observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                // A null loaded value is shown as unchecked.
                updateUi(result != null ? result : false, true);
            }
        });
    }

    /**
     * onCheckedChanged is reported before the save result arrives, so on failure a listener sees
     * the change and then its rollback.
     */
    private void save(final boolean checked) {
        onCheckedChanged(checked);
        onSave(checked).observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isSuccess) {
                // Example: switching on while onSave emits false calls onSaveFailure, unchecks the
                // view and calls onCheckedChanged(false).
                if (isSuccess == null || !isSuccess) {// 失败
                    onSaveFailure();
                    rollback(checked);
                }
            }
        });
    }

    private void rollback(boolean checked) {
        updateUi(!checked, true);
    }

    private void updateUi(boolean checked, boolean trigger) {
        // view stays null until bind runs.
        if (view != null) {
            view.setChecked(checked);
        }
        if (trigger) {
            onCheckedChanged(checked);
        }
    }

    protected abstract LiveData<Boolean> onLoad();

    protected void onCheckedChanged(boolean checked) {
    }

    protected abstract LiveData<Boolean> onSave(boolean checked);

    protected void onSaveFailure() {
    }


}
