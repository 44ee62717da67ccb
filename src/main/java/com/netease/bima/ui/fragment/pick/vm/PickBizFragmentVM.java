/*
 * Base for the pick screens: it reads the PickBiz request from the fragment arguments in onCreate,
 * lets a subclass name its search action, and in onViewCreated connects three LiveData channels
 * (keyword, refresh trigger, menu action) to overridable hooks. Each keyword value reaches
 * onSearchTextChanged twice, once at once and once through LiveDatas.accumulate. Picked results go
 * to a PickBizViewModel scoped to the activity, which sibling fragments and the host share.
 * viewModel stays null until onViewCreated, so the helpers that use it must not run before the
 * view exists.
 */
package com.netease.bima.ui.fragment.pick.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.ui.search.SelectionModel;
import com.netease.bima.ui.viewmodel.PickBizViewModel;

import im.yixin.aacex.LiveDatas;

import java.io.Serializable;

public class PickBizFragmentVM extends BMFragment {

    /**
     * Null when the argument bundle holds no PickBiz under "EXTRA_PICK_BIZ"; getPickTeamId and
     * getPickCount then return null and 0.
     */
    protected PickBiz pickArgs;
    protected PickBizViewModel viewModel;
    /**
     * Stays null unless a subclass calls setSearchSource from getSearchSource, and onRefresh does
     * nothing while it is null.
     */
    private PickBiz.PickAction searchSource;
    /**
     * Each fragment owns its channels; subclasses post values to them through the getters below,
     * and the observers are tied to this fragment's lifecycle.
     */
    private final MutableLiveData<String> keyword = new MutableLiveData<>();
    private final MutableLiveData<Void> refreshTrigger = new MutableLiveData<>();
    private final MutableLiveData<Integer> menuAction = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickArgs = getPickArgsFromArguments();
        // Runs after pickArgs is set, so a subclass can look at the request before it chooses its
        // search action.
        getSearchSource();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Taken from the activity, so the result posted here is the same one the host activity and
        // other pick fragments read.
        viewModel = getActivityViewModel(PickBizViewModel.class);

        // 关键字变更立即触发
        keyword.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                onSearchTextChanged(s, false);
            }
        });

        // 关键字变更累积后触发
        LiveDatas.accumulate(getContext(), keyword).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                onSearchTextChanged(s, true);
            }
        });

        // A LiveData<Void> carries no data: setValue(null) still notifies observers, so each post
        // counts as one refresh request.
        refreshTrigger.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                onRefresh();
            }
        });

        menuAction.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer tag) {
                handleMenuAction(tag);
            }
        });
    }

    /**
     * 当关键字变更，在子fragment中处理
     */
    protected void onSearchTextChanged(String keyword, boolean accumulated) {
    }

    /**
     * The list's search entry (the refresh trigger) pushes the search picker named through
     * setSearchSource; in that search picker the same call (its cancel) goes back to the list.
     */
    protected void onRefresh() {
        if (searchSource == null) {
            return;
        }
        // Example: if this fragment was opened with action equal to searchSource, it is the search
        // picker and pops itself; otherwise it posts pickArgs with that action to open the search
        // picker.
        if (pickArgs != null && pickArgs.getAction() == searchSource) {
            popBackStackNow();
        } else {
            postAction(searchSource);
        }
    }

    /**
     * Subclasses name the action of their search picker here through setSearchSource.
     */
    protected void getSearchSource() {
    }

    protected final void setSearchSource(PickBiz.PickAction action) {
        searchSource = action;
    }

    protected void handleMenuAction(int tag) {
    }

    protected final MutableLiveData<String> getKeyword() {
        return keyword;
    }

    protected final String getKeywordValue() {
        // Null until something has been posted to the keyword channel.
        return keyword.getValue();
    }

    protected final MutableLiveData<Void> getRefreshTrigger() {
        return refreshTrigger;
    }

    protected final MutableLiveData<Integer> getMenuAction() {
        return menuAction;
    }

    protected final SelectionModel getPendingSelection() {
        // Delegates to the shared view model, so it needs onViewCreated to have run.
        return viewModel.getPendingSelection();
    }

    protected final SelectionModel createSearchSelection() {
        // Each call makes a new selection model. Once a single selection changes, the observer
        // pops this fragment off the back stack, which closes the search after one pick.
        SelectionModel selection = new SelectionModel(null);
        selection.getSingleChanged().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                popBackStackNow();
            }
        });
        return selection;
    }

    protected final void postAction(PickBiz.PickAction action, int title) {
        // Builds a new request from the action and a title string resource, without pickArgs.
        viewModel.postResult(PickBiz.ofAction(action, title));
    }

    protected final void postAction(PickBiz.PickAction action) {
        // Keeps the current request and swaps only its action, so pickArgs must be non-null here.
        viewModel.postResult(pickArgs.withAction(action));
    }

    protected final Intent attachPickResult(Intent intent) {
        // Copies the shared view model's current result into the intent, so the launched picker
        // starts from what has been picked so far.
        return PickBizIntents.putInitialBiz(intent, viewModel.getResult());
    }

    protected static void putPickArgs(Bundle bundle, PickBiz args) {
        // Same key that getPickArgs reads.
        bundle.putSerializable("EXTRA_PICK_BIZ", args);
    }

    protected static PickBiz getPickArgs(Bundle bundle) {
        Serializable serializable = bundle.getSerializable("EXTRA_PICK_BIZ");
        // Returns null when the key is absent or holds another type.
        return serializable != null && serializable instanceof PickBiz ? (PickBiz) serializable : null;
    }

    protected final PickBiz getPickArgsFromArguments() {
        return getPickArgs(getArguments());
    }

    protected final String getPickTeamId() {
        // For a PickIdRequest, the text holds the team id and getId holds the count that
        // getPickCount returns.
        return pickArgs != null && pickArgs instanceof PickBiz.PickIdRequest ? ((PickBiz.PickIdRequest) pickArgs).getText() : null;
    }

    protected final int getPickCount() {
        return pickArgs != null && pickArgs instanceof PickBiz.PickIdRequest ? ((PickBiz.PickIdRequest) pickArgs).getId() : 0;
    }
}
