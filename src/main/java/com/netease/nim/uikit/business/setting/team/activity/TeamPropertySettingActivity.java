/*
 * Edits one team property chosen by a TeamFieldEnum extra, adjusting the title, hint and length
 * cap to that field. The toolbar's back action and the IME done or Enter key both call
 * saveProperty, which checks the text and then calls updateTeam2. With no team id the text is
 * simply returned to the caller; otherwise the team service updates the field, and success returns
 * the text and finishes. Failures are reported by code and keep the screen open.
 */
package com.netease.nim.uikit.business.setting.team.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.log.ErrorLogger;
import com.netease.nim.uikit.common.util.text.LengthLimitTextWatcher;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

public class TeamPropertySettingActivity extends TitleActivity implements View.OnClickListener {

    /**
     * ***** Fields *********
     */
    private String initialValue;
    private String teamId;
    /**
     * Only used to fill the dialog shown when the update fails with code 1004.
     */
    private String ownerName;

    private ImageView clearButton;
    private EditText inputEdit;
    /**
     * Required; switching on a null enum throws NullPointerException, so start must always pass
     * the field.
     */
    private TeamFieldEnum fieldType;

    public static void start(Context context, String id, TeamFieldEnum field, String initialValue, String ownerName) {
        Intent intent = new Intent();
        intent.setClass(context, TeamPropertySettingActivity.class);
        intent.putExtra("teamId", id);
        intent.putExtra("extra_data", initialValue);
        intent.putExtra("extra_field", field);
        intent.putExtra("owner_name", ownerName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_name_activity);

        // 初始化
        initToolBar();
        // The toolbar is built before the extras are read, so its title comes later from
        // setupEditText.
        readExtras();
        initViews();
        initListeners();
        setupEditText();
    }

    private void initToolBar() {
        // 初始化toolbar
        ToolbarOptions options = new ToolbarOptions();
        options.rightText = getString(R.string.save);
        initTitleBar(R.id.tool_bar, options);
    }

    private void readExtras() {
        Intent intent = getIntent();
        teamId = intent.getStringExtra("teamId");
        fieldType = (TeamFieldEnum) intent.getSerializableExtra("extra_field");
        initialValue = intent.getStringExtra("extra_data");
        ownerName = intent.getStringExtra("owner_name");
    }

    private void initViews() {
        clearButton = (ImageView) findViewById(R.id.content_clear);
        inputEdit = (EditText) findViewById(R.id.discussion_name);
    }

