/*
 * Shows global search results from a SearchQuery, with one slot for each result type: 1 messages,
 * 2 contacts, 3 teams, 4 address-book sessions. Type 0 builds a slot for each entry of
 * SearchQuery.DEFAULT_TYPES, each limited to count rows, and adds a navi part. Any other type
 * builds that single slot with no practical limit. The base SpecAdapter fills slots through
 * applySlot, which sets the matching list together with the query used for highlighting. Each
 * slot's click listener opens a chat, a message search or an address-book page, and every slot
 * shares searchCount as its "more" target.
 */
package com.netease.bima.ui.adapter;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.HybridAdapter.AdapterPart;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.Matchable;
import com.netease.bima.core.model.SearchQuery;
import com.netease.bima.core.model.SearchResult;
import com.netease.bima.core.model.Session;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.model.TeamWithMembers;
import com.netease.bima.ui.activity.AddrBookActivity;
import com.netease.bima.ui.adapter.hybrid.NaviAdapter;
import com.netease.bima.ui.adapter.holder.AddrBookInfoViewHolder;
import com.netease.bima.ui.adapter.holder.FriendInfoSearchViewHolder;
import com.netease.bima.ui.adapter.holder.SearchSessionInfoViewHolder;
import com.netease.bima.ui.adapter.holder.TeamInfoSearchViewHolder;
import com.netease.bima.ui.adapter.list.SpecAdapter;
import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nim.uikit.business.setting.search.SearchChatMessageActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import im.yixin.text.TextQuery;

import java.util.List;

/**
 * 全局搜索的Adapter，数据源是{@link SearchQuery}
 */
public class GlobalSearchAdapter extends SpecAdapter<SearchQuery> {

    /**
     * Non-null only when the adapter was built with type 0 (all groups at once). It then drives
     * both isEmpty() and search().
     */
    private final NaviAdapter searchHeader;

    /**
     * The second part list is always empty. The navi part goes into the third list only when it
     * exists; otherwise null is passed.
     */
    private GlobalSearchAdapter(NaviAdapter searchHeader, SpecSlot... slots) {
        super(
                slots,
                new AdapterPart[0],
                searchHeader != null ? new AdapterPart[]{searchHeader} : null
        );
        this.searchHeader = searchHeader;
    }

    /**
     * For example, type 0 gives a navi part plus one slot per default type, each capped at count.
     * Type 3 gives a single team slot capped at Integer.MAX_VALUE and no navi part.
     */
    public GlobalSearchAdapter(Context context, int type, int count,
                               MutableLiveData<Integer> searchCount,
                               MutableLiveData<Void> requestLiveData) {
        this(
                type == 0 ? NaviAdapter.create(requestLiveData) : null,
                type == 0 ?
                        createGroups(context, SearchQuery.DEFAULT_TYPES, count, searchCount) :
                        createGroups(context, new int[]{type}, Integer.MAX_VALUE, searchCount)
        );
    }

    @Override
    public final boolean isEmpty() {
        // Always false while a navi part exists, so the combined view never reports empty through
        // this check.
        return searchHeader == null && allSlotsEmpty();
    }

    /**
     * Only type-0 adapters react: the text goes to the navi part and the list redraws. Single-type
     * adapters do nothing here.
     */
    public final void search(String textQuery) {
        if (searchHeader != null) {
            searchHeader.setNaviText(textQuery);
            notifyDataSetChanged();
        }
    }

    @Override
    protected final void onReset() {
        // The (String) cast selects the String overload of setNaviText when clearing it with null.
        if (searchHeader != null) {
            searchHeader.setNaviText((String) null);
        }
    }

    /**
     * The slot index is the type given to createGroup, so it selects which list of the query to
     * show. This returns true only when the data contains that type; a contained type outside 1 to
     * 4 still returns true but leaves the slot's items untouched. For example, slot 2 with data
     * that contains type 2 receives getContacts() and returns true.
     */
    @Override
    protected final boolean applySlot(SpecSlot slot, SearchQuery data) {
        int slotType = slot.getIndex();
        boolean result = false;
        if (data.containsType(slotType)) {
            result = true;
            switch (slotType) {
                case 1:
                    addItems(slot, data.getMessages(), data);
                    break;
                case 2:
                    addItems(slot, data.getContacts(), data);
                    break;
                case 3:
                    addItems(slot, data.getTeams(), data);
                    break;
                case 4:
                    addItems(slot, data.getRecents(), data);
                    break;
            }
        }
        return result;
    }

    /**
     * Every slot receives the query along with its items, so its rows can mark the matched text.
     */
    private static <T extends Matchable> void addItems(SpecSlot slot, List<T> items, SearchQuery data) {
        slot.setItems(items, data.getQuery());
    }

    /**
     * Makes one slot per entry, in the same order as the groups array.
     */
    private static SpecSlot[] createGroups(Context context, int[] groups, int count, MutableLiveData<Integer> searchMore) {
        SpecSlot[] result = new SpecSlot[groups.length];
        for (int i = 0; i < groups.length; i++) {
            int type = groups[i];
            result[i] = createGroup(context, type, count, searchMore);
        }
        return result;
    }

