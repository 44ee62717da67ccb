/*
 * Loads a chat's history into a list where messages are picked, one page at a time through the
 * message service, either from the newest page backwards or forwards from a chosen message. Every
 * load goes through query, which reports a failure to the adapter for that direction, or hands a
 * copy of the page to a per-direction callback and then calls the adapter's addMessages with the
 * whole shared list. The messages list is the adapter's data, and its first and last rows serve as
 * anchors for further pages.
 */
package com.netease.nim.uikit.business.session.messagelist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.context.SessionContext;
import com.netease.nim.uikit.business.session.fragment.MessageFragmentVM;
import com.netease.nim.uikit.business.session.module.list.MessageSelectAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.loader.ListLoader;
import com.netease.nim.uikit.config.UiConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of a chat shown for picking messages: opens at the newest page, or at a given
 * message, and pages further as the list is scrolled.
 */
public class MessageSearchController implements ListLoader.OnLoadMoreListener, ListLoader.OnLoadNewerListener {

    /**
     * Number of messages asked for per query; a page shorter than this means the history has ended
     * in that direction.
     */
    private final int pageSize = UiConfig.getInstance().historyPageSize;

    /**
     * Given to the adapter as its data; the code reads its first row as the anchor for older pages
     * and its last row as the anchor for newer ones.
     */
    private final List<IMMessage> messages = new ArrayList<>();

    private final SessionContext sessionContext;

    private final RecyclerView listView;

    private final MessageSelectAdapter adapter;

    public MessageSearchController(MessageFragmentVM fragment, View rootView, IMMessage anchor,
                                   String account, SessionTypeEnum sessionType) {
        // The fragment's activity must be a BMActivity, or the cast throws.
        sessionContext = new SessionContext((BMActivity) fragment.getActivity(), account, sessionType, fragment, null);
        listView = rootView.findViewById(R.id.messageListView);
        listView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        adapter = new MessageSelectAdapter(listView, messages, sessionContext);
        // Registers this controller as the adapter's loader, so the adapter can call loadOlder and
        // loadNewer when more rows are wanted.
        adapter.setLoader(this);
        listView.setAdapter(adapter);
        // The first page is requested only after the adapter is attached, because the page
        // callback fills that adapter.
        loadFrom(anchor);
    }

    public MessageSelectAdapter getSelectModel() {
        return adapter;
    }

    public void scrollToMessage(IMMessage message) {
        // A linear search using isTheSame rather than reference equality; a loaded message is
        // scrolled to at once, otherwise the list loads a page starting at that message.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isTheSame(message)) {
                listView.scrollToPosition(i);
                return;
            }
        }
        // The adapter's loading state is reset before a fresh page is requested from the message.
        adapter.resetLoading();
        loadFrom(message);
    }

    private void loadFrom(final IMMessage anchor) {
        if (anchor == null) {
            // With no anchor, an empty message of this session at time 0 is the query point, read
            // towards older messages, which opens the list at its newest page.
            query(MessageBuilder.createEmptyMessage(sessionContext.sessionId, sessionContext.sessionType, 0),
                    QueryDirectionEnum.QUERY_OLD, new Page() {
                        @Override
                        void onLoaded(List<IMMessage> result) {
                            // Fewer rows than pageSize means there is no older history: with
                            // pageSize 20, a page of 13 rows marks the end.
                            adapter.insertOlder(result, result.size() < pageSize);
                            // Scrolls to the last row, the newest, once the page is in.
                            listView.scrollToPosition(messages.size() - 1);
                        }
                    });
        } else {
            query(anchor, QueryDirectionEnum.QUERY_NEW, new Page() {
                @Override
                void onLoaded(List<IMMessage> result) {
                    // The anchor goes in front, so it becomes the first row, the one the list then
                    // scrolls to.
                    result.add(0, anchor);
                    // With the anchor added the page can hold pageSize + 1 rows, so the end test
                    // is <=: with pageSize 20, 20 returned gives 21 and more may follow, while 19
                    // returned gives 20, the end.
                    adapter.appendNewer(result, result.size() <= pageSize);
                    listView.scrollToPosition(0);
                }
            });
        }
    }

    @Override
    public void loadOlder() {
        // Expects at least one loaded row; the oldest loaded row anchors the query.
        query(messages.get(0), QueryDirectionEnum.QUERY_OLD, new Page() {
            @Override
            void onLoaded(List<IMMessage> result) {
                adapter.insertOlder(result, result.size() < pageSize);
            }
        });
    }

    @Override
    public void loadNewer() {
        // The newest loaded row anchors the query; no anchor is added here, so the end test is a
        // plain <.
        query(messages.get(messages.size() - 1), QueryDirectionEnum.QUERY_NEW, new Page() {
            @Override
            void onLoaded(List<IMMessage> result) {
                adapter.appendNewer(result, result.size() < pageSize);
            }
        });
    }

    private void query(IMMessage anchor, final QueryDirectionEnum direction, final Page page) {
        // Asks for up to pageSize messages from the anchor in the given direction.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, direction, pageSize, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // Any code but 200, an exception or a null list counts as failure and goes
                        // to the adapter's failure call for the loading direction; the page
                        // callback is skipped.
                        if (code != 200 || exception != null || result == null) {
                            if (direction == QueryDirectionEnum.QUERY_OLD) {
                                adapter.loadOlderFailed();
                            } else {
                                adapter.loadNewerFailed();
                            }
                            return;
                        }
                        // The page is copied so the callback can add to it, as the anchor case
                        // does, without changing the list the service returned.
                        page.onLoaded(new ArrayList<>(result));
                        // Runs after every successful page in either direction and hands the
                        // adapter the whole shared list.
                        adapter.addMessages(messages, true, true);
                    }
                });
    }

    /**
     * Holds what to do with a loaded page in one direction; one instance per load.
     */
    private abstract static class Page {
        abstract void onLoaded(List<IMMessage> result);
    }
}
