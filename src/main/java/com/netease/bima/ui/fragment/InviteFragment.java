/*
 * Builds the invite screen: it shows the user's invite code and invite count, and a share card
 * with the user's avatar, name and two QR codes that encode the official URL. The InviteFragmentVM
 * base class pushes data in through three hooks: onUserInfoChanged, onInviteChanged and
 * onShareConfigChanged. Views must be bound before observeViewModel runs, because every hook
 * writes to bound views. Sharing takes a snapshot of the share card into a file, wraps it with the
 * invite text in a TextShareRequest, and shows a toast for each result. Copying puts the same
 * invite text on the clipboard.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.util.ClipboardUtil;
import com.netease.bima.appkit.util.QrCodeUtils;
import com.netease.bima.build.WebUrls;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.proto.model.CodeCount;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.request.TextShareRequest;
import com.netease.bima.share.util.ShareFlags;
import com.netease.bima.ui.fragment.vm.InviteFragmentVM;
import com.netease.bima.util.AppLog;
import com.netease.bima.util.ViewSnapshot;

import im.yixin.media.BMImageLoader;
import im.yixin.util.ToastUtil;
import im.yixin.util.sys.ScreenUtil;

public class InviteFragment extends InviteFragmentVM {
    /**
     * Computed once when the class loads; both QR bitmaps in refreshShareCard encode this same
     * string.
     */
    private static final String qrContent = WebUrls.getOfficialUrl();

    /**
     * Sets an empty Bundle so that getArguments() is non-null for code that reads it.
     */
    public static InviteFragment newInstance() {
        InviteFragment fragment = new InviteFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @BindView(R.id.code)
    public TextView code;
    @BindView(R.id.share_to_friend)
    public Button share;
    @BindView(R.id.copy)
    public TextView copy;
    @BindView(R.id.share_final_content)
    public ViewGroup shareLayout;
    @BindView(R.id.qr_code_down_app)
    public ImageView downloadView;
    @BindView(R.id.invited_info)
    public TextView invitedInfo;
    @BindView(R.id.my_icon)
    public ImageView myIcon;
    @BindView(R.id.final_download_view)
    public ImageView finalDownloadImage;
    @BindView(R.id.final_code)
    public TextView finalCode;
    @BindView(R.id.final_self_name)
    public TextView finalName;
    @BindView(R.id.final_icon)
    public ImageView finalIcon;
    @BindView(R.id.know_coin)
    public TextView knowCoin;
    @BindView(R.id.final_description)
    public TextView finalDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before observeViewModel, so the hook callbacks find their views already bound
        // instead of null.
        ButterKnife.bind(this, view);
        initToolBar();
        observeViewModel();
    }

    private void initToolBar() {
        initTitleBar(R.id.tool_bar, new ToolbarOptions());
    }

    @OnClick(R.id.know_coin)
    public void onClickKnowCoin() {
        BimaRouter.CoinRouter.openDefaultCoinWebPage();
    }

    @OnClick(R.id.final_download_view)
    public void onDownloadImageClick() {
        // Hides the share card but keeps its layout space, and shows the share button again.
        shareLayout.setVisibility(View.INVISIBLE);
        share.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.share_to_friend)
    public void onShareClick() {
        trackEvent("invite_share_clk", "invest");
        // The snapshot is taken from shareLayout as it is drawn now; a null path stops the flow
        // before any share request is built.
        String path = captureShareSnapshot();
        AppLog.d("invitefragment", "save snapshot path");
        if (path == null) {
            AppLog.e("invitefragment", "save snapshot fail");
            return;
        }
        TextShareRequest request = new TextShareRequest(100);
        // The snapshot file path goes into the title slot and the invite text into the content
        // slot.
        request.setTitle(path);
        request.setContent(getInviteText());
        LiveData<ShareResult> result = startShare(request, ShareFlags.getFlagsWithoutBimaAndWebOps());
        // Bound to this fragment's lifecycle, so the result is delivered only while the fragment
        // is started. Success, cancel (also tracked) and any other outcome each show a different
        // toast.
        result.observe(this, new Observer<ShareResult>() {
            @Override
            public void onChanged(@Nullable ShareResult result) {
                if (result.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.share_success));
                } else if (result.isCancelled()) {
                    trackEvent("invite_cancel_clk", "invest");
                    ToastUtil.showToast(getActivity(), getString(R.string.share_cancel));
                } else {
                    ToastUtil.showToast(getActivity(), result.getMessage());
                }

            }
        });
    }

    @OnClick(R.id.copy)
    public void onCopyClick() {
        trackEvent("invite_copy_clk", "invest");
        ToastUtil.showToast(getActivity(), R.string.copied);
        ClipboardUtil.copy(getContext(), getInviteText());
    }

    /**
     * Renders the small QR code at 54dp and the card's QR code at 75dp, both converted to pixels
     * for the screen density. Avatar and name fall back to null when userInfo is not yet known.
     */
    private void refreshShareCard() {
        int qrSize = ScreenUtil.dip2px(54);
        downloadView.setImageBitmap(QrCodeUtils.createQrBitmap(qrContent, qrSize, qrSize, Color.BLACK, Color.WHITE, 3));
        int qrSizeBig = ScreenUtil.dip2px(75);
        BMImageLoader.displayAvatar40(myIcon, userInfo != null ? userInfo.getAvatar() : null, true);
        // Raises finalIcon above its sibling views in the card's draw order.
        finalIcon.bringToFront();
        // As an ARGB int, 0xFFFFFF has zero alpha, unlike the opaque Color.WHITE used for the
        // small code.
        finalDownloadImage.setImageBitmap(QrCodeUtils.createQrBitmap(qrContent, qrSizeBig, qrSizeBig, Color.BLACK, 0xFFFFFF, 3));
        BMImageLoader.displayAvatar58(finalIcon, userInfo != null ? userInfo.getAvatar() : null, true);
        finalName.setText(userInfo != null ? userInfo.getName() : null);
    }

    @Override
    protected void onUserInfoChanged(BaseEntry userInfo) {
        refreshShareCard();
    }

    @Override
    protected void onInviteChanged(CodeCount code) {
        // A null code clears both code views but leaves invitedInfo showing its previous text.
        this.code.setText(code != null ? code.code : null);
        this.finalCode.setText(code != null ? code.code : null);
        if (code != null) {
            this.invitedInfo.setText(getString(R.string.invite_friend_tip, code.count));
        }
    }

    public String getInviteText() {
        // Reads the code view's current text, so the result reflects the last onInviteChanged
        // call, or the layout's text before that first call.
        return viewModel.getInviteText(getContext(), code.getText().toString());
    }

    private String captureShareSnapshot() {
        // Passes the account id with the view to the snapshot helper, which returns the saved path
        // or null.
        return ViewSnapshot.saveViewSnapshot(shareLayout, getCore().getAccid());
    }

    @Override
    protected void onShareConfigChanged(CoinIndex coinIndex) {
        // A null coinIndex leaves the description unchanged; otherwise the join sequence is
        // formatted into the tip string.
        if (coinIndex != null) {
            String finalDescTip = getString(R.string.fianl_share_meaningful_tip1,coinIndex.getJoinSeq());
            finalDesc.setText(finalDescTip);
        }
    }

}
