/*
 * Screen that takes a news id and scene from its intent, shows a loading dialog and asks
 * NewsClickHandler to fetch that news item and open it. Companion.start builds the intent, and
 * onCreate reads the extras and starts the fetch. FinishCallback is handed to the fetch, whose
 * success and error handlers both run it; it dismisses the loading dialog and finishes this
 * activity.
 */
package com.netease.nnfeedsui.module.feeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.ImmersiveUtils;
import com.netease.bima.dialog.DialogMaker;
import com.netease.nnfeedsui.R;

public final class NNTempActivity extends BaseActivity {
    private String newsId;
    private String scene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_dialog_jump_to_news_detail_temp);
        readIntentExtras();
        showJumpDialog();
        ImmersiveUtils.setStatusBarTranslucent(this);
    }

    private void readIntentExtras() {
        // The news id travels under the "source" extra key, matching what Companion.start writes.
        newsId = getIntent().getStringExtra("source");
        scene = getIntent().getStringExtra("scene");
    }

    private void showJumpDialog() {
        DialogMaker.showDefaultLoading(this);
        NewsClickHandler newsClickHandler = NewsClickHandler.INSTANCE;
        Context context = this;
        String n = newsId;
        String sscene = scene;
        // A missing scene becomes an empty string, while newsId is passed as read; fetchAndOpen
        // does nothing when the id is null or empty.
        if (sscene == null) {
            sscene = "";
        }
        newsClickHandler.fetchAndOpen(context, n, "好友推荐", sscene, new FinishCallback());
    }

    /**
     * Runs on both the success and the failure path of the fetch, so the loading dialog from
     * showJumpDialog closes together with this screen.
     */
    private class FinishCallback extends Lambda<Unit> implements Function0<Unit> {
        FinishCallback() {
            super(0);
        }

        @Override
        public Unit invoke() {
            dismissAndFinish();
            return Unit.INSTANCE;
        }

        public final void dismissAndFinish() {
            DialogMaker.dismissLoading();
            finish();
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String newsId, String scene) {
            // Does nothing for a null context or a null or empty id.
            if (context != null && !(newsId == null || newsId.length() == 0)) {
                Intent intent = new Intent();
                intent.setClass(context, NNTempActivity.class);
                intent.putExtra("source", newsId);
                intent.putExtra("scene", scene);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(intent);
            }
        }
    }
}
