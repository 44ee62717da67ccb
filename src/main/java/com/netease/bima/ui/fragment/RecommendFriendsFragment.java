/*
 * Lists recommended friends in a RecyclerView and reports exposure and clicks. onViewCreated binds
 * the recycler view. onActivityCreated then builds the adapter, starts exposure tracking and
 * subscribes to two LiveData sources. The first is the recommendation list from the view model,
 * which replaces the adapter's items. The second is the last-followed user id from the buddy
 * repository, whose matching adapter item goes to removeFriend. A long press offers a delete
 * action that also goes through removeFriend.
 */
package com.netease.bima.ui.fragment;

import android.arch.core.util.Function;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.util.ExposureTracker;
import com.netease.bima.article.ArticleReporter;
import com.netease.bima.core.model.ProtoContactItem;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.adapter.RecommendFriendAdapter;
import com.netease.bima.ui.fragment.vm.RecommendFriendsFragmentVM;

import java.util.List;

public class RecommendFriendsFragment extends RecommendFriendsFragmentVM {
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    private RecommendFriendAdapter adapter;

    public static RecommendFriendsFragment newInstance() {
        return new RecommendFriendsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen here, because onActivityCreated runs later and initRecyclerView
        // reads recyclerView.
        ButterKnife.bind(this, view);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRecyclerView must come before the observers: observeFriends calls adapter.setItems
        // with no null check.
        initRecyclerView();
        observeKeyword();

        observeFriends();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Records the back-click event once, when the fragment is destroyed.
        trackEvent("rcmfrd_back_clk", "rcmfriend");
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives this fragment, the FriendBizViewModel and the click listener built
        // in createItemListener.
        adapter = new RecommendFriendAdapter(getContext(), this, getViewModel(FriendBizViewModel.class), createItemListener());
        recyclerView.setAdapter(adapter);
        loadRecommendations();
    }


    private void loadRecommendations() {
        // Needs the adapter that initRecyclerView just set, since the adapter's item-model
        // function is passed to ExposureTracker together with the reporting callback.
        ExposureTracker.track(recyclerView, 500, adapter.getItemModelFunction(),
                createExposureCallback(), "RecommendFriends");

    }

    private Function<List<RecommendEntity>, Void> createExposureCallback() {
        return new Function<List<RecommendEntity>, Void>() {

            @Override
            public Void apply(List<RecommendEntity> input) {
                return reportAll(input);
            }

            public Void reportAll(List<RecommendEntity> entityList) {
                // Each exposed entity goes to reportFeedOnce with "u_2"; an empty list reports
                // nothing.
                for (RecommendEntity entity : entityList) {
                    ArticleReporter.reportFeedOnce(entity, "u_2");
                }
                return null;
            }
        };

    }

    private void observeKeyword() {
        viewModel().getBuddyRepository().observeLastFollowed().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                onKeyword(s);
            }

            public void onKeyword(@Nullable String userId) {
                // A null adapter, or an id with no matching item, yields null, and removeFriend
                // ignores null.
                removeFriend(adapter != null ? adapter.findById(userId) : null);
            }
        });
    }

    private void observeFriends() {
        viewModel.getRecommendFriends().observe(this, new Observer<List<ProtoContactItem>>() {
            @Override
            public void onChanged(@Nullable List<ProtoContactItem> protoContactItems) {
                onFriends(protoContactItems);
            }

            public void onFriends(@Nullable List<ProtoContactItem> friends) {
                // On each change the whole new list, possibly null, is handed to setItems.
                adapter.setItems(friends);
            }
        });
    }

    private void showDeleteDialog(final ProtoContactItem friend) {
        final ActionSheetDialog dialog = new ActionSheetDialog(getContext());
        // Item id 0 is the delete action matched in the switch below.
        dialog.addItem(0, getString(R.string.delete));
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, Object item) {
                onItemClick(view, position, (ActionSheetDialog.ActionItem) item);
            }

            public void onItemClick(View view, int position, ActionSheetDialog.ActionItem item) {
                // The dialog closes before the chosen action runs; any id other than 0 only closes
                // it.
                dialog.dismiss();
                switch (item.id) {
                    case 0:
                        removeFriend(friend);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    private void removeFriend(ProtoContactItem friend) {
        // A null item does nothing, so a lookup that found no match is harmless.
        if (friend != null) {
            adapter.addItem(friend);
            viewModel.addFriend(friend);
        }
    }

    private ItemClickListener2 createItemListener() {
        return new ItemClickListener2() {
            @Override
            public void onClick(View v, int position, Object item) {
                // Only ProtoContactItem rows react. The feed event and the click stat are both
                // recorded before the homepage opens.
                if (item instanceof ProtoContactItem) {
                    String id = ((ProtoContactItem) item).getId();
                    RecommendEntity entity = ((ProtoContactItem) item).getRecommendation();
                    ArticleReporter.reportFeedEvent(entity, 1, "u_2");
                    StatTracker.trackEventWithCategory("rcmfrd_friend_clk", "rcmfriend", null,
                            new StatTracker.Builder()
                                    .put("frdid", id)
                                    .getParams());
                    BimaRouter.homepageRouter.openHomepageWithRecommend(entity, new FriendSourceInfo(16));
                }

            }

            @Override
            public boolean onLongClick(View v, int position, Object item) {
                if (item instanceof ProtoContactItem) {
                    showDeleteDialog((ProtoContactItem) item);
                    return true;
                }
                // The long press is consumed in every case, even for other item types, so no
                // further long-click handling runs.
                return true;
            }
        };
    }
}
