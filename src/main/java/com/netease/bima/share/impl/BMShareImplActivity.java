/*
 * Hosts the share sheet: start() launches it for a result keyed by the request's requestCode,
 * onCreate picks an image or web share fragment from the request type, and the activity finishes
 * once ShareViewModel's share result becomes non-null, returning that ShareResult to the caller.
 * Activity results and new intents are routed to whichever platform handler the ShareViewModel
 * holds. ListenerRepository events go to its content handler while the activity is registered,
 * between onCreate and onDestroy.
 */
package com.netease.bima.share.impl;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.netease.bima.appkit.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.util.WindowUtils;
import com.netease.bima.core.session.ListenerRepository;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.request.ShareRequest;
import com.netease.bima.share.request.ShareRequest2;
import com.netease.bima.share.request.TextShareRequest;
import com.netease.bima.share.util.ShareFlags;
import com.netease.bima.share.viewmodel.ShareViewModel;
import com.netease.bima.util.AppLog;

/**
 * Acts as its own Observer for the ListenerRepository registration made in onCreate; onChanged
 * hands each event to dispatchResult.
 */
public class BMShareImplActivity extends BMActivity implements Observer {

    @Override
    public void onChanged(@Nullable Object o) {
        dispatchResult((ListenerRepository.Event) o);
    }

    /**
     * Passing request.requestCode lets the caller match the eventual ShareResult in its own
     * onActivityResult; unlike the Fragment overload, this one does not set the "web_share" extra.
     */
    public static void start(Activity activity, ShareRequest request, long showFlags) {
        Intent intent = new Intent(activity, BMShareImplActivity.class);
        intent.putExtra("request", request);
        intent.putExtra("share_show_bit", showFlags);
        // With CLEAR_TOP and SINGLE_TOP, an instance already on top is reused and receives the
        // intent through onNewIntent instead of onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        activity.startActivityForResult(intent, request.requestCode);
        activity.overridePendingTransition(R.anim.bottom_dialog_enter, R.anim.bottom_dialog_exit);
    }

    public static void start(final Fragment fragment, final ShareRequest request, long showFlags) {
        Intent intent = new Intent(fragment.getContext(), BMShareImplActivity.class);
        intent.putExtra("web_share", false);
        intent.putExtra("request", request);
        intent.putExtra("share_show_bit", showFlags);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.startActivityForResult(intent, request.requestCode);
        // The transition is applied only while the fragment's host activity exists and is not
        // destroyed.
        if (!(fragment.getActivity() == null || fragment.getActivity().isDestroyed())) {
            fragment.getActivity().overridePendingTransition(R.anim.bottom_dialog_enter, R.anim.bottom_dialog_exit);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        WindowUtils.setStatusBarDark(this);
        super.onCreate(savedInstanceState);
        AppLog.i("BMShareImplActivity", "" + getTaskId());

        setContentView(R.layout.fragment_container);
        WindowUtils.setStatusBarLight(this);
        // Observed before the request is checked. A null value is ignored, while a non-null
        // ShareResult supplies the activity result code, is attached under "result" and finishes
        // the activity.
        getViewModel(ShareViewModel.class).getShareResult()
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        finishWithResult((ShareResult) o);
                    }

                    public void finishWithResult(@Nullable ShareResult result) {
                        if (result != null) {
                            Intent data = new Intent();
                            data.putExtra("result", result);
                            setResult(result.getCode(), data);
                            finish();
                        }
                    }
                });

        // Registered under 0 and released with the same 0 in onDestroy.
        getDefaultViewModel().getRepositoryProvider().getListenerRepository().register(0, this);

        ShareRequest2 request = (ShareRequest2) getIntent().getSerializableExtra("request");
        // Without the extra, every share flag is shown.
        long showBits = getIntent().getLongExtra("share_show_bit", ShareFlags.getAllFlags());
        // A missing request finishes right away without setResult, so the caller receives
        // Android's default RESULT_CANCELED.
        if (request == null) {
            AppLog.i("BMShareImplActivity", "share but content is null");
            finish();
            return;
        }

        BMFragment fragment;
        // A TextShareRequest gets the image fragment; every other request type gets the web
        // fragment.
        if (request != null && request instanceof TextShareRequest) {
            fragment = new BMShareImageFragmentImpl();
        } else {
            fragment = new BMShareWebFragmentImpl();
        }

        // The fragment receives the request and flags under the same keys the intent used.
        Bundle args = new Bundle();
        args.putSerializable("request", request);
        args.putLong("share_show_bit", showBits);
        fragment.setArguments(args);
        replaceFragment(R.id.fragment_container, fragment);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a Weibo share consumes new intents; any exception is printed and swallowed so the
        // activity stays open.
        try {
            ShareViewModel shareViewModel = getViewModel(ShareViewModel.class);
            if (shareViewModel.getWeiboShare() != null) {
                shareViewModel.getWeiboShare().handleNewIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDefaultViewModel().getRepositoryProvider().getListenerRepository().unregister(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareViewModel shareViewModel = getViewModel(ShareViewModel.class);
        // Exactly one target gets the result, in priority order: the in-app ActivityResultHandler,
        // then QQ, then Weibo.
        if (shareViewModel.getActivityResultHandler() != null) {
            shareViewModel.getActivityResultHandler().handleActivityResult(requestCode, resultCode, data);
        } else {
            if (shareViewModel.getQqShare() != null) {
                shareViewModel.getQqShare().handleActivityResult(requestCode, resultCode, data, shareViewModel.getQqShare().getListener());
            } else {
                if (shareViewModel.getWeiboShare() != null) {
                    shareViewModel.getWeiboShare().handleActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * The event payload is cast to ListenerRepository.Payload and passed on; with no content
     * handler the event is dropped.
     */
    public void dispatchResult(@Nullable ListenerRepository.Event event) {
        ShareViewModel shareViewModel = getViewModel(ShareViewModel.class);
        if (shareViewModel.getContentHandler() != null) {
            shareViewModel.getContentHandler().handleEvent((ListenerRepository.Payload) event.getPayload());
        }
    }

}
