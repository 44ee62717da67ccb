package im.yixin.permission;

import android.content.Context;
import android.os.Parcelable;

/**
 * 权限系统回调接口
 */
public interface PermissionAction extends Parcelable {

    /**
     * 授权结果回调，作为Activity启动的Intent参数携带
     * @param permissions
     * @param grantResults
     */
    public void onResult(Context context, String permissions[], int[] grantResults);

}
