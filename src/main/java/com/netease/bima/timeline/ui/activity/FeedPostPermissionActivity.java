/*
 * Lets the user pick one of three post permissions and returns the choice: 0 for the public item,
 * 1 for friend, 2 for private. The starting value comes from the intent. The start method can open
 * the screen read-only, while startForResult asks a fragment for request code 25 and always allows
 * editing. loadFromIntent marks the matching item, and item taps move the selection unless
 * viewOnly is set. Done returns RESULT_OK with the selection. Cancel asks whether to save only
 * when the selection differs from the starting value.
 */
package com.netease.bima.timeline.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.widget.FeedPostPermissionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * activity to show select post permission ui
 *
 */
public class FeedPostPermissionActivity extends AppCompatActivity {

    private static final String KEY_FEED_PERMISSION = "KEY_FEED_PERMISSION";

    private static final String KEY_VIEW_PERMISSION = "KEY_VIEW_PERMISSION";

    private FeedPostPermissionItem publicItem;

    private FeedPostPermissionItem friendItem;

    private FeedPostPermissionItem privateItem;

    /**
     * Value read from the intent, compared with selectedPermission in cancelEdit to decide whether
     * to show the save dialog.
     */
    private long savedPermission;

    /**
     * Currently marked value; this is what saveAndFinish sends back.
     */
    private long selectedPermission;

    /**
     * Filled in onCreate in the order public, friend, private; selectPermission walks this list to
     * update every item.
     */
    private List<FeedPostPermissionItem> permissionItems = new ArrayList<>();

    private View cancelButton;

    private View doneButton;

    /**
     * When true, item taps are ignored, the done button is hidden and the view tip is shown.
     */
    private boolean viewOnly;

    /**
     * Starts the screen without reading a result back; with viewOnly true it is only a display of
     * the given permission.
     */
    public static void start(Context context, long permission, boolean viewOnly) {
        Intent intent = new Intent(context, FeedPostPermissionActivity.class);
        intent.putExtra(KEY_FEED_PERMISSION, permission);
        intent.putExtra(KEY_VIEW_PERMISSION, viewOnly);
        context.startActivity(intent);
    }

    public static void startForResult(Context context, Fragment fragment, long permission) {
        Intent intent = new Intent(context, FeedPostPermissionActivity.class);
        intent.putExtra(KEY_FEED_PERMISSION, permission);
        intent.putExtra(KEY_VIEW_PERMISSION, false);
        // Started through the fragment so that the fragment's onActivityResult receives request 25
        // with the chosen value.
        fragment.startActivityForResult(intent, 25);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_post_permission);
        // initiate view item

        // public
        publicItem = (FeedPostPermissionItem) findViewById(R.id.permission_public);

        // friend
        friendItem = (FeedPostPermissionItem) findViewById(R.id.permission_friend);

        // private
        privateItem = (FeedPostPermissionItem) findViewById(R.id.permission_private);

        // config item

        publicItem.setPermission(0L);
        // The three values must stay distinct, since selection matches items by equality with
        // getPermission.
        friendItem.setPermission(1L);
        privateItem.setPermission(2L);

        publicItem.setOnClickListener(permissionClickListener);
        friendItem.setOnClickListener(permissionClickListener);
        privateItem.setOnClickListener(permissionClickListener);

        permissionItems.add(publicItem);
        permissionItems.add(friendItem);
        permissionItems.add(privateItem);

        cancelButton = findViewById(R.id.cancel_action);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEdit();
            }
        });

        doneButton = findViewById(R.id.done_action);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        // Runs last because it uses doneButton and permissionItems, which must already be set up.
        loadFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so loadFromIntent reads the new extras instead of those from the
        // first launch.
        setIntent(intent);
        loadFromIntent();
    }

    private void loadFromIntent() {
        // A missing extra defaults to 0, which selects the public item.
        savedPermission = getIntent().getLongExtra(KEY_FEED_PERMISSION, 0L);

        selectPermission(savedPermission);

        viewOnly = getIntent().getBooleanExtra(KEY_VIEW_PERMISSION, false);
        doneButton.setVisibility(viewOnly ? View.GONE : View.VISIBLE);
        findViewById(R.id.view_tip).setVisibility(viewOnly ? View.VISIBLE : View.GONE);
    }

    private void selectPermission(long permission) {
        selectedPermission = permission;
        for (FeedPostPermissionItem item : permissionItems) {
            // Example: for permission 1 only friendItem gets setSelect(true); for a value outside
            // 0 to 2, every item is deselected.
            item.setSelect(item.getPermission() == permission);
        }
    }

    private View.OnClickListener permissionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (viewOnly) {
                return;
            }
            if (v instanceof FeedPostPermissionItem) {
                FeedPostPermissionItem item = (FeedPostPermissionItem) v;
                selectPermission(item.getPermission());
            }
        }
    };

    private void cancelEdit() {
        // Example: opened with 0 and changed to 2, the dialog asks whether to save; opened with 0
        // and left at 0, the screen finishes without setting a result.
        if (savedPermission != selectedPermission) {
            DialogHelper.showConfirmDialogWithButtons(this, "", "保存可见范围的修改？", R.string.save, R.string.cancel, true)
                    .observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean save) {
                    if (save != null && save) {
                        saveAndFinish();
                    } else {
                        // Declining, or a null answer, discards the change and ends with
                        // RESULT_CANCELED.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            });

        } else {
            finish();
        }
    }

    private void saveAndFinish() {
        Intent intent = new Intent();
        // Returned under the same key used for the input extra, together with RESULT_OK.
        intent.putExtra(KEY_FEED_PERMISSION, selectedPermission);
        setResult(RESULT_OK, intent);
        finish();
    }

}
