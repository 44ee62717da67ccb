/*
 * QR scanning screen built on BarcodeActivity. It adds an overlay with a description, a gallery
 * button, a link to the user's own code and a torch toggle, and it places the description just
 * below the framing rect on each layout pass. A decoded result is handed to SchemaParserActivity
 * with request code 2 and scanning resumes; a successful return from there closes the screen. An
 * image picked from the gallery is turned into a file path and kept as pending text, which the
 * base class decodes the next time it starts capture.
 */
package com.netease.bima.ui.activity.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.ui.activity.qr.MyQrActivity;
import com.netease.bima.ui.activity.router.SchemaParserActivity;

import im.yixin.barcode.BarcodeResult;
import im.yixin.util.FileUtils;
import im.yixin.util.ToastUtil;

public class QRCodeActivity extends BarcodeActivity {

    /**
     * Holds the picked image path until getPendingText hands it out once and clears it.
     */
    private String pendingText;
    private boolean torchOn = false;
    @BindView(R.id.desc_layout)
    public View descLayout;
    @BindView(R.id.from_local)
    protected View fromLocalBtn;
    @BindView(R.id.self_qr_code)
    protected View myQrCode;

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QRCodeActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.from_local)
    public void onFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 equals Activity.RESULT_FIRST_USER, which is the value onActivityResult
        // compares against.
        startActivityForResult(intent, 1);
    }

    @Override
    protected View createExtraView() {
        return View.inflate(this, R.layout.activity_barcode_qrcode, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gallery button is shown unless the launching intent sets EXTRA_FROM_LOCAL to false.
        boolean fromLocal = getIntent().getBooleanExtra("EXTRA_FROM_LOCAL", true);
        fromLocalBtn.setVisibility(fromLocal ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void layoutContent() {
        //调整描述文字
        Rect frameRect = framingProvider.getFramingRect(false);
        if (null != frameRect) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) descLayout.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The description's top margin is set to the frame bottom, so it sits directly under
            // the scan frame.
            lp.topMargin = frameRect.bottom;
            descLayout.setVisibility(View.VISIBLE);
            descLayout.setLayoutParams(lp);
        }
    }

    @OnClick(R.id.self_qr_code)
    public void onSelfQrCode() {
        MyQrActivity.launch(this);
    }

    @OnClick(R.id.flash_light)
    public void torch() {
        if (capture != null) {
            // torchOn mirrors the last state sent to the capture and starts off.
            torchOn = !torchOn;
            capture.setTorch(torchOn);
        }
    }

    @Override
    protected void onCameraError() {

    }

    @Override
    protected void onBarcodeResult(BarcodeResult rawResult, boolean fromCamera) {
        SchemaParserActivity.start(this, rawResult.getText(), 2);
        // Restarts the preview with a delay of 200 so another code can be scanned if this screen
        // stays open.
        startPreview(200L);
    }

    @Override
    protected void onActivityResult(int requesetCode, int resultCode, Intent data) {
        super.onActivityResult(requesetCode, resultCode, data);
        // Picked images arrive here, and only RESULT_OK is handled. For the parser's request code
        // 2, RESULT_OK closes this screen, while a cancel or any other result keeps scanning.
        if (requesetCode == Activity.RESULT_FIRST_USER) {
            if (resultCode == Activity.RESULT_OK) {
                handlePickedImage(data);
            }
        } else if (requesetCode == 2) {
            //如果取消了，此次界面继续执行，成功则关闭
            if (resultCode != Activity.RESULT_CANCELED) {
                if (resultCode == Activity.RESULT_OK) {
                    this.finish();
                }
            }
        }
    }

    /**
     * Resolves a content URI to a file path. With no cursor, the URI's own path is used. For
     * document-provider image URIs, the text after the last colon of the decoded URI is taken as
     * the image ID (for example "...image:42" gives "42") and looked up in the external images
     * table. Otherwise the DATA column of the first row is read; if that throws, the path from
     * "/storage" onward is used, or "" when there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String subjectPath = "";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            subjectPath = uri.getPath();
        } else {
            if (uri.toString().contains("content://com.android.providers.media.documents/document/image")) {
                String decodeStr = Uri.decode(uri.toString());
                int index = decodeStr.lastIndexOf(":");
                String idStr = decodeStr.substring(index + 1);
                Cursor cursor1 = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, " _id = ?", new String[]{idStr}, null);
                cursor1.moveToFirst();
                int columnIndex = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                subjectPath = cursor1.getString(columnIndex);
                if (!cursor1.isClosed()) {
                    cursor1.close();
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } else {
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    subjectPath = cursor.getString(columnIndex);
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception ex) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    try {
                        subjectPath = uri.getPath();
                        subjectPath = subjectPath.substring(subjectPath.indexOf("/storage"));
                    } catch (Exception ex2) {
                        subjectPath = "";
                    }
                }
            }
        }
        return subjectPath;
    }

    /**
     * A missing intent, a missing URI or an empty path is ignored. An image path becomes pending
     * text; because onActivityResult runs before onResume, the base class decodes it when the
     * camera starts.
     */
    private void handlePickedImage(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String path = getPathFromUri(QRCodeActivity.this, uri);
                if (!TextUtils.isEmpty(path)) {
                    if (FileUtils.isImageFile(path)) {
                        pendingText = path;
                    } else {
                        handleOtherFile(path);
                    }
                }
            }
        }
    }

    private void handleOtherFile(String path) {
    }

    @Override
    protected String getPendingText() {
        String t = pendingText;
        pendingText = null;
        return t;
    }

    @Override
    protected void onInvalidCode() {
        ToastUtil.makeToast(this, "无效的二维码图片").show();
    }
}
