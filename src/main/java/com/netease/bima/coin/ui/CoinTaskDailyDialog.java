/*
 * Shows a full-screen dialog with a description and one action button, wired to a state provider.
 * The static show() stores the description and provider before showing, because onCreate reads
 * both when the dialog is first shown. A button press disables the button and observes the
 * provider's LiveData for index 0. A true result closes the dialog; a false one leaves it open.
 * The close icon always dismisses.
 */
package com.netease.bima.coin.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.ui.LifecycleDialog;
import com.netease.bima.coin.R;
import com.netease.bima.coin.task.TaskAwardPresenter;

public class CoinTaskDailyDialog extends LifecycleDialog {

    private String description;

    private TaskAwardPresenter.ActionStateProvider stateProvider;

    CoinTaskDailyDialog(@NonNull Context context) {
        super(context, R.style.CoinTaskDialog);
    }

    /**
     * Both fields must be set before dialog.show(), since that first show runs onCreate, which
     * binds the description text and later uses the provider on click.
     */
    public static void show(Context context, String description, TaskAwardPresenter.ActionStateProvider stateProvider) {
        CoinTaskDailyDialog dialog = new CoinTaskDailyDialog(context);
        dialog.setDescription(description);
        dialog.stateProvider = stateProvider;
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_task_earn_daily_dialog_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView desc = (TextView) findViewById(com.netease.bima.appkit.R.id.desc);
        desc.setText(description);

        final View btn = findViewById(com.netease.bima.appkit.R.id.btn);
        View closeIcon = findViewById(com.netease.bima.appkit.R.id.close_icon);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the observed result arrives, so repeated taps can't start
                // another load while one is pending.
                btn.setEnabled(false);
                // The dialog itself is passed as the lifecycle owner, so this observer is tied to
                // the dialog's lifecycle rather than to an activity's.
                stateProvider.loadActionState(0).observe(CoinTaskDailyDialog.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isSuccess) {
                        onResult(isSuccess);
                    }

                    public void onResult(Boolean isSuccess) {
                        btn.setEnabled(true);
                        // On a false result only the button is re-enabled, so the user can retry
                        // from the still-open dialog.
                        if (isSuccess) { // 成功时才关闭对话框
                            dismiss();
                        }
                    }
                });
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
