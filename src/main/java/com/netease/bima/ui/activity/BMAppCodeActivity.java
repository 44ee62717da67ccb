/*
 * Turns a response code into a blocking alert on an otherwise blank screen. start() carries the
 * code in the Intent and onCreate() hands it to handleCode(). The activity finishes when the user
 * answers the alert, or at once for codes it does not handle.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.ResponseCode;

public class BMAppCodeActivity extends BMActivity {

    public static void start(Context context, int code) {
        Intent intent = new Intent(context, BMAppCodeActivity.class);
        // NEW_TASK lets start() be called from a Context that is not an activity. CLEAR_TOP closes
        // any activities above an existing instance of this screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_blank);

        // A missing extra yields 0, which goes through the same comparisons as any other code.
        handleCode(getIntent().getIntExtra("code", 0));
    }

    private void handleCode(int code) {
        if (code == ResponseCode.BLOCKED.getCode()) {
            DialogHelper.showAlert(this, 0, R.string.blocked_hint, R.string.i_know)
                    .observe(this, new Observer<Void>() {
                        @Override
                        public void onChanged(@Nullable Void aVoid) {
                            finish();
                        }
                    });
        } else if (code == ResponseCode.VIOLATED_CONTENT_HIT.getCode()) {
            DialogHelper.showAlert(this, 0, R.string.violated_content_hit, R.string.sure)
                    .observe(this, new Observer<Void>() {
                        @Override
                        public void onChanged(@Nullable Void aVoid) {
                            finish();
                        }
                    });
        } else {
            // Codes other than the two handled ones close the screen without showing anything.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // back is ignored; the activity closes through the dialog
    }
}
