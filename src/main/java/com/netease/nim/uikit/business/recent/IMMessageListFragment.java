/*
 * Keeps one list of recent sessions and notice rows that several sources write into: a full reload
 * from the message store, live change and delete events from the IM service, and notice rows the
 * view model supplies. Each write goes through replace or a removal and then refresh, which
 * re-sorts the list, redraws the adapter, toggles the empty view and publishes the unread total to
 * the home view model. Each row's display name and avatar arrive later through a per-row LiveData.
 * Observers are registered when the view is created and removed when it is destroyed.
 */
package com.netease.nim.uikit.business.recent;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nim.uikit.business.model.StringPair;
import com.netease.nim.uikit.business.recent.vm.IMMessageListFragmentVM;
import com.netease.nim.uikit.business.session.helper.NotificationTextBuilder;
import com.netease.nim.uikit.common.badge.BadgeHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.RecentContactBuilder;
import com.netease.nimlib.sdk.msg.RecentTagHelper;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.media.BMImageLoader;
import im.yixin.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The messages tab of home: the recent sessions, pinned ones first and then by their last
 * message, newest on top, each with its unread count; above them the feed and coin notice rows.
 * A tap opens the chat (or the notices); a long press offers to delete the session.
 */
public class IMMessageListFragment extends IMMessageListFragmentVM {

    /**
     * Backs the adapter directly; rows are keyed by session type plus contact id, or by message
     * type for System rows, so replace updates an existing row instead of adding a second one.
     */
    private final List<RecentContact> items = new ArrayList<>();

    private RecyclerView listView;

    private View emptyView;

    private RecentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_recent_contacts_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = findView(R.id.recent_list);
        emptyView = findView(R.id.recent_empty);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecentAdapter();
        listView.setAdapter(adapter);

