package im.yixin.util.sys;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import im.yixin.app.AppProfile;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

    /**
     * 对话框宽度占屏幕短边的比例
     */
    private static final float DIALOG_WIDTH_RATIO = 0.85f;

    /**
     * dp 转 px，按应用上下文的屏幕密度换算（四舍五入）
     */
    public static int dip2px(float dipValue) {
        return (int) (dipValue * getMetrics(AppProfile.getContext()).density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /**
     * 对话框宽度：屏幕短边的 85%
     */
    public static int getDialogWidth(Context context) {
        DisplayMetrics dm = getMetrics(context);
        return (int) (Math.min(dm.widthPixels, dm.heightPixels) * DIALOG_WIDTH_RATIO);
    }

    /**
     * 系统状态栏高度（资源值），没有该资源时为 0
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * 由窗口可见区域得到的状态栏高度；窗口尚未布局时退回资源值
     */
    public static int getStatusBarHeightActivity(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top > 0 ? frame.top : getStatusBarHeight(activity);
    }

    private static DisplayMetrics getMetrics(Context context) {
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }
}
