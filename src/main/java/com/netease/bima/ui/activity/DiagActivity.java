/*
 * Diagnostics screen that fills three text fields with the account id, the token and the full
 * version string. It offers two buttons: one throws an uncaught RuntimeException, and one fetches
 * the account's invite code and shows it in a toast.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.build.BuildInfo;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.proto.model.CodeCount;

import im.yixin.util.ToastUtil;

public class DiagActivity extends BMActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DiagActivity.class));
    }

    @BindView(R.id.accid)
    EditText accid;

    @BindView(R.id.mobile)
    EditText mobile;

    @BindView(R.id.build)
    EditText build;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag);
        ButterKnife.bind(this);
        accid.setText(getDefaultViewModel().getAccid());
        // The field bound to R.id.mobile holds the value from getToken().
        mobile.setText(getDefaultViewModel().getToken());
        build.setText(BuildInfo.getFullVersionInfo());
    }

    @OnClick(R.id.crash)
    public void onCrash() {
        // Thrown from a click handler and not caught anywhere here, so it crashes the app.
        throw new RuntimeException("crash me !!!");
    }

    @OnClick(R.id.invite_get)
    public void onInvite() {
        // Each click adds another observer, each tied to this activity's lifecycle.
        getDefaultViewModel().getSettingsRepository().getAccountInfo().observe(this, new Observer<Resource<CodeCount>>() {
            @Override
            public void onChanged(Resource<CodeCount> resource) {
                onInviteResult(resource);
            }

            public void onInviteResult(Resource<CodeCount> resource) {
                CodeCount codeCount = resource.getData();
                // Shows the code, or N/A when the resource carries no data.
                ToastUtil.showLongToast(DiagActivity.this, codeCount != null ? codeCount.code : "N/A");
            }
        });
    }
}
