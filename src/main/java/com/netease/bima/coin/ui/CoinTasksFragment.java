/*
 * Shows the coin task screen: a RecyclerView fed by a DelegateAdapter whose rows are rebuilt from
 * scratch in bindTasks each time the view model's task LiveData reports success. onViewCreated
 * sets up the views and the closable tip header, and onActivityCreated fetches the view model and
 * repository. onResume then resets a pending task notification, attaches the task observer and
 * asks the repository to refresh. The "type" argument decides whether the first successful bind
 * scrolls the list once to the record summary block.
 */
package com.netease.bima.coin.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.helper.ToolbarScrollHelper;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.appkit.util.ScrollTracker;
import com.netease.bima.coin.R;
import com.netease.bima.coin.adapter.task.CoinTaskAdapter;
import com.netease.bima.coin.adapter.task.HeaderTaskViewHolder;
import com.netease.bima.coin.viewmodel.CoinTasksViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinMessageType;
import com.netease.bima.core.coin.CoinRecordBundle;
import com.netease.bima.core.coin.task.PowerRecord;
import com.netease.bima.core.coin.task.TaskDetail;
import com.netease.bima.core.coin.task.TaskSummary;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.session.DataRepository2;

import im.yixin.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CoinTasksFragment extends BMFragment {
    /**
     * Assigned in onActivityCreated, so it is null until then; onResume relies on it already being
     * set, which the fragment lifecycle order guarantees.
     */
    private CoinTasksViewModel viewModel;
    /**
     * The same repository that getDefaultViewModel().getDataRepository2() returns; onResume uses
     * it to write modified notifications back.
     */
    private DataRepository2 taskData;

    private DelegateAdapter adapter;

    @BindView(R.id.recycler)
    public RecyclerView recyclerView;

    @BindView(R.id.tool_bar)
    public BMCompatToolbar toolbar;

    /**
     * One header model is reused across every bind; bindTasks always places it at position 0,
     * which the close listener's notifyItemChanged(0) depends on.
     */
    private HeaderTaskViewHolder.HeaderModel tipItem = new HeaderTaskViewHolder.HeaderModel();
    private String taskType;
    /**
     * Limits the scroll to the summary block to at most once per fragment instance, even though
     * bindTasks runs on every successful update.
     */
    private boolean hasScrolledToCoin;

    /**
     * The type is stored under "type" and read back in onViewCreated; passing "coin" enables the
     * one-time scroll in bindTasks.
     */
    public static CoinTasksFragment newInstance(String type) {
        CoinTasksFragment fragment = new CoinTasksFragment();

        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coin_tasks_fragment2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.title_coin_tasks);
        options.backgroundColor = ContextCompat.getColor(view.getContext(), R.color.coin_background);
        toolbar.setupWithOptions(options);

        // recyclerView
        adapter = new DelegateAdapter();
        adapter.setDelegate(new CoinTaskAdapter(this));
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // track
        ScrollTracker.trackScrolls(recyclerView, "task_slide", "task");

        ToolbarScrollHelper.attachToRecyclerView(toolbar, recyclerView, true);

        // getArguments() is dereferenced directly, which holds when the fragment is created
        // through newInstance.
        taskType = getArguments().getString("type");

        // tip header, hidden once the user has closed it
        tipItem.setTitle(getString(R.string.coin_task_power_name));
        // The hidden flag is persisted in home preferences, so a tip closed once stays hidden on
        // later visits.
        tipItem.setTipHidden(getDefaultViewModel().getHomePreferences().getBoolean("COIN_TASK_TIP_CLOSED", false));
        tipItem.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the shared model first, then persists the choice and refreshes only row
                // 0, where bindTasks puts the tip.
                tipItem.setTipHidden(true);
                getDefaultViewModel().getHomePreferences().putBoolean("COIN_TASK_TIP_CLOSED", true);
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CoinTasksViewModel.class);
        taskData = getDefaultViewModel().getDataRepository2();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the LiveData's current value once instead of observing it, so if no value has been
        // delivered yet, no notification is reset on this resume.
        LiveData<List<CoinNotify>> notifies = getDefaultViewModel().getDataRepository2().observeEnabledNotifies();
        if (notifies != null && notifies.getValue() != null && notifies.getValue().size() != 0) {
            List<CoinNotify> invalidNotifies = new ArrayList<>();

            // reset the first pending task notification
            for (CoinNotify notify : notifies.getValue()) {
                if (notify.getType() == CoinMessageType.TASK) {
                    if (notify.isEnabled() || notify.getType() > 0) {
                        // The break stops after one match, so at most one notification is
                        // disabled, has its badge zeroed and is collected per resume.
                        notify.setEnabled(false);
                        notify.setBadge(0);
                        invalidNotifies.add(notify);
                        break;
                    }
                }
            }

            if (invalidNotifies.size() > 0) {
                // insertAll writes the changed notification back through the DAO; taskData is
                // non-null here because onActivityCreated runs before onResume.
                taskData.getCoinNotifyDao().insertAll(invalidNotifies);
            }
        }

        LiveData<Resource<CoinRecordBundle>> tasks = viewModel.observeTasks();
        // Removing this fragment's earlier observers first keeps repeated resumes from stacking
        // duplicate observers on the same LiveData.
        tasks.removeObservers(this);
        tasks.observe(this, new Observer<Resource<CoinRecordBundle>>() {
            @Override
            public void onChanged(@Nullable Resource<CoinRecordBundle> coinRecordBundleResource) {
                handleResource(coinRecordBundleResource);
            }

            public void handleResource(@Nullable Resource<CoinRecordBundle> resource) {
                // Loading and error states are ignored, so the list keeps its last successful
                // contents until a new success arrives.
                if (resource != null && resource.isSuccess() && adapter != null) {
                    bindTasks(resource.getData());
                }
            }
        });

        // refresh tasks
        getDefaultViewModel().getDataRepository2().setSlots(CoinMessageType.TASK, 0, false);
    }

    private boolean isCoinType() {
        // True only when the argument equals "coin" exactly; a null or empty type gives false.
        return !TextUtils.isEmpty(taskType) && TextUtils.equals(taskType, "coin");
    }

    /**
     * Rebuilds every row, then calls notifyDataSetChanged once. Each add takes an integer code and
     * a payload; between consecutive records of a section an extra entry with code 10 and no
     * payload is inserted, so three records produce five entries.
     */
    private void bindTasks(CoinRecordBundle group) {
        if (group == null)
            return;
        // Clearing first means rows from an earlier update never survive a rebind.
        adapter.clear();

        int index;
        int lastIndex;
        int i;
        // power items
        adapter.add(0, tipItem);
        // The tip row is always added; only its title is hidden when there are no power records.
        tipItem.setTitleHidden(group.getPowerRecords().size() == 0);
        if (group.getPowerRecords().size() > 0) {
            index = 0;
            for (PowerRecord power : group.getPowerRecords()) {
                adapter.add(1, power);
                ++index;
                if (index < group.getPowerRecords().size()) {
                    adapter.add(10, null);
                }
            }
            adapter.add(9, null);
            adapter.add(6, "引力自动发放，以引力记录为准");
        }

        // record summaries
        adapter.add(12, null);
        // lastIndex is the position of the code-12 entry just added. With two power records the
        // rows before it are tip, power, code 10, power, code 9, code 6, so it lands at 6; with
        // none it lands at 1.
        lastIndex = adapter.getItemCount() - 1;
        boolean userSolid = false;
        // The section is gated by hasUnsettledRecords but filled from getUserTasks; userSolid
        // records that this block was added.
        if (group.hasUnsettledRecords()) {
            adapter.add(5, getString(R.string.coin_task_user_name));
            i = 0;
            for (TaskSummary record : group.getUserTasks()) {
                adapter.add(2, record);
                ++i;
                if (i < group.getUserTasks().size()) {
                    adapter.add(10, null);
                }
            }
            adapter.add(9, null);
            userSolid = true;
        }

        // tasks
        if (group.getDailyTasks().size() > 0) {
            // An extra code-8 entry goes before the daily header only when the user block was
            // added.
            if (userSolid) {
                adapter.add(8, null);
            }
            adapter.add(5, getString(R.string.coin_task_daily_name));
            index = 0;
            for (TaskDetail item : group.getDailyTasks()) {
                adapter.add(4, item);
                ++index;
                if (index < group.getDailyTasks().size()) {
                    adapter.add(10, null);
                }
            }
            adapter.add(9, null);
            adapter.add(6, getString(R.string.coin_task_active_tip));
        }

        // These two trailing entries are appended on every bind, whatever the sections contain.
        adapter.add(8, null);
        adapter.add(13, null);

        adapter.notifyDataSetChanged();

        if (isCoinType() && lastIndex > 0 && !hasScrolledToCoin) {
            // Posting runs the scroll on a later main-thread message, after this bind and its
            // notifyDataSetChanged have returned.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
                    // Worked example: if the toolbar is 168 px tall and 20 dp converts to 60 px,
                    // the row is placed 108 px from the top of the list.
                    int offset = BMCompatToolbar.getToolbarHeight(recyclerView.getContext()) - ScreenUtil.dip2px(20);
                    layoutManager.scrollToPositionWithOffset(lastIndex, offset);
                }
            });
            // Set immediately, before the posted scroll runs, so a second bind arriving in between
            // does not queue another scroll.
            hasScrolledToCoin = true;
        }
    }


    @Override
    protected void markVisible(boolean visible) {
        super.markVisible(visible);
        // The exposure event is sent on every call, whether visible is true or false.
        trackEvent("task_exp", "task");
    }
}
