/*
 * Edits the alias of one friend. The friend id and current alias arrive as intent extras, the
 * field is prefilled, the keyboard is raised, and the new text is sent through the buddy
 * repository. There are two exits: the navigation button asks whether to save when the field has
 * text, while onTitleBack saves directly. The screen closes after a save only when the repository
 * reports true; false or null leaves it open with a failure toast. Both the save path and the
 * discard path log a statistics event with the friend id and the edited alias.
 */
package com.netease.bima.ui.activity.friend;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.stat.StatTracker;

import im.yixin.util.KeyboardUtil;
import im.yixin.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述: 设置好友备注
 */
public class FriendAliasActivity extends TitleActivity implements View.OnClickListener {
    //region value
    protected String friendId;
    private EditText aliasEdit;
    /**
     * Holds the alias as received at start, so the save statistics can report the old value; it is
     * null if the extra was absent.
     */
    private String originalAlias;
    private View clearView;
    //endregion

    //region publicMethod
    public static void start(Context context, String uid, String originalAlias) {
        Intent intent = new Intent(context, FriendAliasActivity.class);
        // The extra keys "uid" and "name" must match the keys read in loadIntentExtras.
        intent.putExtra("uid", uid);
        intent.putExtra("name", originalAlias);
        context.startActivity(intent);
    }
    //endregion

    //region lifeCyCle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_alias);
        // Extras are read first so that a missing friend id can finish the screen, but the setup
        // calls below still run because finish() does not return from onCreate.
        loadIntentExtras();
        initToolBar();
        bindViews();
        setupListeners();
        setupAliasInput();
    }

    private void initToolBar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.friend_setting_alias);
        options.rightText = getString(R.string.finish);
        initTitleBar(R.id.tool_bar, options);
    }

    @Override
    protected void onTitleNavigationClick() {
        // Navigation goes through the confirm flow instead of closing at once.
        confirmExit();
    }

    @Override
    public void onTitleBack() {
        // This saves without asking; the screen closes only if the save succeeds.
        saveAlias();
    }

    private void loadIntentExtras() {
        friendId = getIntent().getStringExtra("uid");
        originalAlias = getIntent().getStringExtra("name");
        // Without a friend id there is no one to save an alias for, so the screen closes.
        if (TextUtils.isEmpty(friendId)) {
            finish();
        }
    }

    private void bindViews() {
        aliasEdit = (EditText) findViewById(R.id.alias_ed);
        clearView = findViewById(R.id.alias_clear);
    }

    private void setupListeners() {
        clearView.setOnClickListener(this);
        aliasEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text; for example, after
                // typing "a" and deleting it, the button is hidden again.
                clearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void setupAliasInput() {
        aliasEdit.setText(originalAlias);
        // The cursor goes to the end of the prefilled alias; a null alias gives position 0,
        // because the field is then empty.
        aliasEdit.setSelection(originalAlias == null ? 0 : originalAlias.length());
        // The keyboard request is deferred by 200 ms so it runs after onCreate has returned.
        aliasEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(aliasEdit);
            }
        }, 200L);
    }
    //endregion

    //region View.OnClickListener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alias_clear:
                // Clearing the text also hides this button, through the text watcher.
                aliasEdit.setText("");
                break;
            default:
                break;
        }
    }
    //endregion

    //region inner method
    private void confirmExit() {
        // 输入为空时直接退出，否则弹框确认是否保存
        if (TextUtils.isEmpty(getAliasText())) {
            // An empty field closes without saving, even if the friend had an alias before.
            finish();
        } else {
            // The dialog's choice comes back as LiveData tied to this activity's lifecycle.
            DialogHelper.showConfirm(this, 0, R.string.save_this_edit, R.string.save, R.string.not_save).
                    observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean result) {
                            // Only an explicit true saves; false or a null result discards the
                            // edit, logs the cancel event and closes.
                            if (result != null && result) {
                                saveAlias();
                            } else {
                                //取消或不保存统计
                                Map<String, String> sub = new HashMap<String, String>();
                                sub.put("frdid", friendId);//好友ID
                                sub.put("alias", aliasEdit.getText().toString());//修改后备注
                                StatTracker.trackEventWithMap("alias_cancel_clk", "aliasset", sub);
                                finish();
                            }
                        }
                    });
        }
    }

    private void saveAlias() {
        // The current text, which may be empty, is sent to the repository; the returned LiveData
        // gives true on success, false on failure, or null.
        getDefaultViewModel().getBuddyRepository().observeSetAlias(friendId,
                getAliasText()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                // Null and false are both treated as failure: the toast appears and the screen
                // stays open so the user can try again.
                if (result != null) {
                    if (result) {
                        ToastUtil.showLongToast(FriendAliasActivity.this,
                                getString(R.string.friend_alias_setting_success));
                        finish();
                    } else {
                        ToastUtil.showLongToast(FriendAliasActivity.this,
                                getString(R.string.friend_alias_setting_fail));
                    }
                } else {
                    ToastUtil.showLongToast(FriendAliasActivity.this,
                            getString(R.string.friend_alias_setting_fail));
                }
            }
        });
        //完成按钮点击统计
        Map<String, String> sub = new HashMap<String, String>();
        // This event is logged as soon as the request starts, before its result arrives, so failed
        // saves are counted too.
        sub.put("frdid", friendId);//好友ID
        sub.put("alias", aliasEdit.getText().toString());//修改后备注
        // This value may be null when no alias was passed in.
        sub.put("oldalias", originalAlias);//修改前备注
        StatTracker.trackEventWithMap("alias_ok_clk", "aliasset", sub);
    }

    @NonNull
    private String getAliasText() {
        // An empty field gives an empty string here, and confirmExit treats that as "close without
        // asking".
        return aliasEdit.getText().toString();
    }
    //endregion
}
