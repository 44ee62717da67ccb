/*
 * Caches display metrics and system bar sizes in static fields. It also offers dp conversion,
 * touch-area enlarging and clearing of input method view references. initScreenInfo fills all the
 * fields, and the getters call it lazily through AppContext while their field is still zero, so
 * any of them can be the first call. The status bar height is read once through reflection and
 * kept; the navigation bar height comes from a public resource id.
 */
package com.netease.base.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.netease.base.common.AppContext;

import java.lang.reflect.Field;

/**
 * 屏幕信息
 */

public class ScreenUtil2 {
    public static void initScreenInfo(Context context) {
        if(context != null) {
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            // For example, 1080x1920 gives shortSide 1080 and longSide 1920, whatever the
            // orientation at init time.
            shortSide = screenWidth > screenHeight ? screenHeight : screenWidth;
            longSide = screenWidth < screenHeight ? screenHeight : screenWidth;
            density = dm.density;
            scaledDensity=dm.scaledDensity;
            xdpi = dm.xdpi;
            ydpi = dm.ydpi;
            densityDpi = dm.densityDpi;
            // The bar heights use the context passed in here, while the metrics come from its
            // application context.
            statusBarHeight = getStatusBarHeight(context);
            navigationBarHeight = getNavigationBarHeight(context);

            Log.d("nnfeeds.ScreenUtil", "screenWidth=" + screenWidth + " screenHeight=" + screenHeight + " density=" + density);
        }
    }

    private static int cachedStatusBarHeight = 0;
    static public int getStatusBarHeight(Context context) {
        // Only a positive cached value skips the lookup, so after a failed lookup the reflection
        // is tried again on the next call.
        if (cachedStatusBarHeight > 0) return cachedStatusBarHeight;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id. Converting it through its string form gives the int
            // to look up in this context's resources.
            int x = Integer.parseInt(field.get(obj).toString());
            cachedStatusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e){
            e.printStackTrace();
        }
        return cachedStatusBarHeight;
    }

    static public int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and the height is then reported as
        // 0.
        if (resourceId > 0) return resources.getDimensionPixelSize(resourceId);
        else return 0;
    }

    public static int dp2px(final float dpValue) {
        float density = getDensity();
        // Adds 0.5 before truncating, to round to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }

    private static float density = 0;
    private static float getDensity() {
        // density stays 0 when no context is available, and dp2px then returns 0.
        if(density == 0) {
            initScreenInfo(AppContext.getContext());
        }

        return density;
    }

    private static double ratio = 0.85;

    public static int getScreenWidth() {
        if(screenWidth == 0) {
            initScreenInfo(AppContext.getContext());
        }

        return screenWidth;
    }

    public static int getScreenHeight() {
        if(screenHeight == 0) {
            initScreenInfo(AppContext.getContext());
        }

        return screenHeight;
    }

    static public int getContentHeight() {
        // shortSide is used as the sign that init has run. The result is the full screen height
        // minus both bar heights.
        if(shortSide == 0) {
            initScreenInfo(AppContext.getContext());
        }
        return screenHeight - statusBarHeight - navigationBarHeight;
    }

    private static int screenWidth;
    private static int screenHeight;
    private static int shortSide;
    private static int longSide;
    private static float scaledDensity;
    private static float xdpi;
    private static float ydpi;
    private static int densityDpi;
    private static int statusBarHeight;
    private static int navigationBarHeight;

    /**
     * The work is posted to the parent, so the hit rect is read on a later pass of the UI thread
     * rather than at once. Each margin grows the rect outward in pixels. The new touch delegate
     * replaces any delegate already set on the parent, so only one child per parent is enlarged
     * this way.
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // Enables the view as a side effect, even if it was disabled before.
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * 这个方法只对InputMethodManager中仍引用当前Context的View进行清理即设为null
     */
    public static void fixInputMethodLeak(Context context) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return ;

        // These three fields are read by name through reflection. A missing field throws, the
        // error is printed, and the loop moves on to the next name.
        String[] strArray = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for(int i = 0 ; i < strArray.length; i++){
            String viewMemberName = strArray[i];
            try {
                Field inputMethodViewField = imm.getClass().getDeclaredField(viewMemberName);
                if (!inputMethodViewField.isAccessible()) {
                    inputMethodViewField.setAccessible(true);
                }
                Object viewObj = inputMethodViewField.get(imm);
                if (viewObj != null
                        && viewObj instanceof View) {//若imm引用的view持有的是当前Context则主动释放
                    View tempView = (View) viewObj;
                    if (tempView.getContext() == context) {//这里只关心泄露的view,所以只关心view的上下文是否当前activity
                        inputMethodViewField.set(imm, null);
                    } else {
                        break; //该view不是这个Context环境持有，不再处理
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
