/*
 * Shows the list of incoming friend applications. It lets the user open an applicant's homepage or
 * delete an entry, and offers a toolbar action that clears the list. Views are bound in
 * onViewCreated, and then onActivityCreated sets up the toolbar, the adapter and the LiveData
 * observer. All data changes go through the inherited viewModel. The list comes back through
 * getFriendItems, which drives the adapter as well as the visibility of the empty view and the
 * clear action. Leaving the page logs a back event and marks the applications as viewed.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.base.adpter.ItemLongClickListener;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.util.ScrollTracker;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.adapter.NewFriendAdapter;
import com.netease.bima.ui.fragment.vm.NewFriendsFragmentVM;
import com.netease.bima.ui.search.ApplyItem;

import java.util.List;

public class NewFriendsFragment extends NewFriendsFragmentVM {
  @BindView(R.id.recycler_view)
  public RecyclerView recyclerView;
  @BindView(R.id.empty)
  public View empty;
  /**
   * Bound to the right_action id. initToolbar recolors it after initTitleBar has run.
   */
  @BindView(R.id.right_action)
  public TextView tvClear;
  private NewFriendAdapter friendAdapter;

  public static NewFriendsFragment newInstance() {
    return new NewFriendsFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_new_friends, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding has to happen here, before onActivityCreated, because initToolbar and
    // initRecyclerView dereference tvClear and recyclerView.
    ButterKnife.bind(this, view);
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The order matters: the callback registered by observeFriends calls friendAdapter, so
    // initRecyclerView must have created the adapter first.
    initToolbar();
    initRecyclerView();
    observeFriends();
  }

  private void initToolbar() {
    ToolbarOptions opt = new ToolbarOptions();
    opt.title = getString(R.string.new_friends);
    opt.rightText = getString(R.string.clear_empty);
    initTitleBar(R.id.tool_bar, opt);

    tvClear.setTextColor(getResources().getColor(R.color.color_5F83F6));
  }

  @Override protected void onNavigateBack() {
    finishPage();
  }

  @Override public void onRightActionClick() {
    onClearClick();
  }

  /**
   * markViewed is issued on destroy, after the superclass teardown, so the entries count as seen
   * however the page is closed.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    trackEvent("newfrd_back_clk", "newfriend");
    viewModel.markViewed();
  }

  /**
   * The dialog's LiveData is observed with this fragment as owner, so the answer is delivered only
   * while the fragment is at least started.
   */
  public void onClearClick() {
    trackEvent("newfrd_clean_clk", "newfriend");
    LiveData<Boolean> liveData = DialogHelper.showConfirmDialog(getContext(), 0, R.string.new_friend_clear_msg);
    liveData.observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean confirm) {
        // A null answer counts as a refusal. Only an explicit true clears the list and logs the
        // yes event; null or false logs the no event.
        if (confirm != null && confirm) {
          clearAllFriends();
          trackEvent("cleannewfrd_y_clk", "cleannewfrd");
        } else {
          trackEvent("cleannewfrd_n_clk", "cleannewfrd");
        }
      }
    });
  }

  /**
   * Nothing is removed from the adapter here. The shown list changes only when getFriendItems
   * emits again after markRead.
   */
  private void clearAllFriends() {
    viewModel.markRead();
  }

  /**
   * getFriendItems is called again, so whatever LiveData it now returns gets an observer.
   */
  @Override
  protected void onFriendsUpdated() {
    observeFriends();
  }

  private void initRecyclerView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // The listener checks the item type because the adapter hands back Object. Entries that are
    // not ApplyItem are ignored, yet a long press on them still returns true and counts as
    // consumed.
    friendAdapter = new NewFriendAdapter(this, getViewModel(FriendBizViewModel.class), new ItemLongClickListener() {
      @Override
      public void onClick(View v, int position, Object item) {
        if (item instanceof ApplyItem) {
          trackEvent("newfrd_friend_clk", "newfriend", null, new StatTracker.Builder().put("frdid",((ApplyItem) item).getAccid()).getParams());
          BimaRouter.navigator.openHomepage(((ApplyItem) item).getAccid(), new FriendSourceInfo(12));
        }
      }

      @Override
      public boolean onLongClick(View v, int position, Object item) {
        if (item instanceof ApplyItem) {
          trackEvent("newfrd_friend_del_clk", "newfriend", null, new StatTracker.Builder().put("frdid",((ApplyItem) item).getAccid()).getParams());
          confirmDeleteFriend((ApplyItem) item);
        }
        return true;
      }
    });
    recyclerView.setAdapter(friendAdapter);
    ScrollTracker.trackScrolls(recyclerView, "newfrd_friend_slide", "newfriend");
  }

  private void confirmDeleteFriend(ApplyItem applyItem) {
    // A single-entry action sheet. The id 0 given to addItem is the value the switch below matches
    // to run the delete.
    ActionSheetDialog dialog = new ActionSheetDialog(getContext());
    dialog.addItem(0, getString(R.string.delete));
    dialog.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
      @Override
      public void onClick(View v, int position, ActionSheetDialog.ActionItem item) {
        // The sheet is dismissed before the choice is acted on, so it closes whatever id was
        // picked. Ids other than 0 do nothing.
        dialog.dismiss();
        switch (item.id) {
          case 0:
            deleteFriend(applyItem);
            break;
        }
      }
    });
    dialog.show();
  }

  private void deleteFriend(ApplyItem applyItem) {
    // Deletion is handed to handleFriendItem. The adapter refreshes only when the observed list
    // changes.
    viewModel.handleFriendItem(applyItem);
  }

  /**
   * Each call adds a new observer with this fragment as lifecycle owner.
   */
  private void observeFriends() {
    viewModel.getFriendItems().observe(this, new Observer<List<ApplyItem>>() {
      @Override
      public void onChanged(@Nullable List<ApplyItem> applyItems) {
        friendAdapter.updateDataAndNotify(applyItems);
        // The empty view and the clear action switch together. With an empty adapter the clear
        // action becomes invisible and the empty view visible, and the reverse otherwise.
        // INVISIBLE keeps each view's space in the layout.
        getRightActionView().setVisibility(friendAdapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        empty.setVisibility(friendAdapter.isEmpty() ? View.VISIBLE : View.INVISIBLE);
      }
    });
  }
}
