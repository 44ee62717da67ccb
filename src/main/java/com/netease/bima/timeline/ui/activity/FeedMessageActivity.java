/*
 * Shows the feed message list by hosting a FeedMessageFragment in the container, and calls the
 * home view model's onResume on creation. The title bar has a clear text action with its own color
 * selector. onTitleBack asks for confirmation; on a confirmed answer it clears the fragment's
 * messages and then the home view model's messages. onResume and onPause call costTime with the
 * same "chats_timeline_notice_exp" key, passing true and false respectively.
 */
package com.netease.bima.timeline.ui.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.fragment.FeedMessageFragment;

/**
 * feed message list
 *
 */
@Route(path = "/TimelineApp/feed-messages")
public class FeedMessageActivity extends TitleActivity {
    private FeedMessageFragment messageFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because the container and tool_bar ids used below refer to views in this
        // layout.
        setContentView(R.layout.activity_feed_message);
        // read all message
        getDefaultViewModel().getHomeViewModel().onResume();

        messageFragment = new FeedMessageFragment();
        if (messageFragment != null) {
            addFragment(R.id.container, messageFragment);
        }

        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.feed_message_contact);
        options.rightText = getString(R.string.feed_message_clear);
        initTitleBar(R.id.tool_bar, options);
        // A ColorStateList, so the clear action's text color changes with the view's state.
        getTitleActionView().setTextColor(getResources().getColorStateList(R.color.feed_message_clear_color_selector));
    }

    @Override
    protected void onResume() {
        super.onResume();
        costTime("chats_timeline_notice_exp", "chats", null, null, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the onResume call except for the final false, pairing the two calls.
        costTime("chats_timeline_notice_exp", "chats", null, null, false);
    }

    @Override
    public void onTitleBack() {
        super.onTitleBack();
        DialogHelper.showConfirmDialog(this, "", "清空所有消息").observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean confirmed) {
                // The LiveData value is a boxed Boolean, so a null or false answer leaves the
                // messages untouched.
                if (confirmed != null && confirmed) {
                    messageFragment.clearMessages();
                    getDefaultViewModel().getHomeViewModel().emptyMessages();
                }
            }
        });
    }
}