        // The adapter and views must exist before any observer fires, since refresh uses adapter
        // and emptyView; the initial load comes last.
        observeViewModels();
        observeRecentContact();
        observeSystemNotify();
        registerObservers(true);
        dispatchVisibility(true);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the same observer instances registered in onViewCreated, so events stop
        // before the views they update are gone.
        registerObservers(false);
        super.onDestroyView();
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        // The boolean both registers and unregisters, so one method serves both ends of the view's
        // life.
        service.observeRecentContact(recentChangedObserver, register);
        service.observeRecentContactDeleted(recentDeletedObserver, register);
    }

    private final com.netease.nimlib.sdk.Observer<List<RecentContact>> recentChangedObserver =
            new com.netease.nimlib.sdk.Observer<List<RecentContact>>() {
                @Override
                public void onEvent(List<RecentContact> changed) {
                    // Each changed session replaces its row or is appended; sorting happens once,
                    // after the loop.
                    for (RecentContact recent : changed) {
                        replace(recent);
                    }
                    refresh();
                }
            };

    private final com.netease.nimlib.sdk.Observer<RecentContact> recentDeletedObserver =
            new com.netease.nimlib.sdk.Observer<RecentContact>() {
                @Override
                public void onEvent(RecentContact deleted) {
                    // A delete for a row not in the list is ignored and causes no redraw.
                    int index = indexOf(deleted);
                    if (index >= 0) {
                        items.remove(index);
                        refresh();
                    }
                }
            };

    /**
     * Reads the sessions again from the message store; the notice rows stay.
     */
    @Override
    protected void dispatchVisibility(boolean force) {
        // Runs asynchronously; when it returns, the stored sessions replace all non-System rows,
        // including any that live events added in the meantime.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // Ignores a failed query, and one that returns after the fragment has left its
                // activity.
                if (code != 200 || recents == null || !isAdded()) {
                    return;
                }
                // System rows are kept across the reload because only the stored sessions are
                // replaced; where they sit before the sort does not matter.
                List<RecentContact> notices = new ArrayList<>();
                for (RecentContact item : items) {
                    if (item.getSessionType() == SessionTypeEnum.System) {
                        notices.add(item);
                    }
                }
                items.clear();
                items.addAll(notices);
                items.addAll(recents);
                refresh();
            }
        });
    }

    @Override
    protected void onTeamListChanged() {
        // Rebinds all rows without re-sorting or changing the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBadgeInfoChanged(BadgeInfo badgeInfo) {
        if (badgeInfo != null) {
            // Passes only the count on; a null info leaves the badge unchanged.
            BadgeHelper.updateBadgeCount(badgeInfo.getCount());
        }
    }

    /**
     * The feed or coin row with nothing new in it.
     */
    @Override
    protected void showNotifyEntry(MsgTypeEnum typeEnum) {
        // Among pinned rows sorted newest first, feed (MAX_VALUE - 2) comes before coin (MAX_VALUE
        // - 3), and both come before any pinned session whose time is a real timestamp.
        RecentContact entry = RecentContactBuilder.builder(SessionTypeEnum.System, typeEnum);
        entry.setTime(typeEnum == MsgTypeEnum.feed_message ? Long.MAX_VALUE - 2 : Long.MAX_VALUE - 3);
        // Pinning puts the row in the first group of ORDER.
        RecentTagHelper.addSticky(entry);
        // Goes through replace, so a second call for the same type overwrites the earlier row.
        onRecentContactUpdated(entry);
    }

    @Override
    protected void onRecentContactUpdated(RecentContact recentContact) {
        replace(recentContact);
        refresh();
    }

    /**
     * Scrolls to the next session with unread messages, or back to the top after the last one.
     */
    @Override
    protected void onTabReselected() {
        // The cast holds because onViewCreated installs a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        // Searches only below the first visible row. Example: with rows 0-9, row 2 on top and
        // unread rows at 1 and 5, it scrolls to 5; tapped again with 5 on top and no unread rows
        // after it, it returns to 0.
        for (int i = first + 1; i < items.size(); i++) {
            if (items.get(i).getUnreadCount() > 0) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Keeps the list position on update; the row's final place is set by the sort in refresh.
     */
    private void replace(RecentContact recent) {
        int index = indexOf(recent);
        if (index >= 0) {
            items.set(index, recent);
        } else {
            items.add(recent);
        }
    }

    private int indexOf(RecentContact recent) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact item = items.get(i);
            // Rows of different session types never match, even with the same id.
            if (item.getSessionType() != recent.getSessionType()) {
                continue;
            }
            // System rows are told apart by message type; other sessions by contact id, compared
            // null-safely.
            boolean same = recent.getSessionType() == SessionTypeEnum.System
                    ? item.getMsgType() == recent.getMsgType()
                    : TextUtils.equals(item.getContactId(), recent.getContactId());
            if (same) {
                return i;
            }
        }
        return -1;
    }

    private void refresh() {
        // The sort must come before notify so the adapter binds positions in the new order.
        Collections.sort(items, ORDER);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // the home screen's messages tab shows the unread total of the sessions
        int unread = 0;
        for (RecentContact item : items) {
            unread += item.getUnreadCount();
        }
        // Sums every row, notice rows included; a row's full count is added even when the row
        // itself shows 99+.
        homeViewModel.setUnreadBadge(new BadgeInfo(2, unread));
    }

    /**
     * Pinned sessions first, then the newest last message first.
     */
    static final Comparator<RecentContact> ORDER = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            // Pinned rows go before the rest; within each group, newer times come first, and ties
            // keep their relative order because Collections.sort is stable.
            boolean sticky1 = RecentTagHelper.isSticky(o1);
            boolean sticky2 = RecentTagHelper.isSticky(o2);
            if (sticky1 != sticky2) {
                return sticky1 ? -1 : 1;
            }
            return Long.compare(o2.getTime(), o1.getTime());
        }
    };

    /**
     * Notice rows open their own screens; a System row of another message type, or any unlisted
     * session type, does nothing.
     */
    private void openSession(RecentContact recent) {
        switch (recent.getSessionType()) {
            case P2P:
                CurrentAccount.startP2PSession(getActivity(), recent.getContactId(), null);
                break;
            case Team:
                CurrentAccount.startTeamSession(getActivity(), recent.getContactId(), null);
                break;
            case PA:
                CurrentAccount.startPASession(getActivity(), recent.getContactId(), null);
                break;
            case System:
                if (recent.getMsgType() == MsgTypeEnum.feed_message) {
                    BimaRouter.TimelineRouter.openFeedMessages();
                } else if (recent.getMsgType() == MsgTypeEnum.coin_message) {
                    BimaRouter.CoinRouter.openCoinNotify();
                }
                break;
            default:
                break;
        }
    }

    private void showSessionMenu(final RecentContact recent) {
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.addItem(1, getString(R.string.recent_delete_session));
        dialog.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
            @Override
            public void onClick(View view, int position, ActionSheetDialog.ActionItem item) {
                dialog.dismiss();
                if (item.id == 1) {
                    // The row is not removed locally here; only recentDeletedObserver removes rows
                    // from the list.
                    NIMClient.getService(MsgService.class).deleteRecentContact(recent.getContactId(), recent.getSessionType());
                }
            }
        });
        dialog.show();
    }

    private String contentOf(RecentContact recent) {
        // Text-like types show their stored content and media types show a fixed label.
        // Notifications are built from their attachment when it has the expected type, otherwise
        // they fall back to the stored content.
        switch (recent.getMsgType()) {
            case text:
            case tip:
            case coin_message:
            case feed_message:
                return recent.getContent();
            case image:
                return getString(R.string.recent_content_image);
            case audio:
                return getString(R.string.recent_content_audio);
            case video:
                return getString(R.string.recent_content_video);
            case location:
                return getString(R.string.recent_content_location);
            case sticker:
                return getString(R.string.recent_content_sticker);
            case card:
                return getString(R.string.recent_content_card);
            case rtc:
                return getString(R.string.recent_content_rtc);
            case share:
                return getString(R.string.recent_content_share);
            case notification:
                return recent.getAttachment() instanceof NotificationAttachment
                        ? NotificationTextBuilder.getNotificationText(recent.getContactId(), recent.getFromAccount(),
                        (NotificationAttachment) recent.getAttachment(), null).toString()
                        : recent.getContent();
            default:
                return getString(R.string.message_type_unsupported);
        }
    }

    private class RecentAdapter extends RecyclerView.Adapter<RecentHolder> {
        @Override
        public RecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_recent_contact_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecentHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class RecentHolder extends RecyclerView.ViewHolder implements Observer<StringPair> {
        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView contentView;
        private final TextView timeView;
        private final TextView unreadView;
        private final View indicatorView;
        /**
         * The LiveData this holder currently observes; it is cleared on rebind so a recycled row
         * does not receive the previous session's name and avatar.
         */
        private LiveData<StringPair> info;

        RecentHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.img_head);
            nameView = view.findViewById(R.id.tv_nickname);
            contentView = view.findViewById(R.id.tv_message);
            timeView = view.findViewById(R.id.tv_date_time);
            unreadView = view.findViewById(R.id.unread_number_tip);
            indicatorView = view.findViewById(R.id.unread_indicator);
        }

        void bind(final RecentContact recent) {
            // Detaching first stops late updates for the old session from overwriting this row
            // after recycling.
            if (info != null) {
                info.removeObserver(this);
                info = null;
            }
            if (recent.getSessionType() == SessionTypeEnum.System) {
                // System rows get fixed names: the feed notice for the feed type, the coin notice
                // for every other type.
                nameView.setText(recent.getMsgType() == MsgTypeEnum.feed_message ? R.string.recent_feed_notice : R.string.recent_coin_notice);
                avatarView.setImageResource(R.drawable.nim_recent_notice_icon);
                // Cleared because a recycled holder may still show a session's time.
                timeView.setText("");
            } else {
                nameView.setText(recent.getContactId());
                // The name starts as the contact id and is replaced when the LiveData delivers a
                // title; with the fragment as owner, delivery stops when the fragment is
                // destroyed.
                info = getRecentContactState(recent);
                info.observe(IMMessageListFragment.this, this);
                timeView.setText(TimeUtil.getTimeShowString(recent.getTime(), TimeUtil.Style.SHORT));
            }
            String content = contentOf(recent);
            // The empty-notice text applies only to System rows; a session with empty content
            // shows blank.
            contentView.setText(TextUtils.isEmpty(content) && recent.getSessionType() == SessionTypeEnum.System
                    ? getString(R.string.recent_notice_empty) : content);
            int unread = recent.getUnreadCount();
            unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Example: 7 shows "7" and 150 shows "99+"; zero or a negative count hides the badge.
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // The indicator dot shows only when there is no count to display and the row asks for
            // it.
            indicatorView.setVisibility(unread <= 0 && recent.isIndicator() ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSession(recent);
                }
            });
            // Notice rows get no long-press menu; passing null also clears a listener left over
            // from a recycled session row.
            itemView.setOnLongClickListener(recent.getSessionType() == SessionTypeEnum.System ? null : new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showSessionMenu(recent);
                    return true;
                }
            });
        }

        @Override
        public void onChanged(@Nullable StringPair pair) {
            // A null pair changes nothing; an empty title keeps the current name, but the avatar
            // is still loaded from the content.
            if (pair != null) {
                if (!TextUtils.isEmpty(pair.getTitle())) {
                    nameView.setText(pair.getTitle());
                }
                BMImageLoader.displayAvatar58(avatarView, pair.getContent());
            }
        }
    }
}
