/*
 * Shows one sticker full-size and lets the user forward it. start passes a Sticker as the "data"
 * extra, and onCreate reads it and builds a toolbar with a more icon. The image is loaded as a GIF
 * from the local sticker path when one exists, otherwise from the sticker's URL. The title bar
 * callback opens an action sheet whose forward item starts the inherited forward selector, and
 * createForwardMessage builds the outgoing sticker message from the same sticker fields.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.emoji.Sticker;
import com.netease.nim.uikit.business.session.emoji.StickerManager;
import com.netease.nim.uikit.common.activity.ImActionActivity;
import com.netease.nim.uikit.common.util.file.FileTypeUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.media.BMImageLoader;

public class StickerActivity extends ImActionActivity {

    private ImageView imageView;
    /**
     * Read once in onCreate and used by both display and forwarding; a missing extra leaves it
     * null.
     */
    protected Sticker sticker;

    public static void start(Context context, Sticker sticker) {
        Intent intent = new Intent();
        intent.setClass(context, StickerActivity.class);
        intent.putExtra("data", sticker);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_sticker_activity);

        // loadSticker and initImageView must both run before displaySticker, which reads the
        // sticker and imageView fields.
        loadSticker();
        initToolBar();
        initImageView();
        displaySticker();
    }

    private void initToolBar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.sticker_title);
        options.rightIcon = R.drawable.icon_more;
        initTitleBar(R.id.tool_bar,options);
    }

    @Override
    protected void onTitleBack() {
        showMoreDialog();
    }

    private void showMoreDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        // 转发
        dialog.addItem(18, getString(R.string.forward));

        // The handler matches the id given to addItem and ignores any other id.
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int pos, Object o) {
                onItemClick(view, pos, (ActionSheetDialog.ActionItem) o);
            }

            public void onItemClick(View view, int pos, ActionSheetDialog.ActionItem item) {
                // The sheet is dismissed for any tapped item before acting on it.
                dialog.dismiss();
                switch (item.id) {
                    case 18:
                        showForwardSelector();
                        break;
                    default:
                        break;
                }
            }
        });

        dialog.show();
    }

    private void loadSticker() {
        sticker = (Sticker) getIntent().getSerializableExtra("data");
    }

    private void initImageView() {
        imageView = (ImageView) findViewById(R.id.sticker_view);
    }

    private void displaySticker() {
        String catalog = sticker.getCatalog();
        String chartlet = sticker.getChartlet();
        String url = sticker.getUrl();
        String extension = sticker.getExtension();

        // When FileTypeUtil.hasExtension reports none, an extension is appended. For example,
        // chartlet "a" with an empty extension becomes "a.gif", extension "png" gives "a.png", and
        // ".png" also gives "a.png".
        if (!FileTypeUtil.hasExtension(chartlet)) {
            if (TextUtils.isEmpty(extension)) {
                extension = ".gif";
            }
            chartlet += (extension.startsWith(".") ? extension : "." + extension);
        }

        String assetPath = StickerManager.getInstance().getStickerPath(catalog, chartlet);
        // An empty asset path means no local copy, so the remote url is loaded instead; the same
        // drawable is passed for both image fallbacks.
        String path = TextUtils.isEmpty(assetPath) ? url : assetPath;
        BMImageLoader.displayGif(imageView, path, R.drawable.share_default_img, R.drawable.share_default_img);
    }

    @Override
    protected IMMessage createForwardMessage(String contactId, SessionTypeEnum sessionTypeEnum) {
        // Passes the sticker's own chartlet without the display suffix, since displaySticker
        // changed only a local copy.
        return MessageBuilder.createStickerMessage(contactId, sessionTypeEnum,
                sticker.getCatalog(), sticker.getChartlet(), sticker.getExtension(), sticker.getUrl());
    }
}
