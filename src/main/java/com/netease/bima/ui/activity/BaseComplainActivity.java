/*
 * Base screen for filing a complaint. onCreate() builds a toolbar with a commit action, a header
 * and seven selectable reason rows, then lets a subclass append its own section through
 * buildComplaintData(). Tapping a reason toggles selectedReason and complainTargetId and refreshes
 * the check marks. Every change runs onPreSubmit(), which shows the title only when a reason is
 * chosen and the subclass's needsExtra() holds. Reason rows must stay at container children 1 to 7
 * for updateCheckIcons() to find them.
 */
package com.netease.bima.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.activity.vm.ComplainActivityVm;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseComplainActivity extends ComplainActivityVm implements View.OnClickListener {
    @BindView(R.id.complain_content)
    public LinearLayout complainContainer;

    protected List<ComplainReason> reasons;
    /**
     * 1-based position of the chosen reason row, equal to its child index in complainContainer; -1
     * means no reason is chosen.
     */
    protected int selectedReason = -1;
    protected LayoutInflater inflater;

    protected abstract void buildComplaintData();

    protected ReasonListener listener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        // Binding must happen before initReasons(), because that method inflates into
        // complainContainer.
        ButterKnife.bind(this);
        inflater = LayoutInflater.from(this);

        setupToolbar();

        initReasons();

        initPlaceholder();

        // Runs after initReasons(), so subclass views land after the reason rows and do not shift
        // their child indices. onPreSubmit() then sets the initial submit state.
        buildComplaintData();

        onPreSubmit();
    }

    private void setupToolbar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.complain);
        options.rightText = getString(R.string.commit);

        initTitleBar(R.id.tool_bar, options);
    }

    @Override
    protected void onTitleNavigationClick() {
        StatTracker.trackEventWithParams("comp_back_clk", "complaints");
        StatTracker.trackEventWithParams("complain_back_clk", "complain");
        finish();
    }

    @Override
    public void onTitleBack() {
        // This toolbar callback is routed to submitComplain(), so it submits the complaint instead
        // of navigating back.
        submitComplain();
    }

    private void initPlaceholder() {
    }

    private void initReasons() {
        Resources resources = getResources();
        reasons = new ArrayList<>();
        reasons.add(new ComplainReason(resources.getString(R.string.eroticism), 1));
        reasons.add(new ComplainReason(resources.getString(R.string.cheat), 2));
        reasons.add(new ComplainReason(resources.getString(R.string.advertisement_harry), 3));
        reasons.add(new ComplainReason(resources.getString(R.string.sensitive_info), 4));
        reasons.add(new ComplainReason(resources.getString(R.string.tort), 5));
        reasons.add(new ComplainReason(resources.getString(R.string.gamble), 6));
        reasons.add(new ComplainReason(resources.getString(R.string.other_complain_reason), 7));

        // With attachToRoot true, inflate() returns complainContainer itself, so the findViewById
        // below searches the whole container. It finds the header's title because the header is
        // the container's only child at this point.
        View header = inflater.inflate(R.layout.item_complain_header, complainContainer, true);
        TextView headerText = (TextView) header.findViewById(R.id.title);
        headerText.setText(R.string.select_complain_reason);

        listener = new ReasonListener() {
            @Override
            public void onReasonSelected(int index) {
                // Tapping the selected row again clears the choice. For example, tapping row 3
                // sets selectedReason to 3 and complainTargetId to reason code 3; a second tap
                // sets both back to -1.
                if (selectedReason == index) {
                    selectedReason = -1;
                    complainTargetId = -1;
                } else {
                    selectedReason = index;
                    complainTargetId = reasons.get(index - 1).reasonCode;
                }
                updateCheckIcons();
                onPreSubmit();
            }
        };

        addTypeViews();
    }

    private void addTypeViews() {
        // The loop runs from 1 to reasons.size(), so position equals the row's child index. The
        // last row (i == 7) uses the bottom layout.
        for (int i = 1; i < reasons.size() + 1; i++) {
            View item;
            if (i == reasons.size()) {
                item = inflater.inflate(R.layout.item_complain_type_bottom, complainContainer, false);
            } else {
                item = inflater.inflate(R.layout.item_complain_type, complainContainer, false);
            }
            TextView title = (TextView) item.findViewById(R.id.title);
            title.setText(reasons.get(i - 1).reasonText);
            // Copied into a final local so each anonymous listener captures its own row position.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReasonSelected(position);
                }
            });
            complainContainer.addView(item);
        }
    }

    private void updateCheckIcons() {
        for (int i = 1; i < reasons.size() + 1; i++) {
            // Child 0 is the header, so child i is reason row i. Any view inserted before the rows
            // would shift this lookup.
            View checkView = complainContainer.getChildAt(i);
            ImageView selectIv = (ImageView) checkView.findViewById(R.id.select_iv);
            selectIv.setImageDrawable(selectedReason == i ? ContextCompat.getDrawable(this, R.drawable.icon_global_checked) : null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected boolean canSubmit() {
        return selectedReason != -1;
    }

    @Override
    protected void onPreSubmit() {
        setTitleVisible(canSubmit() && needsExtra());
    }

    class ComplainReason {
        private String reasonText;
        private int reasonCode;

        public ComplainReason(String reasonText, int reasonCode) {
            this.reasonText = reasonText;
            this.reasonCode = reasonCode;
        }
    }

    interface ReasonListener {
        void onReasonSelected(int index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an exposure event on every resume. It is tagged with the source page from
        // fromExtras, or an empty string when fromExtras is null.
        trackEvent("complain_exp", "complain", null,
                new StatTracker.Builder().put("sourcepage", getSourcePage()).getParams());
    }

    private String getSourcePage(){
        return fromExtras == null ? "" : fromExtras.getFromTag();
    }
}
