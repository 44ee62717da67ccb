/*
 * Registered at route "/Home/Relay", this activity serves as the launch and relay screen. On start
 * it requests storage permission and finishes if that is not granted. Once storage is granted it
 * requests phone state and then loads the start route whatever that answer is. Relay results with
 * codes 1 to 100 go to the home router's onResult2. Other codes pass a push-target check and are
 * then dispatched by RelayRouter. Deep links go to RelayRouter.openUri.
 */
package com.netease.bima.ui.activity;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.appkit.util2.WindowUtils;
import com.netease.bima.core.model.UrlParams;
import com.netease.bima.ui.activity.router.RelayCallback;
import com.netease.bima.ui.activity.router.RelayRouter;
import com.netease.bima.ui.activity.vm.WelcomeActivityVM;

import java.io.Serializable;

/**
 * 启动页，申请权限,中转页,启动路由
 */
@Route(path = "/Home/Relay")
public class WelcomeActivity extends WelcomeActivityVM{

    /**
     * Both starters set NEW_TASK and CLEAR_TOP and differ only in the boolean extra, close or
     * restart, that they attach.
     */
    public static void startClearTask(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_CLOSE", true);
        context.startActivity(intent);
    }
    public static void startRestart(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_RESTART", true);
        context.startActivity(intent);
    }

    /**
     * SINGLE_TOP is added as well, so an instance already on top receives the intent instead of
     * being recreated; the intent is only built, not started.
     */
    public static Intent createViewIntent(Context context){
        Intent viewIntent=new Intent(context,WelcomeActivity.class);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        viewIntent.setAction(Intent.ACTION_VIEW);
        return viewIntent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is set dark before super.onCreate and switched to light only after the
        // layout is set.
        WindowUtils.setStatusBarDark(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        WindowUtils.setStatusBarLight(this);

        requestStoragePermission();
    }

    private void requestStoragePermission() {
        LiveData<Boolean> process = requestPermissionEx(4660,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        process.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean granted) {
                handleStorageResult(granted);
            }

            public void handleStorageResult(@Nullable Boolean granted) {
                // A null answer counts as a denial and finishes the activity; phone state is only
                // asked after storage is granted.
                if (null != granted && granted) {
                    requestPhoneStatePermission();
                } else {
                    finish();
                }
            }
        });
    }

    private void requestPhoneStatePermission() {
        LiveData<Boolean> process = requestPermissionEx(17185,
                Manifest.permission.READ_PHONE_STATE);
        process.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean granted) {
                handlePhoneStateResult(granted);
            }

            public void handlePhoneStateResult(@Nullable Boolean granted) {
                //无论是否授权都继续启动
                loadStartRoute();
            }
        });
    }

    private void loadStartRoute() {
        // The start route is loaded with a null argument.
        observeStartRoute(null);
    }

    @Override
    protected void onFragmentReady() {
        //设置透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onRelay(int requestCode, Intent results) {
        // Codes from 1 to 100 inclusive skip result dispatch. For example, 5 calls onResult2(5)
        // without the intent, while 0, negative codes and 201 take the else branch.
        if(requestCode>0&&requestCode<=100){
            RelayCallback callback = getHomeRouter();
            if (callback != null) {
                callback.onResult2(requestCode);
            }
        }else{
            if (shouldHandleResult(requestCode,results)) {
                RelayRouter.dispatch(this, requestCode, results, getHomeRouter());
            }
        }
    }

    @Override
    protected void onDeepLink(Uri data) {
        RelayRouter.openUri(this,data);
    }

    /**
     * Only code 201 can be skipped, and only when the intent carries a UrlParams under
     * RELAY_DATA_PUSH that does not match the current account id; no intent, no extra or a
     * different type all count as handled.
     */
    private boolean shouldHandleResult(int requestCode, Intent results){
        boolean shouldHandle=true;
        if(requestCode== 201){
            Serializable pushParams=null;
            if(results!=null){
                pushParams=results.getSerializableExtra("RELAY_DATA_PUSH");
            }
            // The instanceof test alone already excludes null; any other Serializable type becomes
            // null.
            UrlParams params=(pushParams!=null&&pushParams instanceof UrlParams)?(UrlParams)pushParams:null;
            if(params!=null&&!params.matchesTarget(getDefaultViewModel().getAccid())){
                shouldHandle=false;
            }
        }
        return shouldHandle;
    }
}
