/*
 * Fills a share-card layout with the current user's avatar and name, a coin-task description, the
 * account's share code and a QR code, then snapshots part of it for sharing. The constructor binds
 * the views and subscribes three LiveData sources. Each emission flows through its observer into a
 * bind method that updates one part of the card. Observers are tied to the given lifecycle owner,
 * so updates stop with it. The share code is kept in a field so callers can read it alongside the
 * snapshot from getShareText.
 */
package com.netease.bima.coin.helper;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.R;
import com.netease.bima.appkit.util2.QrCodeUtils;
import com.netease.bima.build.WebUrls;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.proto.model.CodeCount;
import com.netease.bima.core.viewmodel.DefaultViewModel;
import com.netease.bima.util.AppLog;
import com.netease.bima.util.ViewSnapshot;

import im.yixin.media.BMImageLoader;
import im.yixin.util.sys.ScreenUtil;

/**
 * @desc 金币任务弹窗的分享布局
 */
public class CoinFinalShareCard {

    private View rootView;
    private ImageView downloadView;
    private TextView codeView, descriptionView, selfNameView;
    private ImageView iconView;

    /**
     * Null until the first successful account-info result arrives through codeObserver.
     */
    private String shareCode;
    /**
     * Chooses which description bindTask shows: zero selects the tip that includes the join
     * sequence, any other value the fixed tip.
     */
    private float shareRatio;

    private DefaultViewModel viewModel;
    private LifecycleOwner lifecycleOwner;

    private LiveData<BaseEntry> userLive;
    private LiveData<CoinIndex> taskLive;
    private LiveData<Resource<CodeCount>> shareLive;
    private View contentView;

    public CoinFinalShareCard(View rootView, DefaultViewModel viewModel, LifecycleOwner lifecycleOwner) {
        this.rootView = rootView;
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        // Binding and subscribing happen here, so data can arrive as soon as the owner is started.
        initViews();
    }

    private void bindShareCode(CodeCount code) {
        // codeObserver passes the data of a successful resource here.
        shareCode = code.code;
        codeView.setText(code.code);
    }

    private void bindTask(CoinIndex index) {
        // A null index leaves the current description untouched.
        if (index != null) {
            String description = "";
            if(shareRatio == 0f) {
                description = descriptionView.getContext().getString(R.string.fianl_share_meaningful_tip1, index.getJoinSeq());
            } else {
                description = descriptionView.getContext().getString(R.string.fianl_share_meaningful_tip2);
            }
            descriptionView.setText(description);

        }
    }

    private void bindUser(BaseEntry e) {
        // A null entry still clears the avatar and name rather than leaving stale values.
        BMImageLoader.displayAvatar58(iconView, e != null ? e.getAvatar() : null, true);
        selfNameView.setText(e != null ? e.getName() : null);
    }

    private Observer<BaseEntry> userObserver = new Observer<BaseEntry>() {
        @Override
        public void onChanged(@Nullable BaseEntry baseEntry) {
            onUserChanged(baseEntry);
        }

        public void onUserChanged(@Nullable BaseEntry entry) {
            bindUser(entry);
        }
    };

    private Observer<CoinIndex> taskObserver = new Observer<CoinIndex>() {
        @Override
        public void onChanged(@Nullable CoinIndex coinIndex) {
            onTaskChanged(coinIndex);
        }

        public void onTaskChanged(@Nullable CoinIndex index) {
            bindTask(index);
        }
    };

    private Observer<Resource<CodeCount>> codeObserver = new Observer<Resource<CodeCount>>() {
        @Override
        public void onChanged(@Nullable Resource<CodeCount> codeCountResource) {
            onCodeChanged(codeCountResource);
        }

        // Loading or failed results are ignored, so the previous code stays shown.
        public void onCodeChanged(@Nullable Resource<CodeCount> resource) {
            if(resource != null && resource.isSuccess()) {
                CodeCount code = resource.getData();
                bindShareCode(code);
            }
        }
    };

    private void initViews() {
        // Without a view model nothing is bound or observed, and every view field stays null.
        if (viewModel == null) {
            AppLog.e("CoinTaskDialog", "viewmodel null");
            return;
        }

        downloadView = rootView.findViewById(R.id.final_download_view);
        codeView = rootView.findViewById(R.id.final_code);
        selfNameView = rootView.findViewById(R.id.final_self_name);
        iconView = rootView.findViewById(R.id.final_icon);
        descriptionView = rootView.findViewById(R.id.final_description);
        contentView = rootView.findViewById(R.id.share_final_content);
        // QR side length is 75dp converted to pixels for the current screen density, e.g. 225px at
        // density 3.0.
        int len = ScreenUtil.dip2px(75f);

        // Raises the avatar above its siblings in draw order.
        iconView.bringToFront();
        // black QR code on a fully transparent background
        downloadView.setImageBitmap(QrCodeUtils.createQrBitmap(WebUrls.getOfficialUrl(), len, len, Color.BLACK, 0x00FFFFFF, 3));

        // The three sources are the current session user, the coin task index for this account,
        // and account info carrying the share code.
        userLive = viewModel.observeCurrentSession();
        taskLive = viewModel.getDataRepository2().observeIndex(viewModel.getAccid());
        shareLive = viewModel.getSettingsRepository().getAccountInfo();

        userLive.observe(lifecycleOwner, userObserver);
        taskLive.observe(lifecycleOwner, taskObserver);
        shareLive.observe(lifecycleOwner, codeObserver);
    }

    public String getShareText() {
        // Renders contentView through ViewSnapshot.saveViewSnapshot, passing the account id, and
        // returns its string result.
        return ViewSnapshot.saveViewSnapshot(contentView, viewModel.getAccid());
    }

    public String getShareCode() {
        return shareCode;
    }
}
