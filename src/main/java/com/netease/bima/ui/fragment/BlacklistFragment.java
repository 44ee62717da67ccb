/*
 * Screen that lists blacklisted contacts. The base class supplies viewModel once the view exists,
 * and onActivityCreated then builds the adapter and subscribes it to the blacklist LiveData.
 * Tapping add reads the current blacklist ids once and opens a member picker with request code 1.
 * onActivityResult reads the picker's result back and passes the chosen ids to the view model.
 * Tapping a row opens that contact's profile.
 */
package com.netease.bima.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.widget.CustomToolbar;
import com.netease.bima.core.model.ContactRecord;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.ui.activity.profile.ProfileActivity;
import com.netease.bima.ui.adapter.BlacklistAdapter;

import java.util.List;

public class BlacklistFragment extends BlacklistFragmentVM {

    @BindView(R.id.tool_bar)
    public CustomToolbar toolbar;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    private BlacklistAdapter adapter;

    public static BlacklistFragment newInstance() {
        BlacklistFragment f = new BlacklistFragment();
        // getArguments() returns this empty bundle rather than null.
        f.setArguments(new Bundle());
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blacklist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding fills toolbar and recyclerView and wires onAdd. These must be set before
        // onActivityCreated uses recyclerView.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before observeBlacklist runs, because the observer writes into
        // adapter.
        initRecyclerView();
        observeBlacklist();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed results from the picker started by onAdd (request code 1) are handled.
        // Cancelled results and other requests return early.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
            return;
        }
        PickBiz biz = PickBizIntents.extractBizAlt(data);
        // extractBizAlt may return null or another kind of request. Only a PickMembersRequest
        // carries the chosen member ids.
        if (biz == null || !(biz instanceof PickBiz.PickMembersRequest)) {
            return;
        }
        List<String> ids = ((PickBiz.PickMembersRequest) biz).getMembers();
        for (String id : ids) {
        }
        removeFromBlacklist(ids);
    }

    @Override
    protected void onBlacklistCleared() {
        // Calls observeBlacklist again, which adds another observer to whatever LiveData
        // observeBlacklistUsers returns.
        observeBlacklist();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This is the only place adapter is assigned. It receives the fragment, the view model and
        // the row click listener.
        adapter = new BlacklistAdapter(this, viewModel, createItemListener());
        recyclerView.setAdapter(adapter);
    }

    private ItemClickListener2 createItemListener() {
        return new ItemClickListener2() {
            @Override
            public void onClick(View view, int position, Object object) {
                // Taps on rows whose item is not a ContactRecord are ignored.
                if (object instanceof ContactRecord) {
                    ProfileActivity.start(getContext(), ((ContactRecord) object).getId());
                }
            }

            @Override
            public boolean onLongClick(View view, int position, Object object) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        };
    }

    private void observeBlacklist() {
        // Each emission replaces the adapter's items. The observer is tied to this fragment's
        // lifecycle.
        viewModel.observeBlacklistUsers().observe(this, new Observer<List<ContactRecord>>() {
            @Override
            public void onChanged(@Nullable List<ContactRecord> data) {
                adapter.setItems(data);
            }
        });
    }

    private void removeFromBlacklist(List<String> targets) {
        viewModel.addToBlacklist(targets).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {

            }
        });
    }

    @OnClick(R.id.add)
    public void onAdd() {
        // The current blacklist ids go to the picker; only the first emission starts the picker with
        // request code 1.
        final LiveData<List<String>> blacklistIds = viewModel.observeBlacklistIds();
        blacklistIds.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> data) {
                // Removing the observer first keeps later blacklist updates from opening the
                // picker again.
                blacklistIds.removeObserver(this);
                Intent intent = PickBizIntents.intentAddBlack(getContext(), 0, 1, Integer.MAX_VALUE, data);
                startActivityForResult(intent, 1);
            }
        });
    }

}