    /**
     * The four cases differ only in their renderer, header string and "more" string. count caps
     * the rows in the slot, and searchMore is the same LiveData for every slot. A type other than
     * 1 to 4 returns null.
     */
    private static SpecSlot createGroup(Context context, int type, int count, MutableLiveData<Integer> searchMore) {
        SpecSlot slot = null;
        switch (type) {
            case 1:
                slot = new SpecSlot<>(
                        type,
                        sessionRenderer(createClickListener(context, type)),
                        context.getString(R.string.global_search_group_msg_header),
                        count,
                        context.getString(R.string.global_search_group_msg_more),
                        searchMore
                );
                break;
            case 2:
                slot = new SpecSlot<>(
                        type,
                        friendRenderer(createClickListener(context, type)),
                        context.getString(R.string.global_search_group_friend_header),
                        count,
                        context.getString(R.string.global_search_group_friend_more),
                        searchMore
                );
                break;
            case 3:
                slot = new SpecSlot<>(
                        type,
                        teamRenderer(createClickListener(context, type)),
                        context.getString(R.string.global_search_group_team_header),
                        count,
                        context.getString(R.string.global_search_group_team_more),
                        searchMore
                );
                break;
            case 4:
                slot = new SpecSlot<>(
                        type,
                        addrBookRenderer(createClickListener(context, type)),
                        context.getString(R.string.global_search_group_addrbook_header),
                        count,
                        context.getString(R.string.global_search_group_addrbook_more),
                        searchMore
                );
                break;
        }
        return slot;
    }

    /**
     * Each branch checks both the slot type and the item's class, so an item of an unexpected
     * class does nothing.
     */
    private static ItemClickListener2 createClickListener(final Context context, final int type) {
        return new ItemClickListener2() {
            @Override
            public void onClick(View v, int position, Object item) {
                if (type == 1 && item instanceof SearchResult) {
                    MsgIndexRecord record = ((SearchResult) item).getRecord();
                    // 跳转至具体消息
                    if (record.getCount() == 1) {

                        // A record with exactly one hit opens its session at that message, for
                        // P2P, Team and PA sessions only; other session types open nothing.
                        if (record.getSessionType() == SessionTypeEnum.P2P) {
                            CurrentAccount.startP2PSession(context, record.getSessionId(), record.getMessage());
                        } else if (record.getSessionType() == SessionTypeEnum.Team) {
                            CurrentAccount.startTeamSession(context,
                                    record.getSessionId(), record.getMessage());
                        } else if (record.getSessionType() == SessionTypeEnum.PA) {
                            CurrentAccount.startPASession(context,
                                    record.getSessionId(), record.getMessage());
                        }

                    } else {
                        // Any other hit count opens the message search screen for the whole
                        // record.
                        SearchChatMessageActivity.startFromRecord(context, record);
                    }
                } else if (type == 2 && item instanceof BaseEntry) {
                    // A contact opens a P2P chat keyed by the entry id, with no message to jump
                    // to.
                    CurrentAccount.startP2PSession(context, ((BaseEntry) item).getId(), null);
                } else if (type == 3 && item instanceof TeamItem) {
                    String teamId = ((TeamItem) item).getTeamId();
                    CurrentAccount.startTeamSession(context, teamId, null);
                } else if (type == 4 && item instanceof Session) {
                    Session session = (Session) item;
                    // An active address-book session opens a P2P chat with its account id; an
                    // inactive one opens the address-book detail page instead.
                    if (session.isActive()) {
                        CurrentAccount.startP2PSession(context, session.getAddrBook().getAccid(), null);
                    } else {
                        AddrBookActivity.start(context, session.getAddrBook());
                    }
                }
            }

            @Override
            public boolean onLongClick(View v, int position, Object item) {
                return false;
            }
        };
    }

    /**
     * Each renderer pairs one view holder type with its bind call. Message rows bind the result
     * alone and do not use the query.
     */
    private static SpecItemAdapter<SearchResult> sessionRenderer(ItemClickListener2 listener) {
        return new SpecItemAdapter<SearchResult>(listener) {
            @Override
            protected BaseViewHolder2<SearchResult> createViewHolder(ViewGroup parent) {
                return new SearchSessionInfoViewHolder(parent);
            }

            @Override
            protected void bindViewHolder(BaseViewHolder2<SearchResult> holder, int position, SearchResult item, TextQuery query) {
                holder.bind(item);
            }
        };
    }

    private static SpecItemAdapter<ContactItem> friendRenderer(ItemClickListener2 listener) {
        return new SpecItemAdapter<ContactItem>(listener) {
            @Override
            protected BaseViewHolder2<ContactItem> createViewHolder(ViewGroup parent) {
                // The two extra constructor arguments are passed as null; the team renderer does
                // the same.
                return new FriendInfoSearchViewHolder(parent, null, null);
            }

            @Override
            protected void bindViewHolder(BaseViewHolder2<ContactItem> holder, int position, ContactItem item, TextQuery query) {
                ((FriendInfoSearchViewHolder) holder).bindItemWithQuery(item, query);
            }
        };
    }

    private static SpecItemAdapter<TeamWithMembers> teamRenderer(ItemClickListener2 listener) {
        return new SpecItemAdapter<TeamWithMembers>(listener) {
            @Override
            protected BaseViewHolder2<TeamWithMembers> createViewHolder(ViewGroup parent) {
                return new TeamInfoSearchViewHolder(parent, null, null);
            }

            @Override
            protected void bindViewHolder(BaseViewHolder2<TeamWithMembers> holder, int position, TeamWithMembers item, TextQuery query) {
                ((TeamInfoSearchViewHolder) holder).bindTeamItem(item, query);
            }
        };
    }

    private static SpecItemAdapter<Session> addrBookRenderer(ItemClickListener2 listener) {
        return new SpecItemAdapter<Session>(listener) {
            @Override
            protected BaseViewHolder2<Session> createViewHolder(ViewGroup parent) {
                return new AddrBookInfoViewHolder(parent);
            }

            @Override
            protected void bindViewHolder(BaseViewHolder2<Session> holder, int position, Session item, TextQuery query) {
                ((AddrBookInfoViewHolder) holder).bindInfo(item, query);
            }
        };
    }
}
