/*
 * Lists the user's teams and starts group chats. After the activity is created, it builds a
 * RecyclerView backed by TeamAdapter2 and observes teamViewModel.getTeamMembers(). Each signal
 * from observeTeamState, and each successful team creation, fetches that LiveData again and moves
 * the single shared observer onto it. Tapping a team logs an event, opens that team's session and
 * publishes "finish" through the core. The create button opens a contact picker under request code
 * 1; its result opens a one-to-one chat, creates a team, or opens an existing team.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.widget.CustomToolbar;
import com.netease.bima.appkit.util.TeamCreateHelper;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.adapter.TeamAdapter2;
import com.netease.bima.ui.fragment.vm.TeamsFragmentVM;
import com.netease.bima.util.AppLog;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import im.yixin.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class TeamsFragment extends TeamsFragmentVM {
    private TeamAdapter2 adapter;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.tool_bar)
    public CustomToolbar toolbar;

    public static TeamsFragment newInstance(){
        TeamsFragment fragment = new TeamsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teams, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each team state signal swaps in a fresh team list source through observeTeams rather
        // than reusing the first one.
        teamViewModel.observeTeamState().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                observeTeams();
            }
        });
        // The adapter must exist before any list is delivered, because updateTeams writes straight
        // into it.
        initRecyclerView();
        observeTeams();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeamAdapter2(this, teamViewModel, getNaviSearchResult(), createItemListener());
        recyclerView.setAdapter(adapter);
    }

    private ItemClickListener2 createItemListener() {
        return new ItemClickListener2() {
            @Override
            public void onClick(View v, int pos, Object data) {
                // Any item data other than a TeamItem only records the search click event and
                // opens nothing.
                if(data instanceof TeamItem){
                    trackEvent("grpchat_grp_clk","groupchat",null,new StatTracker.Builder().put("grpid",((TeamItem) data).getTeamId()).getParams());
                    com.netease.nim.uikit.a.UiKit.startTeamSession(getContext(),((TeamItem) data).getTeamId(),null);
                    getCore().publishValue("finish",null);
                }else{
                    trackEvent("grpchat_search_clk","groupchat");
                }
            }

            @Override
            public boolean onLongClick(View v, int pos, Object data) {
                return false;
            }
        };
    }

    /**
     * The list source currently observed, kept so observeTeams can detach from it before
     * switching.
     */
    private LiveData<List<TeamItem>> teamsLiveData;

    /**
     * A single observer instance is shared by every source, so removeObserver in observeTeams can
     * find it and no list reaches the adapter twice.
     */
    private final Observer<List<TeamItem>> teamsObserver = new Observer<List<TeamItem>>() {
        @Override
        public void onChanged(@Nullable List<TeamItem> teamItems) {
            updateTeams(teamItems);
        }
    };

    /**
     * Detaching first stops the previous source from pushing older lists into the adapter after
     * the new one is attached.
     */
    private void observeTeams() {
        if (teamsLiveData != null) {
            teamsLiveData.removeObserver(teamsObserver);
        }
        teamsLiveData = teamViewModel.getTeamMembers();
        teamsLiveData.observe(this, teamsObserver);
    }

    private void updateTeams(List<TeamItem> teamItems) {
        adapter.setItems(teamItems);
        // The title is set again on every update, including updates with a null list.
        toolbar.setTitle(getString(R.string.fragment_teams_title));
    }

    /**
     * The picker result returns to onActivityResult under request code 1, with the source info
     * attached under "from_da_extras".
     */
    @OnClick(R.id.start_team_talk)
    public void onStartTeamTalk() {
        trackEvent("grpchat_create_clk","groupchat");
        FriendSourceInfo sourceInfo = new FriendSourceInfo(2);
        Intent intent = PickBizIntents.intentStartTeamTalk(getContext(),R.string.pick_biz_pick_contact,1,100);
        intent.putExtra("from_da_extras",sourceInfo);
        startActivityForResult(intent,1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1 whose action is StartTeamTalk is handled. An empty
        // or null member list shows the failure toast, one member opens a one-to-one chat, and two
        // or more create a team. A team pair result opens the team named by its first value.
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                PickBiz bizData = PickBizIntents.extractBizAlt(data);
                if (bizData != null && bizData.getAction() == PickBiz.PickAction.StartTeamTalk) {
                    if (bizData instanceof PickBiz.PickMembersRequest) {
                        List<String> members = ((PickBiz.PickMembersRequest) bizData).getMembers();
                        if(members==null||members.size()==0){
                            showCreateFailed();
                        }else if(members.size()==1){
                            // a single member opens a one-to-one chat
                            com.netease.nim.uikit.a.UiKit.startP2PSession(getContext(),members.get(0),null);
                        }else {
                            createTeam(members, ((PickBiz.PickMembersRequest) bizData).getExtras());
                        }
                    } else if (bizData instanceof PickBiz.PickTeamPair) {
                        String teamId = ((PickBiz.PickTeamPair) bizData).getFirst();
                        com.netease.nim.uikit.a.UiKit.startTeamSession(getContext(),teamId,null);
                    }

                }
            }
        }
    }

    /**
     * The callback decides what follows. A team id refreshes the list, opens the new team's
     * session and hands the fail map to TeamCreateHelper. A missing id shows the failure toast.
     * Codes 801 or 847 show the member-limit alert, 851 shows the team-limit alert, and any other
     * code or an exception shows the failure toast.
     */
    private void createTeam(List<String> members, Map<String, String> extras) {
        TeamCreateHelper.createTeam(getActivity(),getCore(),members,extras,new RequestCallback<CreateTeamResult>() {

            @Override
            public void onSuccess(CreateTeamResult result) {
                // Starting from an empty id means that a null result or a null team goes to the
                // failure branch instead of throwing.
                String teamID = "";
                if (result != null && result.getTeam() != null) {
                    teamID = result.getTeam().getId();
                }
                if (!TextUtils.isEmpty(teamID)) {
                    observeTeams();
                }
                if (!TextUtils.isEmpty(teamID)) {
                    com.netease.nim.uikit.a.UiKit.startTeamSession(getActivity(),result.getTeam().getId(),null);
                    TeamCreateHelper.handleFailMap(teamID,getCore(),result.getFailMap());
                    AppLog.logTeam("team create success="+result.getTeam().getId());
                } else {
                    AppLog.logTeam("team create success but content error");
                    showCreateFailed();
                }
            }

            @Override
            public void onFailed(int code) {
                if (code == 801 || code == 847) {
                    DialogHelper.showAlert(getActivity(), "", getString(R.string.team_member_over_limit), R.string.i_know);
                }else if (code ==851){
                    DialogHelper.showAlert(getActivity(), "", getString(R.string.team_over_limit), R.string.i_know);
                } else {
                    showCreateFailed();
                }
                AppLog.logTeam("team onFailed");
            }

            @Override
            public void onException(Throwable exception) {
                showCreateFailed();
                AppLog.logTeam("team onException");
            }
        });
    }

    private void showCreateFailed() {
        ToastUtil.showLongToast(getActivity(), this.getString(R.string.create_team_failed));
    }

    /**
     * The back click event is recorded on every destroy, whatever caused it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        trackEvent("grpchat_back_clk","groupchat");
    }
}
