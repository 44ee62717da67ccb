/*
 * Base screen for filing a complaint. onCreate reads the uid, scene code, source info and params
 * from the launching intent, and subclasses fill complainTargetId and complainContent.
 * submitComplain checks the network, builds a ComplaintData, sends it through the view model's
 * complaint presenter and observes the answer. On success it returns the data to the caller with
 * RESULT_OK.
 */
package com.netease.bima.ui.activity.vm;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.article.NewsInfoConverter;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.proto.model.ComplaintData;
import com.netease.bima.core.viewmodel.DefaultViewModel;
import com.netease.bima.stat.StatTracker;

import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class ComplainActivityVm extends TitleActivity {

    protected String uid;
    protected int complainType;
    protected FriendSourceInfo fromExtras;
    protected String complainContent;
    protected int complainTargetId = -1;
    protected Serializable params;

    protected DefaultViewModel viewModel;

    /**
     * Maps complaint codes 1 to 6 to label string resources, keyed by boxed Integer, hence the
     * SparseArray lint suppression.
     */
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, Integer> complainTypeNames = new HashMap<>();
    static {
        complainTypeNames.put(1, R.string.eroticism);
        complainTypeNames.put(2, R.string.cheat);
        complainTypeNames.put(3, R.string.advertisement_harry);
        complainTypeNames.put(4, R.string.sensitive_info);
        complainTypeNames.put(5, R.string.tort);
        complainTypeNames.put(6, R.string.gamble);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent fields are filled here, so a subclass can read them as soon as its call to
        // super.onCreate returns.
        parseIntent(getIntent());

        viewModel = getDefaultViewModel();
    }

    protected void parseIntent(Intent intent) {
        uid = intent.getStringExtra("uid");
        // Defaults to -1 when the launcher supplies no complain_type extra.
        complainType = intent.getIntExtra("complain_type", -1);
        fromExtras = (FriendSourceInfo) getIntent().getSerializableExtra("from_extras");
        params = intent.getSerializableExtra("params");

        // An empty FriendSourceInfo takes the place of a missing extra, so later getSourceType
        // calls never meet null.
        if (fromExtras == null) {
            fromExtras = new FriendSourceInfo();
        }
    }

    protected abstract boolean canSubmit();

    protected abstract boolean needsExtra();

    protected void onPreSubmit() {

    }

    /**
     * Returns null by default, so complaints carry no items unless a subclass overrides this.
     */
    protected ComplaintData.JsonArraySource buildExtra() {
        return null;
    }

    protected void submitComplain() {
        // When offline nothing is built, sent or tracked; only a toast is shown.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtil.showLongToast(this, R.string.network_is_not_available);
            return;
        }

        final ComplaintData complaintData = buildComplaintData();
        viewModel.getComplaintPresenter().submitComplaint(complaintData).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleComplainResult((Resource) o);
            }
            public void handleComplainResult(@Nullable Resource resource) {
                // A null resource counts as failure and the screen stays open for another try.
                if (resource != null && resource.isSuccess()) {
                    ToastUtil.showToast(ComplainActivityVm.this, R.string.commit_complain_success);

                    Intent intent = new Intent();
                    // The submitted ComplaintData goes back to the caller as the complain_content
                    // extra.
                    intent.putExtra("complain_content", complaintData);
                    ComplainActivityVm.this.setResult(RESULT_OK, intent);

                    finish();
                } else {
                    ToastUtil.showToast(ComplainActivityVm.this, R.string.commit_complain_fail);
                }
            }
        });

        // Tracking runs as soon as the request is issued, before any answer, so it counts sends
        // rather than successes.
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("content", complaintData.toJsonString());
        StatTracker.trackEventWithMap("comp_send_clk", "complaints", statMap);
        StatTracker.trackEventWithMap("complain_send_clk", "complain", statMap);

        if (complainType == 5) {
            if (fromExtras.getSourceType() == 18) {

            }
        } else if (complainType == 3) {
            if (fromExtras.getSourceType() != 17 && fromExtras.getSourceType() == 13) {

            }
        } else if (complainType == 7 && params != null && NewsInfoConverter.toArticleInfo(params) != null) {

        }
    }

    private ComplaintData buildComplaintData() {
        // Scene code 7 is sent as 6 and every other complainType passes unchanged, so 3 stays 3
        // and 7 becomes 6.
        return new ComplaintData.ComplaintDataBuilder()
                .setType(complainTargetId)
                .setScene(complainType == 7 ? 6 : complainType)
                .setItems(buildExtra())
                .setDescription(complainContent)
                .build();
    }
}
