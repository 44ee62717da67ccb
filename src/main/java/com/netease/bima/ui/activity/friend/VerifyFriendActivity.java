/*
 * Composes and sends a friend request, with a verification message, to the user given in the "uid"
 * extra. At creation the message box is prefilled with a prefix plus the current user's nickname.
 * The prefix names the group when the request source has type 2; otherwise a fixed text is used.
 * Sending goes through FriendRequestHelper with the source info from the intent, and the screen
 * closes once the request reports a non-null result. Back and navigation both log the same back
 * event; sending logs the target id and the message.
 */
package com.netease.bima.ui.activity.friend;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.appkit.friend.FriendRequestHelper;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.stat.StatTracker;

import im.yixin.util.KeyboardUtil;

/**
 * 功能描述: 发送加好友验证消息
 */
@Route(path = "/Main/VerifyFriend")
public class VerifyFriendActivity extends TitleActivity implements View.OnClickListener {

    //region value
    private EditText msgEdit;
    private View clearView;
    /**
     * Holds the source of the request, read from the "from_extras" extra; it is non-null after
     * loadIntentExtras, which substitutes a default instance when the extra is missing.
     */
    private FriendSourceInfo fromExtras;
    /**
     * The target user id is passed unchanged to the request helper and to the send statistics.
     */
    private String uid;
    //endregion

    //region lifeCyCle
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_friend);
        // Extras are read before loadRemark, which needs fromExtras to be non-null.
        loadIntentExtras();
        initToolBar();
        bindViews();
        setupListeners();
        loadRemark();
    }

    private void initToolBar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.verify_friend);
        options.rightText = getString(R.string.send);
        initTitleBar(R.id.tool_bar, options);
    }

    @Override
    protected void onTitleNavigationClick() {
        // The navigation click logs the back event and closes without sending.
        trackEvent("frdvalid_back_clk", "friendvalid");//点击后退返回上一级
        finish();
    }

    @Override
    public void onTitleBack() {
        // This sends the request and hides the keyboard; the screen closes only when the request
        // result arrives.
        sendRequest();
        KeyboardUtil.hideKeyboard(msgEdit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same event id as the navigation click, so both ways out are counted as one
        // statistic.
        trackEvent("frdvalid_back_clk", "friendvalid");//点击后退返回上一级
    }

    public void loadIntentExtras() {
        uid = getIntent().getStringExtra("uid");
        fromExtras = (FriendSourceInfo) getIntent().getSerializableExtra("from_extras");
        // A default FriendSourceInfo lets the later getSourceType call work when the extra is
        // absent.
        if (fromExtras == null) {
            fromExtras = new FriendSourceInfo();
        }
    }

    private void bindViews() {
        msgEdit = (EditText) findViewById(R.id.input_msg_et);
        clearView = findViewById(R.id.content_clear);
    }

    private void setupListeners() {
        clearView.setOnClickListener(this);
        msgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box has text.
                clearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 加载备注
     */
    private void loadRemark() {
        // Source type 2 is handled as a group source, and its detail string is used as the team
        // id.
        if (fromExtras.getSourceType() == 2) {
            // 群组加好友，添加群名称前缀
            String gid = fromExtras.getSourceDetail();
            getDefaultViewModel().getTeamManager().teamById(gid).observe(this, new Observer<TeamItem>() {
                @Override
                public void onChanged(@Nullable TeamItem teamItem) {
                    // A missing team or a missing name gives an empty group name, so the prefix is
                    // still built.
                    String gName = teamItem != null ? teamItem.getName() : "";
                    if (TextUtils.isEmpty(gName)) {
                        gName = "";
                    }
                    // The prefix comes from a format resource with the group name filled in.
                    String prefix = getString(R.string.team_add_prefix, gName);
                    // Each team update calls the prefill again.
                    prefillMessage(prefix);
                }
            });
        } else {
            // 常用备注，添加昵称前缀
            String prefix = getString(R.string.my_prefix);
            prefillMessage(prefix);
        }
    }

    private void prefillMessage(final String prefix) {
        // 读取自己的昵称
        getDefaultViewModel().observeCurrentSession().observe(this, new Observer<BaseEntry>() {
            @Override
            public void onChanged(@Nullable BaseEntry baseEntry) {
                UserInfo me = baseEntry.getProfile();
                // Without a profile, only the prefix is inserted.
                String name = me != null ? me.getNick() : "";
                msgEdit.setText(prefix + name);
                // The cursor is placed at the end so the user can keep typing after the nickname.
                msgEdit.setSelection(msgEdit.getText().length());
                KeyboardUtil.showKeyboard(msgEdit);
            }
        });
    }
    //endregion

    //region View.OnClickListener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_clear:
                // An emptied box means the default request text is sent instead.
                msgEdit.setText("");
                break;
            default:
                break;
        }
    }
    //endregion

    //region inner method
    private void sendRequest() {
        //点击发送
        String msg = getMessageText();
        // The logged content is the message actually sent, including the default text when the box
        // was empty.
        trackEvent("frdvalid_send_clk", "friendvalid", null,
                new StatTracker.Builder().put("frdid",
                        uid).put("content", msg).getParams());
        // The request is observed on this activity: a true or false response closes the screen,
        // and only null leaves it open.
        FriendRequestHelper.sendFriendRequestWithSource(this, getViewModel(FriendBizViewModel.class),
                uid, msg, fromExtras)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean response) {
                        if (response != null) {
                            VerifyFriendActivity.this.finish();
                        }
                    }
                });
    }

    @NonNull
    private String getMessageText() {
        String msg = msgEdit.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            // An empty box falls back to a default string resource instead of sending empty text.
            msg = getString(R.string.request_you_friend);
        }
        return msg;
    }
    //endregion
}
