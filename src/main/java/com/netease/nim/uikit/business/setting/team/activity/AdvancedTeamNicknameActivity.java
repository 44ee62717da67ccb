/*
 * Edits the current account's nickname in one team, capping its length as the user types and
 * saving through the team service. The team id and current nickname arrive as extras; the
 * toolbar's back action, the IME done action and Enter all call saveNickname. An unchanged
 * nickname just closes the screen; otherwise a request is sent behind a loading dialog, and only
 * success returns the new name to the caller and finishes. A failure or exception leaves the
 * screen open with a toast.
 */
package com.netease.nim.uikit.business.setting.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.dialog.DialogMaker;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;

import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;
import im.yixin.util.string.StringUtil;

public class AdvancedTeamNicknameActivity extends TitleActivity implements TextWatcher {

    private EditText nicknameEdit;

    /**
     * PARAMS
     */
    private String teamId; // 群id
    /**
     * Never null once readExtras succeeds, because a missing extra becomes "", which saveNickname
     * relies on for its equals check.
     */
    private String originalNickname; // 群昵称

    /**
     * The context must be an Activity, since it is cast to start for a result with request code
     * 20; any other Context throws ClassCastException.
     */
    public static void start(Context context, String nickname, final String teamId) {
        Intent intent = new Intent();
        intent.setClass(context, AdvancedTeamNicknameActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("name", nickname);
        ((Activity) context).startActivityForResult(intent, 20);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_advanced_team_nickname_activity);

        // 初始化
        readExtras();
        initToolBar();
        initEditText();
        initClearButton();
        initBackground();
    }

    /**
     * finish does not stop onCreate, so the remaining setup still runs when the team id is empty.
     */
    private void readExtras() {
        Intent intent = getIntent();
        teamId = intent.getStringExtra("teamId");
        if (TextUtils.isEmpty(teamId)) {
            finish();
        } else {
            originalNickname = intent.getStringExtra("name");
            if (originalNickname == null) {
                originalNickname = "";
            }
        }
    }

    private void initToolBar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.team_nickname);
        options.rightText = getString(R.string.save);
        initTitleBar(R.id.tool_bar, options);
    }

    @Override
    public void onTitleBack() {
        // Hides the keyboard before saving, since saving may finish the screen.
        toggleKeyboard(false);
        saveNickname();
    }

    private void initClearButton() {
        findViewById(R.id.content_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which has nothing to trim on empty text.
                nicknameEdit.setText("");
            }
        });
    }

    private void initBackground() {
        findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleKeyboard(false);
            }
        });
    }

    private void initEditText() {
        nicknameEdit = (EditText) findViewById(R.id.regular_team_nickname);
        // Set before the watcher is attached, so the incoming nickname is not trimmed here even if
        // it exceeds the cap.
        nicknameEdit.setText(originalNickname);
        nicknameEdit.addTextChangedListener(this);
        nicknameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only Enter's key-up, so that event does not reach the field's default
                // handling; the save itself comes from the editor action below.
                return KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_UP;
            }
        });
        nicknameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A hardware Enter arrives with a non-null event, while a soft keyboard's done
                // action may pass a null event, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    saveNickname();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 对输入的字符计数
        int selectEnd = nicknameEdit.getSelectionEnd(); // 获取焦点所在的位置
        // setSelection and the deletions below would otherwise call back into this watcher while
        // it is still running.
        nicknameEdit.removeTextChangedListener(this); // 去除文本改变监听器
        // The count comes from StringUtil.counterChars rather than length(), and trimming stops
        // once the cursor reaches the start even if the text is still over 32.
        while (StringUtil.counterChars(s.toString()) > 32 && selectEnd > 0) { // while循环的好处当ctrl+v一大堆字符进行字节过滤
            s.delete(selectEnd - 1, selectEnd); // 不管字符从哪里输入，都是一个一个截取加入进行计算，避免ctrl+v排除不了中文
            selectEnd--; // 字符一个一个依次删除，EditText前面字一直在减少
        }
        nicknameEdit.setSelection(selectEnd); // 将光标设置成最新的位置
        nicknameEdit.addTextChangedListener(this); // 恢复文本改变监听器
    }

    private void saveNickname() {
        final String nickname_ = nicknameEdit.getText().toString();
        // Compares the raw text, so adding trailing spaces counts as a change and is sent.
        if (originalNickname.equals(nickname_)) {
            finish();
        } else {
            // The network check comes before the loading dialog, so nothing needs dismissing when
            // it fails.
            if (!NetworkUtil.isNetAvailable(this)) {
                ToastUtil.showLongToast(this, R.string.network_is_not_available);
                return;
            }
            DialogMaker.showLoadingDialog(this, getString(R.string.empty), true, true, null);
            //设置群昵称
            NIMClient.getService(TeamService.class).updateMemberNick(teamId, CurrentAccount.getAccount(), nickname_)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            handleUpdateSuccess(param);
                        }

                        public void handleUpdateSuccess(Void param) {
                            DialogMaker.dismissLoading();
                            showToast(getString(R.string.update_success));
                            // Returns the new name before finish, so the caller sees it.
                            returnResult(nickname_);
                            finish();
                        }

                        @Override
                        public void onFailed(int code) {
                            DialogMaker.dismissLoading();
                            showToast(getString(R.string.update_failed));
                        }

                        @Override
                        public void onException(Throwable exception) {
                            DialogMaker.dismissLoading();
                            showToast(getString(R.string.update_failed));
                        }
                    });
        }
    }

    private void returnResult(String nickname_) {
        // Reuses the launching intent, so the result also carries the teamId extra beside the
        // updated name.
        Intent data = getIntent();
        data.putExtra("name", nickname_);
        setResult(Activity.RESULT_OK, data);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        toggleKeyboard(false);
        super.onBackPressed();
    }
}
