/*
 * Turns a tap on the screen into Camera 1 focus and metering areas and starts an auto-focus run.
 * focusArea cancels any running focus and builds a focus area of the given size plus a metering
 * area 1.5 times larger. It then switches to auto focus, applies the areas only when the camera
 * supports focus areas, and calls autoFocus with a FocusResultCallback. toFocusRect also stores
 * the tapped square in screen pixels in focusRect, which that callback hands to focusCallback.
 * setCamera must come before focusArea, and after release focusArea does nothing.
 */
package com.netease.vcloud.video.capture;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.WindowManager;

import com.netease.vcloud.video.VideoLogger;
import com.netease.vcloud.video.camera.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机对焦区计算工具类
 */
public class FocusAreaController {

    private Context context;
    Camera camera;
    /**
     * Screen-pixel square around the last tap, read directly by FocusResultCallback.
     */
    Rect focusRect;
    VideoView.FocusCallback focusCallback;
    String tag = "AreaFocus";
    private Camera.AutoFocusCallback autoFocusCallback;

    FocusAreaController(Context context) {
        this.context = context;
        this.autoFocusCallback = new FocusResultCallback(this);
    }

    void setCamera(Camera camera) {
        this.camera = camera;
    }

    void release() {
        this.context = null;
        this.camera = null;
        this.autoFocusCallback = null;
        this.focusCallback = null;
    }

    void focusArea(float x, float y, int size) {
        if(camera != null && autoFocusCallback != null) {
            camera.cancelAutoFocus();
            Rect area = toFocusRect(x, y, 1.0F, size);
            // This second call rewrites focusRect with the same square, because that square
            // ignores the coefficient.
            Rect meteringArea = toFocusRect(x, y, 1.5F, size); //测光区域

            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode("auto"); //FOCUS_MODE_AUTO
            if(parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList();
                // 1000 is the highest weight the Camera API accepts for an area.
                focusAreas.add(new Camera.Area(area, 1000));
                parameters.setFocusAreas(focusAreas);
                if(parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList();
                    meteringAreas.add(new Camera.Area(meteringArea, 1000));
                    parameters.setMeteringAreas(meteringAreas);
                }
                try {
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    VideoLogger.debugWithThrowable(tag, "focusArea failed", e);
                }
                // Reached only when focus areas are supported, even if setParameters failed;
                // otherwise no focus run starts and no result is reported.
                camera.autoFocus(autoFocusCallback);
            }

        }
    }

    /**
     * 获取当前屏幕的旋转方向
     * @return [0,1,2,3] 屏幕的旋转方向
     * */
    private int getDisplayRotation() {
        return context == null? 0:((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /*
     * 把点击位置映射成相机对焦坐标系[-1000, 1000]中的Rect，并记录屏幕坐标下的对焦框
     * 坐标按显示屏幕的旋转方向重映射
     */
    private Rect toFocusRect(float x, float y, float coefficient, int focusSize) {
        if(context == null) {
            return null;
        }
        // Side length of the area in camera units, taken directly from the pixel size times the
        // coefficient: size 100 gives 100 or 150.
        int lefpx = Float.valueOf(coefficient * (float)focusSize).intValue();
        int rotation = getDisplayRotation();

        WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // focusSize / 2 is integer division, so size 101 gives a half-width of 50.
        focusRect = new Rect(Math.round(x - (float)(focusSize / 2)),
                Math.round(y - (float)(focusSize / 2)),
                Math.round(x + (float)(focusSize / 2)),
                Math.round(y + (float)(focusSize / 2)));
        int focusX;
        int focusY;
        // Maps screen pixels to [-1000, 1000]; rotation 1 negates both axes and rotation 3 only x.
        // Example at rotation 0 on a 1080x1920 screen: tap (540, 960) gives (0, 0).
        switch(rotation) {
            case 0:
            case 2:
                focusX = (int)(x / (float)screenWidth * 2000.0F - 1000.0F);
                focusY = (int)(y / (float)screenHeight * 2000.0F - 1000.0F);
                break;
            case 1:
                focusX = (int)(-x / (float)screenWidth * 2000.0F + 1000.0F);
                focusY = (int)(-y / (float)screenHeight * 2000.0F + 1000.0F);
                break;
            case 3:
                focusX = (int)(-x / (float)screenWidth * 2000.0F + 1000.0F);
                focusY = (int)(y / (float)screenHeight * 2000.0F - 1000.0F);
                break;
            default:
                focusX = 0;
                focusY = 0;
        }

        int tmpY = focusY - lefpx / 2;
        // Clamping the start before adding the side keeps the area full size at the edges: tap (0,
        // 0) at rotation 0 with side 100 spans -1000 to -900 on both axes.
        tmpY = this.clamp(tmpY, -1000, 1000);
        int tmpX = focusX - lefpx / 2;
        tmpX = this.clamp(tmpX, -1000, 1000);
        float tmp = (float)(tmpY + lefpx);
        int right = tmp > 1000.0F?1000:(tmpY + lefpx < -1000?-1000:tmpY + lefpx);
        tmp = (float)(tmpX + lefpx);
        int bottom = tmp > 1000.0F?1000:(tmpX + lefpx < -1000?-1000:tmpX + lefpx);
        // The y-based values become left and right, and the x-based values top and bottom; the
        // centred example gives Rect(-50, -50, 50, 50).
        RectF focusRectF = new RectF((float)tmpY, (float)tmpX, (float)right, (float)bottom);
        return new Rect(Math.round(focusRectF.left),
                Math.round(focusRectF.top),
                Math.round(focusRectF.right),
                Math.round(focusRectF.bottom));
    }

    /**
     * 返回限制在区间内的数值，对焦区域坐标在[-1000, 1000]
     * @param x 输入数值
     * @param smallestNum 较小的端点
     * @param largestNum 较大的端点
     * @return 结果
     */
    private int clamp(int x, int smallestNum, int largestNum) {
        return x > largestNum?largestNum:(x < smallestNum?smallestNum:x);
    }

}
