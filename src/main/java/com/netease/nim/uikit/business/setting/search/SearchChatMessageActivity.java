/*
 * Searches the locally indexed messages of one chat session and lists the hits. onCreate reads the
 * session id, the session type, an optional starting query and a for-result flag from the intent,
 * then sets up the views, the result list and the search box. The search view publishes (query,
 * submitted) pairs into queryLiveData. On a submit, onSearchStateChanged runs doSearch once; on an
 * edit, it clears the results and shows a hint that runs the search when tapped. doSearch calls
 * the Lucene service and either fills the shared records list or shows the empty state, and
 * tapping a hit returns its message to the caller or opens the matching session screen.
 */
package com.netease.nim.uikit.business.setting.search;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate2;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;
import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.PaMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMLuceneSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import im.yixin.aacex.ui.binding.SubmitSearchViewBinding;

import java.util.ArrayList;
import java.util.List;

public class SearchChatMessageActivity extends BMActivity implements View.OnClickListener {

    /**
     * Starts with no query, so bindSearch activates the search box shortly after start.
     */
    public static void start(Context context, String sessionId, int type) {
        Intent intent = new Intent();
        intent.setClass(context, SearchChatMessageActivity.class);
        intent.putExtra("account", sessionId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Carries the record's session id, its session type as an int value and its query. The query
     * becomes initialQuery and is put into the search box at start.
     */
    public static void startFromRecord(Context context, MsgIndexRecord record) {
        Intent intent = new Intent();
        intent.setClass(context, SearchChatMessageActivity.class);
        intent.putExtra("account", record.getSessionId());
        intent.putExtra("type", record.getSessionType().getValue());
        intent.putExtra("key", record.getQuery());
        context.startActivity(intent);
    }

    /**
     * The flag makes a tapped hit return its message under "data" with RESULT_OK instead of
     * opening a session.
     */
    public static void startForResult(Fragment fragment, String sessionId, int type, int code) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), SearchChatMessageActivity.class);
        intent.putExtra("account", sessionId);
        intent.putExtra("type", type);
        intent.putExtra("extra_for_result", true);
        fragment.startActivityForResult(intent, code);
    }

    private TextView searchHintView;
    private TextView emptyView;
    private TextView searchCountView;
    private RecyclerView recordList;
    private CommonSearchView searchView;
    /**
     * Backing list shared with the adapter. It is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<MsgIndexRecord> records;
    private TextView cancelView;
    private ListAdapter adapter;

    /**
     * Starts as the "key" extra and is replaced by each non-empty edited query. doSearch and
     * buildCountText read this field, not the pair's text.
     */
    private String initialQuery;
    private String sessionId;
    private SessionTypeEnum sessionType;

    /**
     * Stops repeated submits from searching again until the query text changes.
     */
    private boolean hasSearched = false;

    /**
     * Each value pairs the current query text with whether it was submitted.
     */
    private final MutableLiveData<Pair<String, Boolean>> queryLiveData = new MutableLiveData<>();

    private boolean forResult = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_search_p2p_message_activity);

        readArguments();
        initViews();
        bindClicks();
        // initList runs before bindSearch because the initial query set in bindSearch can reach
        // code that uses records and adapter.
        initList();
        bindSearch();
    }

    private void readArguments() {
        sessionId = getIntent().getStringExtra("account");
        if (TextUtils.isEmpty(sessionId)) {
            finish();
        }
        forResult = getIntent().getBooleanExtra("extra_for_result", false);
        // A missing "type" extra passes -1 to typeOfValue.
        sessionType = SessionTypeEnum.typeOfValue(getIntent().getIntExtra("type", -1));
        initialQuery = getIntent().getStringExtra("key");
    }

    private void initViews() {
        recordList = (RecyclerView) findViewById(R.id.record_list);
        cancelView = (TextView) findViewById(R.id.cancel_action);
        searchView = (CommonSearchView) findViewById(R.id.search_view);
        searchHintView = findViewById(R.id.search_hint);
        emptyView = findViewById(R.id.empty_view);
        searchCountView = findViewById(R.id.search_count);
    }

    private void bindClicks() {
        searchHintView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void bindSearch() {
        queryLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                final Pair<String, Boolean> querySubmitted = (Pair<String, Boolean>) data;
                // A null value is ignored, so no search state changes.
                if (querySubmitted == null) {
                    return;
                }

                SearchChatMessageActivity.this.onSearchStateChanged(
                        querySubmitted.first, querySubmitted.second);
            }
        });
        // From here on, edits and submits in searchView are published into queryLiveData.
        SubmitSearchViewBinding.bind(searchView, queryLiveData);
        if (TextUtils.isEmpty(initialQuery)) {
            // No query passed in: activate the search box shortly after start
            searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchView.performClick();
                }
            }, 50);
        } else {
            searchView.setQuery(initialQuery, true);
        }
    }

    private void initList() {
        records = new ArrayList<>();
        recordList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListAdapter<MsgIndexRecord>(records, new ItemClickListener<MsgIndexRecord>() {
            @Override
            public void onClick(View view, int position, MsgIndexRecord record) {
                // The for-result check comes first, so in that mode no session screen is opened
                // whatever the session type.
                if (forResult) {
                    Intent intent = new Intent();
                    intent.putExtra("data", record.getMessage());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (record.getMessage().getSessionType() == SessionTypeEnum.P2P) {
                    P2PMessageActivity.start(SearchChatMessageActivity.this, record.getSessionId(), record.getMessage());
                } else if (record.getMessage().getSessionType() == SessionTypeEnum.Team) {
                    TeamMessageActivity.launch(SearchChatMessageActivity.this, record.getSessionId(), record.getMessage());
                } else if (record.getMessage().getSessionType() == SessionTypeEnum.PA) {
                    PaMessageActivity.start(SearchChatMessageActivity.this, record.getSessionId(), record.getMessage());
                }
            }
        });
        adapter.setDelegate(new AdapterDelegate2() {
            @Override
            public int getItemViewType(Object item, int position) {
                // A single view type, so every row is a SearchMessageViewHolder.
                return 0;
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SearchMessageViewHolder(SearchChatMessageActivity.this, parent);
            }
        });
        recordList.setAdapter(adapter);
    }

    // Submitted queries are searched once; edited text resets the results and updates the hint
    private void onSearchStateChanged(String query, boolean submitted) {
        if (submitted) {
            // A second submit is ignored until an edit resets hasSearched.
            if (!hasSearched) {
                doSearch();
                hasSearched = true;
            }
        } else {
            // Text equal to initialQuery is ignored. For example, with initialQuery "hi", an edit
            // to "h" clears the results, stores "h" and shows the hint for "h", while "hi"
            // arriving from the initial setQuery changes nothing.
            if (!TextUtils.equals(query, initialQuery)) {
                hasSearched = false;
                // Only notifies the adapter when there was something to clear.
                if (records.size() != 0) {
                    records.clear();
                    adapter.notifyDataSetChanged();
                }
                // Clearing the box hides the hint but keeps initialQuery at its last non-empty
                // value.
                if (TextUtils.isEmpty(query)) {
                    searchHintView.setVisibility(View.GONE);
                } else {
                    initialQuery = query;
                    searchHintView.setVisibility(View.VISIBLE);
                    searchHintView.setText(getString(R.string.search_tips, query));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_action) {
            onBackPressed();
        } else if (view.getId() == R.id.search_hint) {
            // The hint tap searches without setting hasSearched, so a later submit of the same
            // text searches again.
            doSearch();
        }
    }

    private void doSearch() {
        // The search is limited to this session id and type and uses initialQuery.
        NIMLuceneSDK.getLuceneService()
                .searchSession(initialQuery, sessionType, sessionId)
                .setCallback(new RequestCallback<List<MsgIndexRecord>>() {
                    @Override
                    public void onSuccess(List<MsgIndexRecord> result) {
                        // A null or empty result shows the same empty state as a failure or
                        // exception.
                        if (result == null || result.size() == 0) {
                            showEmpty();
                        } else {
                            // The list is cleared before addAll, so new hits replace the previous
                            // ones rather than adding to them.
                            records.clear();
                            searchHintView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            searchCountView.setText(buildCountText(result.size()));
                            records.addAll(result);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        showEmpty();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        showEmpty();
                    }
                });
    }

    /**
     * For 3 hits and the query "abc" this builds 共3条与"abc"相关的聊天记录. offset and lenght bracket only
     * the query, so only abc gets the hit color.
     */
    private CharSequence buildCountText(int size) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("共")
                .append(size + "")
                .append("条与\"");
        int offset = builder.length();
        builder.append(initialQuery);
        int lenght = builder.length();
        builder.append("\"相关的聊天记录");
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_query_hit)), offset, lenght, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void showEmpty() {
        // Resets the count, shows the empty view, hides the hint and empties the list.
        searchCountView.setText("");
        emptyView.setVisibility(View.VISIBLE);
        searchHintView.setVisibility(View.GONE);
        records.clear();
        adapter.notifyDataSetChanged();
    }
}
