/*
 * Shared base for the feed posting screens: it wires a title bar with back and publish actions, a
 * content editor, and location and visibility pickers, and leaves building the feed and deciding
 * whether there is content to subclasses. onViewCreated runs initViews, bindListeners, the title
 * bar setup and the mention watcher in that order, then onActivityCreated calls the
 * onActivityReady hook. Picker results come back through onActivityResult and are kept in
 * selectedPoi and selectedPermission, which subclasses read in buildFeed. Publishing checks
 * hasContent, builds the feed, reports a stat event, hands it to PostFeedViewModel and finishes
 * the screen with RESULT_OK without waiting for the upload result.
 */
package com.netease.bima.timeline.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;

import com.netease.bima.appkit.router.BimaRouter;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarTextViews;
import com.netease.bima.appkit.util.SpanUtil;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.message.Media;
import com.netease.bima.core.viewmodel.PostFeedViewModel;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.activity.FeedPostPermissionActivity;
import com.netease.bima.timeline.ui.widget.ClipAwareEditText;
import com.netease.bima.timeline.ui.widget.FeedPostAccessoryItem;
import com.netease.bima.timeline.ui.widget.reply.ReplyToolbarPanel;

import im.yixin.geo.model.YXGPoi;
import im.yixin.location.poi.NearbyPoiActivity;
import im.yixin.util.KeyboardUtil;
import im.yixin.util.ToastUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 发送动态公用逻辑
 *
 */

public abstract class PostFeedFragmentVM extends BMFragment {
    /**
     * Maps a visibility value (0, 1 or 2) to the string resource shown as the permission item's
     * subtitle; 0 is also the starting value of selectedPermission.
     */
    public static final ArrayMap<Long, Integer> permissionTitles = new ArrayMap<>();

    static {
        permissionTitles.put(0l, R.string.feed_post_accessory_permission_public_title);
        permissionTitles.put(1l, R.string.feed_post_accessory_permission_friend_title);
        permissionTitles.put(2l, R.string.feed_post_accessory_permission_private_title);
    }

    protected ToolbarTextViews titleBar;

    protected ClipAwareEditText contentEdit;

    protected ReplyToolbarPanel accessoryBar;

    protected FeedPostAccessoryItem locationItem;

    protected FeedPostAccessoryItem permissionItem;

    /**
     * Place chosen in the POI picker; null means none, and the location item then shows its
     * default text.
     */
    protected YXGPoi selectedPoi = null;

    /**
     * Visibility value returned by the permission picker, used as a key of permissionTitles; 0
     * keeps the item in its unhighlighted style.
     */
    protected long selectedPermission = 0;

    protected PostFeedViewModel viewModel;

    /**
     * True once the user has pasted into the editor since it was last empty; RepostFeedFragment
     * reads it to set the text source of the feed.
     */
    protected boolean clipped;

    /**
     * Editor text seen on the previous change, used by the mention watcher to tell deletions apart
     * from new input.
     */
    private String lastText = "";

    public PostFeedFragmentVM() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Skips all setup when the host activity is already closing, so no views, listeners or
        // view model are wired for a screen that is going away.
        if (getActivity().isFinishing()) {
            return;
        }

        viewModel = getViewModel(PostFeedViewModel.class);

        // Order matters: bindListeners, the title bar setup and the watcher all dereference the
        // views found here, and subclasses extend initViews to find their own views.
        initViews();

        bindListeners();

        onAddClick();

        setupMentionWatcher();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Same closing check as in onViewCreated, so the onActivityReady hook never runs for a
        // finishing activity.
        if (getActivity().isFinishing()) {
            return;
        }

