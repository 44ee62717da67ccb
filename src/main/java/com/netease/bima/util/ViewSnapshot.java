/*
 * Captures a view tree into a bitmap and can save that bitmap as a file in the thumbnail
 * directory. drawViewToBitmap sizes the bitmap from the root's measured size, and then
 * drawViewTree walks every descendant. Each view's drawing cache is drawn at its window position,
 * shifted up by the root's top, or a fallback background is drawn when no cache is available.
 */
package com.netease.bima.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.storage.StorageDirs;

import im.yixin.util.AttachmentStore;
import im.yixin.util.sys.ScreenUtil;

public class ViewSnapshot {

    /**
     * 对一个view进行截屏，保存图片并存储到缓存图片目录
     * @param view 需要截屏的view
     * @param filename 截屏文件名称
     * @return 成功, 返回截屏后文件路径; 失败, 则返回null
     */
    public static String saveViewSnapshot(View view, String filename){
        String filepath = null;

        if (view != null) {
            // An existing file with the same name is deleted first. Null is returned for a null
            // view or a failed save.
            String path = StorageDirs.ThumbDir.getPath() + "/" + filename;
            if (AttachmentStore.isFileExist(path)) {
                AttachmentStore.delete(path);
            }
            if (AttachmentStore.saveBitmap(captureView(view), path, true)) {
                filepath = path;
            }
        }
        return filepath;
    }

    /**
     * 对一个view控件进行截屏，生成一张Bitmap并返回
     * @param view 需要截屏的view
     * @return Bitmap
     */
    public static Bitmap captureView(View view){
        return ViewSnapshot.drawViewToBitmap(view);
    }


    private static Bitmap drawViewToBitmap(View view) {
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be
        // measured.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int[] absLoc = new int[2];
        view.getLocationInWindow(absLoc);
        // Only the root's window y is subtracted later. For example, a child 300 px below the
        // window top, under a root at 100 px, lands at y 200 in the bitmap.
        int sY = absLoc[1];

        drawViewTree(canvas, sY, view);


        return bitmap;
    }



    private static void drawViewTree(Canvas canvas, int winOffset, View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        loc[1] -= winOffset;
        // The drawing cache is enabled just long enough to read it and is turned off again at the
        // end of each visit.
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        if (view instanceof ViewGroup) {
            // A group's cache already holds its children, and the loop below still draws each
            // child over it at the same place.
            if (null != cache && !cache.isRecycled()) {
                canvas.save();
                canvas.translate(loc[0], loc[1]);
                canvas.drawBitmap(cache, 0, 0, null);
                canvas.restore();
            } else {
                int screenSize = ScreenUtil.getDisplayWidth(view.getContext()) *
                                 ScreenUtil.getDisplayHeight(view.getContext());
                // A group without a cache gets a background only when that background is a
                // BitmapDrawable and the group's area exceeds the screen area. For example, a
                // 1080x3000 group on a 1080x1920 screen qualifies, and a crop of at most screen
                // size is then drawn at the canvas origin.
                if (view.getBackground() != null && view.getBackground() instanceof BitmapDrawable && (view.getHeight() * view.getWidth() > screenSize)) {
                    drawBitmapRegion(canvas,
                            ((BitmapDrawable) view.getBackground()).getBitmap(),
                            ScreenUtil.getDisplayWidth(view.getContext()),
                            ScreenUtil.getDisplayHeight(view.getContext()));
                }
            }

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawViewTree(canvas, winOffset, ((ViewGroup) view).getChildAt(i));
            }
        } else {
            if (null != cache && !cache.isRecycled()) {
                canvas.save();
                canvas.translate(loc[0], loc[1]);
                canvas.drawBitmap(cache, 0, 0, null);
                canvas.restore();
            } else {
                // A leaf without a cache falls back to drawing only its background, moved to the
                // leaf's position.
                if (view.getBackground() != null) {
                    canvas.save();
                    canvas.translate(loc[0], loc[1]);
                    view.getBackground().draw(canvas);
                    canvas.restore();
                }
            }
        }
        view.setDrawingCacheEnabled(false);
    }

    private static void drawBitmapRegion(Canvas canvas, Bitmap bitmap, int width, int height) {
        // The crop size is clamped to the bitmap, so a bitmap smaller than the screen is drawn
        // whole.
        Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, Math.min(width, bitmap.getWidth()),
                Math.min(height, bitmap.getHeight()));
        canvas.drawBitmap(temp, 0, 0, null);
        // createBitmap may hand back the source itself, which still belongs to the background
        if (temp != bitmap) {
            temp.recycle();
        }
    }

}