    private void initListeners() {
        findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleKeyboard(false);
            }
        });
        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only Enter's key-up, so that event is not handled further by the field;
                // saving happens in the editor action.
                return KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_UP;
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A soft keyboard's done action may arrive with a null event, hence the null check
                // before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    saveProperty();
                    handled = true;
                }
                return handled;
            }
        });
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onTitleBack() {
        toggleKeyboard(false);
        saveProperty();
    }

    private void setupEditText() {
        // Fields outside the three cases keep a cap of 0 passed to the watcher.
        int maxLength = 0;
        switch (fieldType) {
            case Name:
                setTitle(getString(R.string.team_settings_name));
                inputEdit.setHint(R.string.team_settings_set_name);
                maxLength = 64;
                break;
            case Introduce:
                setTitle(getString(R.string.team_introduce));
                inputEdit.setHint(R.string.team_introduce_hint);
                maxLength = 512;
                break;
            case Extension:
                setTitle(getString(R.string.team_extension));
                inputEdit.setHint(R.string.team_extension_hint);
                // Extension text is capped at 65535, versus 64 for the name and 512 for the
                // introduction.
                maxLength = 65535;
                break;
            default:
                break;
        }
        inputEdit.addTextChangedListener(new LengthLimitTextWatcher(maxLength, inputEdit) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // The save button and the clear button are enabled and shown only while the text
                // is non-empty.
                if (editable != null && editable.length() > 0) {
                    setRightButtonEnabled(true);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    setRightButtonEnabled(false);
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        // 显示初始值
        if (!TextUtils.isEmpty(initialValue)) {
            // Set after the watcher is attached, so the button and clear state are updated for the
            // initial text; with no initial value the watcher has not run and both keep their
            // starting state.
            inputEdit.setText(initialValue);
            // 光标移到最后
            inputEdit.setSelection(initialValue.length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.content_clear) {
            inputEdit.setText("");
        }
    }

    private void saveProperty() {
        switch (fieldType) {
            // The name is sent even when unchanged; only other fields skip the request for an
            // unchanged value.
            case Name:// 群名称
                if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                    // The request is sent only when the loop reaches the last index without
                    // breaking, i.e. there are no spaces: "abc" updates at i=2, while "ab c" stops
                    // at i=2 with a toast.
                    for (int i = 0, len = inputEdit.getText().toString().toCharArray().length; i < len; ++i) {
                        // 不允许空格
                        String blank = String.valueOf(inputEdit.getText().toString().toCharArray()[i]);
                        if (blank.equals(" ")) {
                            ToastUtil.showToast(this, R.string.now_allow_space);
                            break;
                        }
                        if (i == len - 1) {
                            updateTeam2();
                        }
                    }
                } else {
                    ToastUtil.showToast(this, R.string.not_allow_empty);
                }
                break;
            default:
                // Any field other than the name may be saved empty; only an unchanged value closes
                // without a request.
                if (TextUtils.equals(inputEdit.getText().toString(), initialValue)) {
                    toggleKeyboard(false);
                    finish();
                    return;
                }
                updateTeam2();
        }
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("extra_data", inputEdit.getText().toString());
        setResult(RESULT_OK, data);
        toggleKeyboard(false);
        finish();
    }

    private void updateTeam2() {
        // With no team id nothing is sent, and the text is returned as is, the same way
        // returnResult does.
        if (teamId == null) {
            // 没有群id，直接返回输入内容
            Intent data = new Intent();
            data.putExtra("extra_data", inputEdit.getText().toString());
            setResult(RESULT_OK, data);
            toggleKeyboard(false);
            finish();
        } else {
            // The offline check runs only on the request branch, so the no-team-id path works
            // offline.
            if (!NetworkUtil.isNetAvailable(this)) {
                ToastUtil.showLongToast(this, R.string.network_is_not_available);
                return;
            }

            //更新群属性
            NIMClient.getService(TeamService.class).updateTeam(teamId, fieldType, inputEdit.getText().toString())
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            handleUpdateSuccess(param);
                        }

                        public void handleUpdateSuccess(Void param) {
                            ToastUtil.showLongToast(TeamPropertySettingActivity.this,
                                    R.string.update_success);
                            returnResult();
                        }

                        @Override
                        public void onFailed(int code) {
                            // Code 802 gets a no-permission toast, code 1004 a dialog naming
                            // ownerName, and other codes a generic toast plus a log entry with the
                            // code.
                            if (code == 802) {
                                ToastUtil.showLongToast(TeamPropertySettingActivity.this, R.string.no_permission);
                            } else if (code == 1004) {
                                showModifyNameDialog();
                            } else {
                                ToastUtil.showLongToast(TeamPropertySettingActivity.this, R.string.update_failed);
                                ErrorLogger.log(String.format(getString(R.string.failed_error_code),
                                        "saveTeamProperty", code));
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            // Exceptions only show a toast; the screen stays open with the typed
                            // text.
                            ToastUtil.showLongToast(TeamPropertySettingActivity.this, R.string.update_failed);
                        }
                    });
        }
    }

    private void showModifyNameDialog() {
        // A null owner name becomes "" so the formatted tip does not contain the text "null".
        ownerName = TextUtils.isEmpty(ownerName) ? "" : ownerName;
        DialogHelper.showConfirmWithButton(this, "", getString(R.string.modify_team_name_dialog_tips, ownerName), R.string.i_know)
                .observe(this, new Observer<Void>() {
                    @Override
                    public void onChanged(@Nullable Void aVoid) {
                        onDialogAcknowledged(aVoid);
                    }

                    // Acknowledging the dialog does nothing, so the screen stays open for another
                    // attempt.
                    public void onDialogAcknowledged(@Nullable Void anObject) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // 收起键盘
        toggleKeyboard(false);
        super.onBackPressed();
    }
}