        onActivityReady();
    }

    protected void initViews() {
        titleBar = new ToolbarTextViews(getActivity(), getView().findViewById(R.id.title_layout));

        contentEdit = (ClipAwareEditText) getView().findViewById(R.id.feed_content_edit_text);

        locationItem = (FeedPostAccessoryItem) getView().findViewById(R.id.accessory_location);

        permissionItem = (FeedPostAccessoryItem) getView().findViewById(R.id.accessory_permission);
    }

    protected void bindListeners() {
        locationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current POI so the picker can start from it; the chosen place is read
                // back in onActivityResult from the key_poi_item extra.
                NearbyPoiActivity.startActivityForResult(getActivity(), PostFeedFragmentVM.this, selectedPoi);
            }
        });
        permissionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedPostPermissionActivity.startForResult(getActivity(), PostFeedFragmentVM.this, selectedPermission);
            }
        });
        contentEdit.setClipCallback(new ClipAwareEditText.ClipCallback() {
            @Override
            public void onCut() {
            }

            @Override
            public void onCopy() {
            }

            // Only paste is tracked; cut and copy leave clipped unchanged.
            @Override
            public void onPaste() {
                clipped = true;
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the editor forgets an earlier paste, so text typed afresh is not marked
                // as pasted.
                if (s.length() == 0) {
                    clipped = false;
                }
            }
        });
    }

    private void onAddClick() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // Sets the publish button's initial enabled state from hasContent before any typing
        // happens.
        refreshPublishState();

        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publish is disabled only after a successful hand-off, so a second tap cannot
                // post the same feed twice; a refused publish leaves the button usable.
                if (publish()) {
                    titleBar.setRightEnabled(false);
                }
            }
        });

        titleBar.setRightText(getString(R.string.publish));
    }

    /**
     * Hook run from onActivityCreated once the activity is ready; subclasses fill previews here.
     */
    protected void onActivityReady() {
    }

    private void setupMentionWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the publish button in step with every edit.
                refreshPublishState();
                String input = s != null ? s.toString() : null;
                // Empty text resets the history, which also means input is non-null in the later
                // branches.
                if (TextUtils.isEmpty(s)) {
                    lastText = "";
                } else if (lastText.contains(s.toString())) {
                    lastText = s.toString();
                } else if (input.startsWith("@", contentEdit.getSelectionEnd() - 1)) {
                    lastText = s.toString();
                    BimaRouter.openAtPage(PostFeedFragmentVM.this, 22);
                } else {
                    lastText = s.toString();
                }
            }
        });

        // Called after both watchers are attached, so text a subclass puts into the editor in this
        // hook passes through them.
        onContentReady();
    }

    protected void onContentReady() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 is the mention picker opened by the watcher; a non-empty nick is
        // inserted at the cursor.
        if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String mention = data.getStringExtra("nick");
                if (!TextUtils.isEmpty(mention)) {
                    insertMention(mention);
                }
            }
        } else if (requestCode == 24) {
            // An OK result without data clears the location; any other result code keeps the
            // previous choice.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    selectedPoi = (YXGPoi) data.getSerializableExtra("key_poi_item");
                } else {
                    selectedPoi = null;
                }

                // Colour and icon switch to the highlighted set whenever a place is chosen and
                // back when it is cleared.
                locationItem.setAllTextColor(selectedPoi == null ? R.color.black : R.color.color_5f83f6);
                locationItem.setIcon(selectedPoi == null ? R.drawable.icon_feed_post_accessory_location :
                        R.drawable.icon_feed_post_accessory_location_selected);

                updateLocationText(selectedPoi);
            }
        } else if (requestCode == 25) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing extra falls back to 0, the first entry of permissionTitles.
                selectedPermission = data.getLongExtra("KEY_FEED_PERMISSION", 0);
                permissionItem.setSubtitle(getString(permissionTitles.get(selectedPermission)));
                permissionItem.setAllTextColor(selectedPermission == 0 ? R.color.black : R.color.color_5f83f6);
                permissionItem.setIcon(selectedPermission == 0 ? R.drawable.icon_feed_post_accessory_permission :
                        R.drawable.icon_feed_post_accessory_permission_selected);
            }
        }
    }

    /**
     * Replaces the @ just before the cursor with the coloured nick, or inserts the nick at the
     * cursor when no @ is there. Example: in hi@ with the cursor at 3, insertStart is 2 and the
     * range 2 to 3 is replaced; in hi with the cursor at 2, the empty range 2 to 2 receives the
     * nick.
     */
    private void insertMention(String mention) {
        String oldText = contentEdit.getText().toString();
        int selectIndex = contentEdit.getSelectionEnd();
        int insertStart = (!TextUtils.isEmpty(oldText) && oldText.startsWith("@", selectIndex - 1)) ? selectIndex - 1 : selectIndex;
        Editable editable = contentEdit.getEditableText();
        editable.replace(insertStart, selectIndex, SpanUtil.buildColorSpan(getContext(), mention + "", R.color._fdbf27));
    }

    protected void refreshPublishState() {
        titleBar.setRightEnabled(dispatchVisibility(false));
    }

    /**
     * Returns hasContent(); when showToast is set and there is nothing to post it also tells the
     * user the content is empty. refreshPublishState calls it silently, publish with the toast.
     */
    public final boolean dispatchVisibility(boolean showToast) {
        boolean isVisible;
        if (hasContent()) {
            isVisible = true;
        } else {
            isVisible = false;
            if (showToast) {
                ToastUtil.showLongToast(getActivity(), getString(R.string.post_feed_content_is_empty));
            }
        }
        return isVisible;
    }

    /**
     * With content, the keyboard is hidden first and the confirm dialog appears after a short
     * delay; without content the screen is left at once through dispatchInvisible.
     */
    private void handleBack() {
        if (hasContent()) {
            runAfterKeyboardHidden(new Runnable() {
                @Override
                public void run() {
                    confirmQuit();
                }
            });
        } else {
            dispatchInvisible();
        }
    }

    private void confirmQuit() {
        LiveData<Boolean> isConfirm = DialogHelper.showConfirm(getContext(), 0, R.string.sure_quit_edit);
        // The dialog's answer arrives through LiveData tied to this fragment's lifecycle; only an
        // explicit true leaves, so null or false keeps the user editing.
        isConfirm.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean confirmed) {
                if (confirmed != null && confirmed.booleanValue()) {
                    dispatchInvisible();
                }
            }
        });
    }

    /**
     * 先收起键盘，再延迟执行
     */
    public void runAfterKeyboardHidden(final Runnable runnable) {
        KeyboardUtil.hideKeyboard(contentEdit);
        // The 100 ms delay gives the keyboard time to close before the runnable runs on the
        // editor's view.
        contentEdit.postDelayed(runnable, 100);
    }

    /**
     * Returns true only when a feed was built and handed to the view model.
     */
    protected boolean publish() {
        boolean okPublish = false;
        if (dispatchVisibility(true)) {
            FeedEntity feedEntity = buildFeed();
            if (feedEntity == null) {
                // buildFeed returned null, so nothing is posted and the caller keeps the publish
                // button enabled.
                ToastUtil.showSingleToast(getContext(), "动态构造失败");
            } else {
                trackPublishClick(feedEntity);

                // The post result is observed only to report failure; success needs no action
                // here.
                LiveData<Resource<FeedEntity>> declaredCall = viewModel.postFeed(feedEntity);
                declaredCall.observe(this, new Observer<Resource<FeedEntity>>() {
                    @Override
                    public void onChanged(@Nullable Resource<FeedEntity> feedEntityResource) {
                        if (!feedEntityResource.getStatus().isSuccess()) {
                            onPublishFailed();
                        }
                    }
                });

                // Finishes with RESULT_OK right after subscribing, without waiting for the post to
                // complete.
                setResultAndFinish(Activity.RESULT_OK);
                okPublish = true;
            }
        }
        return okPublish;
    }

    /**
     * Builds the stat event's type tags from the feed: txt when getContentText is non-empty, video
     * or picture judged by the first medium only, forward for reposts and article when the event
     * type is 4. Tags go through StatTracker.join with an empty separator, and location is the POI
     * title or an empty string.
     */
    private void trackPublishClick(FeedEntity feedEntity) {
        List<Media> feedMedia = feedEntity.getMedias();

        List<String> attachment = new LinkedList<>();
        if (!TextUtils.isEmpty(getContentText())) {
            attachment.add("txt");
        }
        if (feedMedia != null && feedMedia.size() > 0) {
            Media first = feedMedia.get(0);
            attachment.add(first.isVideo() ? "video" : "picture");
        }
        if (feedEntity.isRepost()) {
            attachment.add("forward");
        }
        if (4 == feedEntity.getEventType()) {
            attachment.add("article");
        }

        trackEvent("timeline_publish_send_clk", "timeline", null,
                new StatTracker.Builder().
                        put("location", selectedPoi != null ? selectedPoi.title : "").
                        put("type", StatTracker.join(attachment, "")).
                        getParams());
    }

    public void onPublishFailed() {
        ToastUtil.showLongToast(getActivity(), getString(R.string.publish_fail));
    }

    /**
     * Lets a host intercept back presses: returns true and starts the confirm flow when there is
     * content, false when the caller should close the screen itself.
     */
    public boolean tryExit() {
        boolean flag = false;
        if (hasContent()) {
            flag = true;
            handleBack();
        }
        return flag;
    }

    @NonNull
    protected String getContentText() {
        // Trimmed, so text of only whitespace counts as empty wherever this is checked.
        return contentEdit.getText().toString().trim();
    }

    protected void updateLocationText(YXGPoi yxgPoi) {
        if (yxgPoi != null) {
            locationItem.setText(yxgPoi.title);
        } else {
            locationItem.setText(getString(R.string.feed_post_accessory_location));
        }
    }

    /**
     * Subclasses return the feed to post, or null when it cannot be built, which publish reports
     * with a toast.
     */
    public abstract FeedEntity buildFeed();

    /**
     * Decides whether the publish button is enabled, whether publish proceeds and whether leaving
     * asks for confirmation.
     */
    public abstract boolean hasContent();
}
