/*
 * Shows the signed-in user's QR card with avatar, name and number, and offers save and reset from
 * a "more" menu. ButterKnife binds the views in onViewCreated, and the observers start in
 * onActivityCreated, after the fields are set. QR content comes live from the repository's
 * getQrCodeLive stream. A confirmed reset asks getQrCode for a new code and renders that result
 * the same way. Saving snapshots the whole card layout into a JPEG in the pictures directory.
 */
package com.netease.bima.ui.fragment.qr;

import android.arch.lifecycle.Observer;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.TitleFragment;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.util.QrCodeUtils;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.storage.StorageDirs;

import im.yixin.media.BMImageLoader;
import im.yixin.media.imagepicker.Utils;
import im.yixin.util.AttachmentStore;
import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;
import im.yixin.util.sys.ScreenUtil;

public class MyQrFragment extends TitleFragment {

    /**
     * These public fields are filled by MyQrFragment_ViewBinding when ButterKnife.bind runs.
     */
    @BindView(R.id.qr_code)
    public ImageView qrCode;

    @BindView(R.id.head_icon)
    public ImageView head;

    @BindView(R.id.name)
    public TextView name;

    @BindView(R.id.quanquan)
    public TextView quanquan;

    @BindView(R.id.qr_layout)
    public RelativeLayout qrLayout;

    /**
     * Built on the first click of the "more" text and reused after that.
     */
    private ActionSheetDialog moreMenu;

    public static MyQrFragment newInstance() {
        return new MyQrFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        return inflater.inflate(R.layout.fragment_my_qr, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initToolbar();

        // Both observers write to the bound views, so they start only after binding and the
        // toolbar setup.
        observeUserInfo();
        observeQrContent();
    }

    private void initToolbar() {
        ToolbarOptions options = new ToolbarOptions();
        options.rightText = getString(R.string.more);

        initTitleBar(R.id.tool_bar, options);

        setTitle(getString(R.string.my_qr_code));
    }


    @Override
    public void onRightTextClick() {
        trackEvent("qrcode_more_clk", "qrcode");

        // Item ids 0 and 1 added here are the cases the click switch below handles.
        if (moreMenu == null) {
            moreMenu = new ActionSheetDialog(getActivity());
            moreMenu.addItem(0, getString(R.string.save_to_device));
            moreMenu.addItem(1, getString(R.string.reset_qr_code));
            moreMenu.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
                @Override
                public void onClick(View v, int pos, ActionSheetDialog.ActionItem item) {
                    // Dismissed before the action runs, so any item click closes the menu.
                    moreMenu.dismiss();
                    switch (item.id) {
                        case 0:
                            saveQrImage();
                            trackEvent("qrcode_more_save_clk", "qrcode");
                            break;
                        case 1:
                            showResetDialog();
                            trackEvent("qrcode_more_reset_clk", "qrcode");
                            break;
                    }
                }
            });
        }
        moreMenu.show();
    }

    private void saveQrImage() {
        // Enabling the drawing cache gives a bitmap of the whole card, with avatar, name and code,
        // not only the QR image; a null cache ends with the failure toast.
        qrLayout.setDrawingCacheEnabled(true);
        Bitmap cache = qrLayout.getDrawingCache();
        if(cache == null){
            ToastUtil.showLongToast(getActivity(), getString(R.string.picture_save_fail));
            return;
        }
        String saveDir = StorageDirs.PictureDir.getOrCreatePicturesDir();
        if (TextUtils.isEmpty(saveDir)) {
            ToastUtil.showLongToast(getActivity(), getString(R.string.picture_save_fail));
        } else {
            // No separator is added, so saveDir is joined directly; at time 1234 the file name
            // ends in 1234_qr_code.jpg.
            String savePath = saveDir + System.currentTimeMillis() + "_qr_code" + ".jpg";
            boolean success = AttachmentStore.saveBitmap(cache, savePath, true);
            qrLayout.destroyDrawingCache();
            if (success) {
                // A successful save shows no toast; the path goes to Utils.insertMedia.
                Utils.insertMedia(getActivity(), savePath);
            } else {
                ToastUtil.showLongToast(getActivity(), getString(R.string.picture_save_fail));
            }
        }
    }

    private void showResetDialog() {
        // With no network a toast is shown and no confirmation sheet opens.
        if (!NetworkUtil.isNetAvailable(getActivity())) {
            ToastUtil.showLongToast(getActivity(), R.string.network_is_not_available);
        } else {
            final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
            dialog.addTitle(getString(R.string.reset_qr_code_tips));
            dialog.addItem(0, getString(R.string.refresh));
            dialog.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
                @Override
                public void onClick(View v, int pos, ActionSheetDialog.ActionItem item) {
                    dialog.dismiss();
                    if (item.id == 0) {
                        // Only the "refresh" item (id 0) requests a new code; closing the sheet
                        // any other way changes nothing.
                        observeQrCodeUrl();
                    }
                }
            });
            dialog.show();
        }
    }

    private void observeUserInfo() {
        getCore().observeCurrentSession().observe(this, new Observer<BaseEntry>() {
            @Override
            public void onChanged(@Nullable BaseEntry baseEntry) {
                BMImageLoader.displayAvatar40(head, baseEntry.getAvatar());
                name.setText( baseEntry.getName());
                // A missing profile counts the same as an empty number, and both hide the number
                // line.
                String num = baseEntry.getProfile() != null ? baseEntry.getProfile().getBid() : "";
                if (TextUtils.isEmpty(num)) {
                    quanquan.setVisibility(View.GONE);
                } else {
                    quanquan.setText(getString(R.string.quanquan_number_prefix, num));
                }
            }
        });
    }

    private void observeQrCodeUrl() {
        getCore().getQrCodeRepository().getQrCode().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> resource) {
                // The resource's data is rendered as it is; empty data leads to the broken-code
                // image.
                renderQrCode(resource.getData());
            }
        });
    }

    private void observeQrContent() {
        // Renders again each time the repository's QR content changes.
        getCore().getQrCodeRepository().getQrCodeLive().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String content) {
                renderQrCode(content);
            }
        });
    }

    private void renderQrCode(@Nullable String content) {
        if (TextUtils.isEmpty(content)) {
            showBrokenQrCode();
        }

        // A 200 dp square in pixels. The colour is ARGB: opaque, with RGB 23374f.
        int w = ScreenUtil.dip2px(200);
        Bitmap bitmap = QrCodeUtils.createQrBitmap(content, w, w, 0xff23374f, 0, 3);
        // A null bitmap from QrCodeUtils also shows the broken-code image.
        if (bitmap == null) {
            showBrokenQrCode();
        } else {
            qrCode.setImageBitmap(bitmap);
        }
    }

    private void showBrokenQrCode() {
        qrCode.setImageResource(R.drawable.broken_qr_code);
    }
}
