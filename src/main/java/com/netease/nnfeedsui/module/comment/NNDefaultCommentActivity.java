/*
 * An activity that hosts the comment list fragment for one news item, passed in the intent under
 * the key info. start opens it, for a result when the given context wraps an activity, and
 * onActivityResult forwards each result to the fragment before normal handling.
 */
package com.netease.nnfeedsui.module.comment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.ImmersiveUtils;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.model.NNNewsInfo;

public class NNDefaultCommentActivity extends BaseActivity {
    NNCommentListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_activity_default_comment);
        ImmersiveUtils.setStatusBarTranslucent(this);
        Parcelable info = this.getIntent().getParcelableExtra("info");
        // The window does not resize or pan when the soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // onActivityResult relies on this field, which is set here.
        this.fragment = NNCommentListFragment.Companion.newInstance((NNNewsInfo)info);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.comment_frame, this.fragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Context wrappers are unwrapped until an Activity is found, so a wrapped activity context
     * still starts the screen for a result with the comment-list request code. If the chain ends
     * without an activity, the screen is started with a plain startActivity and no result comes
     * back.
     */
    public static void start(Context context, NNNewsInfo info) {
        Intent intent = new Intent(context, NNDefaultCommentActivity.class);
        intent.putExtra("info", (Parcelable)info);
        Context current = context;

        // walk the wrapper chain to find the hosting activity
        Activity activity;
        while(true) {
            if (current instanceof ContextWrapper) {
                if (!(current instanceof Activity)) {
                    current = ((ContextWrapper)current).getBaseContext();
                    continue;
                }

                activity = (Activity)current;
                break;
            }

            activity = (Activity)null;
            break;
        }

        if (activity != null) {
            activity.startActivityForResult(intent, FeedsConfig.requestCommentList);
        } else {
            context.startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result first, before the base class handles it.
        this.fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
