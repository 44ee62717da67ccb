/*
 * Lays out global search results in two titled slots, friends first and teams second, over a
 * search empty state. createSections builds one SpecSlot for each entry of the types array, each
 * with its own row adapter, header string and click listener, so the array order is the slot
 * order. applySlot fills the friend slot from getMembers and the team slot from getExtras,
 * together with the query. When the params lack that type, it returns false and leaves the slot
 * alone. onEmptyStateChanged and onReset toggle the shared EmptyHybrid, and taps reach
 * SearchListener according to the slot type.
 */
package com.netease.bima.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.Matchable;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.ui.adapter.holder.TeamInfoViewHolder;
import com.netease.bima.ui.adapter.holder.UserInfoViewHolder;
import com.netease.bima.ui.adapter.hybrid.EmptyHybrid;
import com.netease.bima.ui.adapter.list.SpecAdapter;
import com.netease.bima.ui.search.SearchParams;

import im.yixin.text.TextQuery;

import java.util.List;

public class GlobalSearchAdapter2 extends SpecAdapter<SearchParams> {

    /**
     * The same instance is handed to super, so the hooks below act on the empty state the base was
     * given.
     */
    private EmptyHybrid emptyHybrid;

    private GlobalSearchAdapter2(SpecSlot[] slots, EmptyHybrid emptyHybrid) {
        super(slots, emptyHybrid);
        this.emptyHybrid = emptyHybrid;
    }

    public GlobalSearchAdapter2(Context context, SearchListener listener) {
        // Types are listed friends then teams, which fixes the slot order.
        this(createSections(context, new int[] { TYPE_FRIENDS, TYPE_TEAMS }, listener),
                EmptyHybrid.createSearch());
    }

    /**
     * Shows the empty state when every slot is empty, and hides it otherwise.
     */
    @Override
    protected void onEmptyStateChanged(boolean isEmpty) {
        if (emptyHybrid != null) {
            emptyHybrid.setShowEmpty(isEmpty);
        }
    }

    /**
     * After a reset, the empty state stays hidden until new data arrives.
     */
    @Override
    protected void onReset() {
        if (emptyHybrid != null) {
            emptyHybrid.setShowEmpty(false);
        }
    }

    @Override
    protected final boolean applySlot(SpecSlot slot, SearchParams data) {
        int index = slot.getIndex();
        // When the params lack this slot's type, the slot is left as it was and false is returned.
        if (!data.hasType(index)) {
            return false;
        }

        // Teams are read from getExtras. An index with no case still reaches return true, with the
        // slot untouched.
        switch (index) {
            case TYPE_FRIENDS:
                fillSlot(slot, data.getMembers(), data);
                break;
            case TYPE_TEAMS:
                fillSlot(slot, data.getExtras(), data);
                break;
        }
        return true;
    }

    private static <T extends Matchable> void fillSlot(
            SpecSlot slot, List<T> memberItems, SearchParams data) {
        // The params object is used only for its query, which goes to the slot alongside the list.
        slot.setItems(memberItems, data.getQuery());
    }

    public interface SearchListener {
        void onSessionSelected(BaseEntry session);
        void onTeamSelected(TeamItem team);
    }

    /**
     * Each constant is passed as the first SpecSlot argument in createSection and compared with
     * slot.getIndex() in applySlot and with type in the click listener.
     */
    private static final int TYPE_FRIENDS = 1;
    private static final int TYPE_TEAMS = 2;

    private static SpecSlot[] createSections(Context context, int[] types, SearchListener listener) {
        // A type without a case in createSection leaves a null entry in the array.
        SpecSlot[] slots = new SpecSlot[types.length];
        for (int idx = 0; idx < types.length; idx++) {
            slots[idx] = createSection(context, types[idx], listener);
        }
        return slots;
    }

    private static SpecSlot createSection(
            Context context, int type, SearchListener listener) {
        SpecSlot slot = null;
        switch (type) {
            case TYPE_FRIENDS:
                slot = new SpecSlot<>(type,
                        createFriendSection(createClickListener(context, type, listener)),
                        context.getString(R.string.global_search_group_friend_header));
                break;
            case TYPE_TEAMS:
                slot = new SpecSlot<>(type,
                        createTeamSection(createClickListener(context, type, listener)),
                        context.getString(R.string.global_search_group_team_header));
                break;
        }
        return slot;
    }

    private static ItemClickListener2 createClickListener(
            Context context, final int type, final SearchListener listener) {
        return new ItemClickListener2() {
            @Override
            public void onClick(View view, int pos, Object item) {
                // Both the slot type and the item class must match; an item of the wrong class in
                // either slot does nothing.
                if (type == TYPE_FRIENDS && item instanceof BaseEntry) {
                    listener.onSessionSelected((BaseEntry)item);
                } else if (type == TYPE_TEAMS && item instanceof TeamItem) {
                    listener.onTeamSelected((TeamItem)item);
                }
            }

            @Override
            public boolean onLongClick(View view, int pos, Object item) {
                // Long presses are not consumed.
                return false;
            }
        };
    }

    private static SpecItemAdapter<ContactItem> createFriendSection(
            ItemClickListener2 clickListener) {
        return new SpecItemAdapter<ContactItem>(clickListener) {
            @Override
            protected BaseViewHolder2<ContactItem> createViewHolder(ViewGroup parent) {
                // No owner or view model is given to search rows; these holders are filled only
                // through bindWithQuery.
                return new UserInfoViewHolder(parent, null, null);
            }

            @Override
            protected void bindViewHolder(
                    BaseViewHolder2<ContactItem> viewHolder,
                    int position,
                    ContactItem item,
                    TextQuery query) {
                ((UserInfoViewHolder) viewHolder).bindWithQuery(item, query);
            }
        };
    }

    private static SpecItemAdapter<TeamItem> createTeamSection(
            ItemClickListener2 clickListener) {
        return new SpecItemAdapter<TeamItem>(clickListener) {
            @Override
            protected BaseViewHolder2<TeamItem> createViewHolder(ViewGroup parent) {
                // As with friend rows, team holders get no owner or view model.
                return new TeamInfoViewHolder(parent, null, null);
            }

            @Override
            protected void bindViewHolder(
                    BaseViewHolder2<TeamItem> viewHolder,
                    int position,
                    TeamItem item,
                    TextQuery query) {
                ((TeamInfoViewHolder) viewHolder).bindWithQuery(item, query);
            }
        };
    }
}
