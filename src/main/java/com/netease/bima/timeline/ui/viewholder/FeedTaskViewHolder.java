/*
 * Shows an assistant card in the timeline: the assistant's name and avatar, a time, a main text
 * and a list of tappable task rows. onBindViewHolder re-subscribes to the assistant's contact data
 * for the current uid, replacing any earlier observer. When the item is a JSON string, it also
 * parses it to fill the time, the text and the rows. Tapping the name or the avatar opens the
 * assistant's info page; tapping a row records a stat event and then opens that row's url.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.appkit.router.ImRouter;
import com.netease.bima.appkit.router.MainRouter;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.article.FeedManager;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.model.message.TaskInfo;
import com.netease.bima.core.viewmodel.PaInfoViewModel;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.widget.FeedTaskItem;
import com.netease.bima.widget.ExpandableTextLayout;

import im.yixin.media.BMImageLoader;
import im.yixin.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedTaskViewHolder extends BaseViewHolder {

    @BindView(R.id.imageViewHead)
    public ImageView head;
    @BindView(R.id.textViewName)
    public TextView name;
    @BindView(R.id.textViewTime)
    public TextView time;
    @BindView(R.id.moreAction)
    public TextView moreAction;
    @BindView(R.id.textView_content)
    public ExpandableTextLayout feedText;

    @SuppressWarnings("WeakerAccess")
    @BindView(R.id.task_layout)
    LinearLayout taskLayout;
    /**
     * One listener shared by the name and the avatar.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private View.OnClickListener assistantClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImRouter.openPaInfo(PaInfoViewModel.getCurrentUid());
        }
    };

    private BMFragment fragment;

    /**
     * The current subscription, kept so the next bind can remove its observer before observing
     * again.
     */
    private LiveData contactData;
    private Observer contactObserver;

    public FeedTaskViewHolder(BMFragment fragment, ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        this.fragment = fragment;
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
        // Hidden once when the views are bound; nothing in this holder shows it again.
        moreAction.setVisibility(View.GONE);
    }

    @Override
    protected void onBindViewHolder(Object item) {
        String uid = PaInfoViewModel.getCurrentUid();
        // Removing the previous observer keeps a reused holder from piling up observers that all
        // write to the same views.
        if (contactData != null) {
            contactData.removeObserver(contactObserver);
        }
        contactData = fragment.dispatchVisible().getContactRepository().getPaInfo(uid);
        contactObserver = new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                bindTeamInfo((TeamInfo) o);
            }

            public void bindTeamInfo(@Nullable TeamInfo teamInfo) {
                // With no team info, only the name gets placeholder text; the avatar keeps
                // whatever it showed before.
                if (teamInfo == null) {
                    name.setText("示例小助手");
                } else {
                    name.setText(teamInfo.getName());
                    BMImageLoader.displayAvatar40(head, teamInfo.getIcon());
                }
            }
        };
        // Observed with the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        contactData.observe(fragment, contactObserver);
        name.setOnClickListener(assistantClickListener);
        head.setOnClickListener(assistantClickListener);
        // A non-string item binds only the header; the time, the text and the rows are left as
        // they were.
        if (item instanceof String) {
            // Expects a JSON object with a numeric "time", an object "mainTask" and an array
            // "qTaskList".
            JsonObject root = JsonUtils.parseObject((String) item);
            long timeValue = root.get("time").getAsLong();
            time.setText(TimeUtil.getTimeShowString(timeValue, TimeUtil.Style.ADAPTIVE));
            TaskInfo mainTask = JsonUtils.fromJsonElement(root.getAsJsonObject("mainTask"), TaskInfo.class);
            List<TaskInfo> qTaskList = JsonUtils.fromJsonArray(root.getAsJsonArray("qTaskList"), new TypeToken<List<TaskInfo>>() {
            });
            feedText.setText(mainTask.getText());
            // Rows from an earlier bind are removed so they do not accumulate.
            taskLayout.removeAllViews();

            for (int i = 0; i < qTaskList.size(); i++) {
                final TaskInfo task = qTaskList.get(i);
                FeedTaskItem taskItem = new FeedTaskItem(itemView.getContext());
                taskItem.setTitle(task.getTitle());
                taskItem.setDescription(task.getDescription());
                // The background depends on position: a single row gets the "only" style; three
                // rows get top, plain middle and bottom.
                if (qTaskList.size() == 1) {
                    taskItem.setBackgroundResource(R.drawable.feed_task_background_only);
                } else if (i == 0) {
                    taskItem.setBackgroundResource(R.drawable.feed_task_background_top);
                } else if (i == qTaskList.size() - 1) {
                    taskItem.setBackgroundResource(R.drawable.feed_task_background_bottom);
                } else {
                    taskItem.setBackgroundResource(R.drawable.feed_task_background);
                }

                String iconUrl = task.getIcon();
                BMImageLoader.displayAvatar40(taskItem.getIconView(), iconUrl);
                taskItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stat map carries the task type as a string, plus its url.
                        Map<String, String> map = new HashMap<>();
                        map.put("type", String.valueOf(task.getType()));
                        map.put("url", task.getUrl());
                        StatTracker.trackEventWithMap("timeline_helper_clk", "timeline", map);
                        // Urls starting with the longer prefix open a dedicated page through
                        // FeedManager; all other urls go to the schema parser.
                        if (task.getUrl().startsWith("quanquan://dl/NN") && task.getUrl().startsWith("quanquan://dl/NN/TodayInvest")) {
                            FeedManager.getInstance().showTodayInvest(v.getContext());
                        } else {
                            MainRouter.openSchemaParser(task.getUrl());
                        }
                    }
                });

                taskLayout.addView(taskItem);
            }
        }
    }
}
