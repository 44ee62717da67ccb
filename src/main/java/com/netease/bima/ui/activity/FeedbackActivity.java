/*
 * Collects and sends user feedback. start packs profile values into a ProfileInfo under "OPTION",
 * onCreate forwards the whole extras bundle to a ContentEditFragment, and the fragment hands the
 * typed text back through onContentSave. A send shows a loading dialog and builds a
 * FeedbackReporter with the account id, token, text and attached log. The reporter's callback
 * routes the outcome through LiveData to onFeedbackResult, which closes the dialog and either
 * finishes or stays open.
 */
package com.netease.bima.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.feedback.FeedbackReporter;
import com.netease.bima.ui.activity.profile.model.ProfileInfo;
import com.netease.bima.ui.fragment.ContentEditFragment;

import im.yixin.aacex.LiveDatas;
import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

public class FeedbackActivity extends BMActivity implements ContentEditFragment.OnContentSaveListener {

    public static void start(Activity activity,
                             String name,
                             String nickName,
                             String bimaId,
                             String birthday,
                             String headImage,
                             int gender,
                             String intro) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        ProfileInfo info = new ProfileInfo();
        info.setName(name);
        info.setNickname(nickName);
        info.setBimaId(bimaId);
        info.setBirthday(birthday);
        info.setHeadImage(headImage);
        info.setGender(gender);
        info.setIntro(intro);
        intent.putExtra("OPTION", info);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_content);
        ContentEditFragment fragment = ContentEditFragment.newInstance(getIntent().getExtras());
        replaceFragment(R.id.fragment_container, fragment);
    }

    @Override
    public void onContentSave(String content) {
        // Without network nothing is sent and no loading dialog is shown; the edit screen stays so
        // the content can be saved again later.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtil.showLongToast(this,R.string.network_is_not_available);
            return;
        }
        submitFeedback(content);
    }

    private void submitFeedback(String content) {
        DialogMaker.showDefaultLoading(this);
        // A new FeedbackCallback, with its own LiveData, is built for each send, so results of
        // separate sends share no state.
        new FeedbackReporter(this).setCallback(new FeedbackCallback())
                .setUserId(getDefaultViewModel().getAccid())
                .setContact(getDefaultViewModel().getToken())
                .setProblem(content)
                .setAttachLog(true)
                .send();
    }

    private void onFeedbackResult(boolean success) {
        DialogMaker.dismissLoading();
        // On failure the activity stays open after the toast, so onContentSave can be triggered
        // again for another attempt.
        if (success) {
            ToastUtil.showToast(this,R.string.send_feedback_successful);
            finish();
        } else
            ToastUtil.showLongToast(this,R.string.send_feedback_fail);
    }

    private final class FeedbackCallback implements FeedbackReporter.ReportCallback {

        /**
         * postValue lets onReportFinished be called from any thread; the observer then runs on the
         * main thread, where the dialog, toast and finish calls belong.
         */
        private final MutableLiveData<Boolean> resultLiveData = new MutableLiveData<>();

        FeedbackCallback() {
            LiveDatas.observeOnce(resultLiveData, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    handleResult(aBoolean);
                }

                private void handleResult(@Nullable Boolean aBoolean) {
                    // A null value is treated the same as a failure.
                    onFeedbackResult(aBoolean != null && aBoolean);
                }
            });
        }

        @Override
        public void onReportFinished(boolean success) {
            resultLiveData.postValue(success);
        }
    }
}
