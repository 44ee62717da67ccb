/*
 * Lets the user pick who may see their info from three rows holding the values 0, 1 and 2. The
 * current value comes from the session profile and is kept in savedFlag. Taps only change
 * pendingFlag and move the check icon; nothing is sent yet. When the user leaves through the title
 * back action, saveFlag compares the two values. It then finishes, warns that the network is
 * unavailable, or sends a profile update that finishes on success and restores the saved icon on
 * failure.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.Profile;

import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

public class SetOpenFlagActivity extends TitleActivity implements View.OnClickListener {
    private TextView allowAll;
    private TextView allowFriend;
    private TextView allowSelf;
    /**
     * Last value read from the session profile; null until the first emission arrives.
     */
    private Integer savedFlag;
    /**
     * The user's unsaved choice; null until a row is tapped.
     */
    private Integer pendingFlag;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SetOpenFlagActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_look_my_info_setting);
        findViews();
        bindClicks();
        initToolBar();
        observeFlag();
    }

    private void initToolBar(){
        ToolbarOptions options=new ToolbarOptions();
        options.title=getString(R.string.watch_me_mode);
        options.rightText=getString(R.string.finish);
        initTitleBar(R.id.tool_bar,options);
    }

    private void findViews() {
        allowAll = (TextView) findViewById(R.id.allow_all);
        allowFriend = (TextView) findViewById(R.id.allow_friend);
        allowSelf = (TextView) findViewById(R.id.allow_self);
    }

    private void bindClicks() {
        allowAll.setOnClickListener(this);
        allowFriend.setOnClickListener(this);
        allowSelf.setOnClickListener(this);
    }

    @Override
    public void onTitleBack() {
        super.onTitleBack();
        saveFlag();
    }

    private void observeFlag() {
        getDefaultViewModel().observeCurrentSession().observe(this, new Observer<BaseEntry>() {
            @Override
            public void onChanged(@Nullable BaseEntry profileBaseEntry) {
                handleProfile(profileBaseEntry);
            }

            public void handleProfile(@Nullable BaseEntry entry) {
                // A missing entry or profile counts as 0, the same value as the first row.
                savedFlag= (entry==null||entry.getProfile()==null)?0:entry.getProfile().getOpenFlagInt();
                updateCheckIcons(savedFlag);
            }
        });
    }

    /**
     * Only the row matching checkPosition gets the check drawable in its end slot, and the other
     * rows are cleared with 0; any value outside 0 to 2 clears all three.
     */
    private void updateCheckIcons(int checkPosition) {
        allowAll.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                checkPosition == 0 ? R.drawable.icon_global_checked : 0, 0);
        allowFriend.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                checkPosition == 1 ? R.drawable.icon_global_checked : 0, 0);
        allowSelf.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                checkPosition == 2 ? R.drawable.icon_global_checked : 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allow_all:
                pendingFlag=0;
                break;
            case R.id.allow_friend:
                pendingFlag=1;
                break;
            case R.id.allow_self:
                pendingFlag=2;
                break;
        }
        // A click on an id not listed in the switch leaves pendingFlag unchanged; if it is still
        // null, row 0 is drawn as checked.
        updateCheckIcons(pendingFlag!=null?pendingFlag:0);
    }

    /**
     * Nulls are defaulted first: no session value becomes 0, and no tap becomes savedFlag. An
     * untouched screen therefore compares equal and finishes without a request. For example, with
     * saved value 1 and a tap on allow_self, pending is 2, which differs, so an update is sent.
     */
    private void saveFlag() {
        if(savedFlag==null){
            savedFlag=0;
        }
        if(pendingFlag==null){
            pendingFlag=savedFlag;
        }
        if(savedFlag.intValue()==pendingFlag.intValue()){
            finish();
            return;
        }
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtil.showLongToast(this, R.string.network_is_not_available);
            // Returning here keeps the activity open with the pending choice intact, so the next
            // back action tries again.
            return;
        }
        Profile profile=new Profile();
        // The new Profile carries only level, set to the pending choice.
        profile.level=pendingFlag;
        LiveData<Resource> process=getDefaultViewModel().getSessionRepository().updateProfile(profile);
        process.observe(this, new Observer<Resource>() {
            @Override
            public void onChanged(@Nullable Resource resource) {
                handleUpdateResult(resource);
            }

            public void handleUpdateResult(@Nullable Resource result) {
                if(result.isSuccess()){
                    finish();
                }else{
                    // On failure the icons revert to the saved value, but pendingFlag keeps the
                    // rejected choice, so the next save attempt resends it.
                    updateCheckIcons(savedFlag==null?0:savedFlag);
                    ToastUtil.showLongToast(SetOpenFlagActivity.this, R.string.setting_fail_try_again);
                }
            }
        });
    }
}
