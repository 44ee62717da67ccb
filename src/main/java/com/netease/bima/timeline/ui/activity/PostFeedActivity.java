/*
 * Hosts the feed composer, choosing the fragment from the intent's "type" extra: PostFeedFragment
 * for types 1 to 4 and RepostFeedFragment for 5, each given the full extras bundle.
 * startWithImages opens type 2 with image items, and startRepost opens type 5 with the feed to
 * repost. Before the fragment is added, checkSourceAndFeed logs an "editpage_exp" event tagged
 * with a source page taken from "from_extras". It also shows a toast and finishes when the passed
 * feed has a positive delete time. Back presses go to the fragment's tryExit first.
 */
package com.netease.bima.timeline.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.media.MediaItem;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.fragment.PostFeedFragment;
import com.netease.bima.timeline.ui.fragment.PostFeedFragmentVM;
import com.netease.bima.timeline.ui.fragment.RepostFeedFragment;

import im.yixin.util.ToastUtil;

import java.util.ArrayList;

/**
 * post feed
 *
 */
@Route(path = "/TimelineApp/post_feed")
public class PostFeedActivity extends TitleActivity {

    /**
     * Stays null for any type outside 1 to 5; then no fragment is added and back presses fall
     * straight through to the default handling.
     */
    private PostFeedFragmentVM fragmentVm;

    /**
     * Read from the "type" extra, with -1 when the extra is missing.
     */
    private int type;


    public static void startWithImages(Context context, ArrayList<MediaItem> items) {
        startWithType(context, 2, items);
    }

    public static void startRepost(Context context, FeedEntity feedEntity) {
        Intent intent = new Intent();
        intent.setClass(context, PostFeedActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("feed", feedEntity);
        context.startActivity(intent);
    }

    private static void startWithType(Context context, int type, ArrayList<MediaItem> items) {
        Intent intent = new Intent();
        intent.setClass(context, PostFeedActivity.class);
        intent.putExtra("type", type);
        // Stored under "extra_image_items"; the fragment receives it inside the extras bundle.
        intent.putExtra("extra_image_items", items);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_feed);

        checkSourceAndFeed();
        // setup fragment
        setupFragment();
    }

    private void checkSourceAndFeed() {
        // check type
        type = getIntent().getIntExtra("type", -1);

        // Example: from_extras 19 gives sourcepage "from_chats". Any unlisted value, including the
        // default 0 when the extra is missing, leaves fromSource as initialized.
        int source = getIntent().getIntExtra("from_extras", 0);
        String fromSource = "";
        switch (source) {
            case 15:
                fromSource = "from_socialrec";
                break;
            case 17:
                fromSource = "from_timeline_more";
                break;
            case 19:
                fromSource = "from_chats";
                break;
            case 22:
                fromSource = "from_rec";
                break;
            case 23:
                fromSource = "from_send_picture";
                break;
            case 24:
                fromSource = "from_timeline";
                break;
            default:
                break;
        }
        trackEvent("editpage_exp", "editpage", null, StatTracker.newBuilder(1)
                .put("sourcepage", fromSource).getParams());

        FeedEntity feed = (FeedEntity) getIntent().getSerializableExtra("feed");
        // A positive delete time triggers the deleted-feed toast and finishes the activity.
        if (feed != null && feed.getDeleteTime() > 0L) {
            ToastUtil.showLongToast(this, getString(R.string.sorry_feed_already_delete));
            finish();
        }
    }

    private void setupFragment() {
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Types 1 to 4 share one composer; the whole extras bundle, including "type" and
                // any image items, becomes its arguments.
                fragmentVm = PostFeedFragment.newInstance(getIntent().getExtras());
                break;
            case 5:
                fragmentVm = RepostFeedFragment.newInstance(getIntent().getExtras());
                break;
            default:
                break;
        }

        if (fragmentVm != null) {
            addFragment(R.id.container, fragmentVm);
        }
    }

    @Override
    public void onBackPressed() {
        // A true result from tryExit keeps the activity open. A false result, or no fragment at
        // all, logs editpage_cancel_clk and runs the normal back handling.
        if (fragmentVm == null || !fragmentVm.tryExit()) {
            trackEvent("editpage_cancel_clk", "editpage");
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
