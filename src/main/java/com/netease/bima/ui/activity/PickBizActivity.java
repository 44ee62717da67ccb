/*
 * Runs a pick flow on top of PickBizActivityVM. When the view model reports an active pick state,
 * a horizontal strip of picked items is shown and the done button counts the selection. Every pick
 * result from the view model is dispatched into R.id.fragment_container. Pressing done asks the
 * pick state to check its limit, and onResume records a new-chat exposure for team-talk picks.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.activity.vm.PickBizActivityVM;
import com.netease.bima.ui.adapter.PickedAdapter;

import im.yixin.util.sys.ScreenUtil;

public class PickBizActivity extends PickBizActivityVM {

    @BindView(R.id.picked)
    public View picked;

    @BindView(R.id.recycler_view_picked)
    public RecyclerView recyclerViewPicked;

    @BindView(R.id.done)
    public TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_biz);
        // Must follow setContentView, because the bound views come from that layout.
        ButterKnife.bind(this);
        picked.setVisibility(isPickStateActive() ? View.VISIBLE : View.GONE);
        if (isPickStateActive()) {
            recyclerViewPicked.addItemDecoration(
                    new com.netease.nim.uikit.common.ui.a.c.GapItemDecoration(ScreenUtil.dip2px(5.0f), 0, false));
            recyclerViewPicked.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerViewPicked.setAdapter(new PickedAdapter(this, pickState));
            pickState.getSelectedChanged().observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    // Example: with 3 selected the label reads the "sure" string followed by
                    // "(3)"; with none selected it is the plain string.
                    String doneStr = getString(R.string.sure)
                            + (pickState.getSelectedList().size() > 0 ? String.format("(%d)", pickState.getSelectedList().size()) : "");
                    done.setText(doneStr);
                }
            });
        }
        getPickResult().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handlePickResult((PickBiz) o);
            }

            public void handlePickResult(@Nullable PickBiz o) {
                dispatchPick(o, R.id.fragment_container);
            }
        });

        finishIfNoSelection();

    }

    @Override
    protected void onResume() {
        super.onResume();
        FriendSourceInfo source = (FriendSourceInfo) getIntent().getSerializableExtra("from_da_extras");
        // Recorded on every resume, not once per creation. It fires only when a source extra
        // exists and the action is StartTeamTalk, and the source's tag goes out as "sourcepage".
        if (source != null
                && PickBizIntents.extractBiz(getIntent()).action == PickBiz.PickAction.StartTeamTalk) {
            trackEvent("newchat_exp", "newchat", null, new StatTracker.Builder()
                    .put("sourcepage", source.getFromTag()).getParams());
        }
    }

    @OnClick(R.id.done)
    public void onDone() {
        pickState.notifyLimit();
    }
}
