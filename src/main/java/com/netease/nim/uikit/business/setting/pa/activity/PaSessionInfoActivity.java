/*
 * Shows the profile of one public account, identified by the "pa_id" intent extra, and lets the
 * user open a message session with it. onCreate reads the id, finds the views, binds the click
 * listener and sets up the toolbar. It then observes the account's TeamInfo from the contact
 * repository, so each emitted value refreshes the name, avatar, intro and owner fields. Tapping
 * the send-message view records a stat event and starts PaMessageActivity for the same id, and
 * back presses are tracked as well.
 */
package com.netease.nim.uikit.business.setting.pa.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.stat.StatTracker;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.PaMessageActivity;

import im.yixin.media.BMImageLoader;
import im.yixin.util.ToastUtil;

/**
 * Registered under this route path so the screen can also be opened through ARouter, not only
 * through start().
 */
@Route(path = "/Im/PaInfo")
public class PaSessionInfoActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Stores the id under the "pa_id" key that readPaId reads back, so the two keys must match.
     */
    public static void start(Context context, String paId) {
        Intent intent = new Intent();
        intent.setClass(context, PaSessionInfoActivity.class);
        intent.putExtra("pa_id", paId);
        context.startActivity(intent);
    }

    private String paId;

    private TextView nameView;
    private TextView accountView;
    private ImageView iconView;
    private TextView introView;
    private TextView ownerDescView;
    private TextView sendMessageView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nim_pa_info_activity);

        // The id is read first because observeInfo and onClick both use paId.
        readPaId();
        initViews();
        bindListeners();
        initTitleBar();
        observeInfo();
    }

    /**
     * A missing or empty extra shows a long toast and finishes the activity.
     */
    private void readPaId() {
        paId = getIntent().getStringExtra("pa_id");
        if (TextUtils.isEmpty(paId)) {
            ToastUtil.showLongToast(PaSessionInfoActivity.this, R.string.network_is_not_available);
            finish();
        }
    }

    private void initViews() {
        nameView = findViewById(R.id.pa_name);
        accountView = findViewById(R.id.pa_account);
        // The account view starts hidden, although showInfo still writes the account id into it.
        accountView.setVisibility(View.GONE);
        iconView = findViewById(R.id.pa_icon);
        introView = findViewById(R.id.pa_intro);
        ownerDescView = findViewById(R.id.pa_owner_desc);
        sendMessageView = findViewById(R.id.send_message);
    }

    private void bindListeners() {
        sendMessageView.setOnClickListener(this);
    }

    private void initTitleBar() {
        initTitleBar(R.id.tool_bar, new ToolbarOptions());
    }

    private void observeInfo() {
        // The observer is tied to this activity's lifecycle. The raw Observer receives an Object,
        // which is cast to TeamInfo.
        getDefaultViewModel().getContactRepository().getPaInfo(paId).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object teamInfo) {
                showInfo((TeamInfo) teamInfo);
            }
        });
    }

    /**
     * A null value leaves the fields as they are rather than clearing them.
     */
    private void showInfo(@Nullable TeamInfo teamInfo) {
        if (teamInfo != null) {
            nameView.setText(teamInfo.getName());
            accountView.setText(teamInfo.getAccid());
            BMImageLoader.displayAvatar58(iconView, teamInfo.getIcon());
            introView.setText(teamInfo.getIntro());
            ownerDescView.setText(teamInfo.getOwner());
        }
    }

    @Override
    public void onClick(View view) {
        // The id check keeps the stat event and navigation limited to the send-message view.
        if (view.getId() == R.id.send_message) {
            trackEvent("pubpage_follow_clk", "publicpage",
                    null, new StatTracker.Builder()
                    .put("pubpageid", paId)
                    .getParams());
            // Passes null where the search screen passes the matched message.
            PaMessageActivity.start(PaSessionInfoActivity.this, paId, null);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and the back event is tracked after it.
        super.onBackPressed();
        trackEvent("pubpage_back_clk", "publicpage");
    }
}
