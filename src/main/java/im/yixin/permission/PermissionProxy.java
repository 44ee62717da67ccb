/*
 * Wraps PermissionManager for one Activity or Fragment and tracks a single outstanding permission
 * request. request starts it, handleResult must be called from onActivityResult to finish it, and
 * onResult reports the outcome. Only one request may be pending at a time, and handleState saves
 * and restores that pending request when the host is recreated.
 */
package im.yixin.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 权限申请Activity代理类，负责权限申请状态中间的转发处理，抽取简化权限申请Activity的使用
 */
public class PermissionProxy {

    private static final String KEY_REQUEST_CODE_PERMISSION = "KEY_REQUEST_CODE_PERMISSION";
    /**
     * Exactly one of activity and fragment is set, depending on the constructor; request uses the
     * activity when present.
     */
    private final Activity activity;
    private final Fragment fragment;
    private boolean requesting;
    private int requestCode;
    
    public PermissionProxy(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PermissionProxy(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /**
     * 权限请求结果处理回调，由子类重写
     * @param requestCode
     * @param granted
     */
    protected void onResult(int requestCode, boolean granted) {}

    /**
     * 请求某个权限，如果授权直接返回成功，如果被拒绝则触发系统的请求权限界面进行请求
     * @param requestCode
     * @param permission
     */
    public final void request(int requestCode, String permission) {
        // While a request is pending, further calls are dropped silently without calling onResult.
        if (requesting) {
            return;
        }

        boolean result = activity != null?
                PermissionManager.getInstance().requestForResult(activity, requestCode, permission) :
                PermissionManager.getInstance().requestForResult(fragment, requestCode, permission);
        // If everything is already granted, onResult fires synchronously with true; otherwise the
        // code is remembered until handleResult sees it.
        if (!result) {
            requesting = true;
            this.requestCode = requestCode;
        } else {
            onResult(requestCode, true);
        }
    }

    /**
     * 请求一组权限，只要其中一个没获得权限就会触发系统的请求权限界面进行请求
     * @param requestCode
     * @param permissions
     */
    public final void request(int requestCode, String[] permissions) {
        if (requesting) {
            return;
        }

        boolean result = activity != null?
                PermissionManager.getInstance().requestForResult(activity, requestCode, permissions) :
                PermissionManager.getInstance().requestForResult(fragment, requestCode, permissions);
        if (!result) {
            requesting = true;
            this.requestCode = requestCode;
        } else {
            onResult(requestCode, true);
        }
    }

    /**
     * 外部Activity需要转发onActivityResult来处理授权结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public final void handleResult(int requestCode, int resultCode, Intent data) {
        // Ignores results without the permission flag, results that arrive when nothing is
        // pending, and results with a different code. RESULT_OK is reported as granted and
        // anything else as denied.
        if (PermissionManager.hasPermissionFlag(data) && requesting && this.requestCode == requestCode) {
            requesting = false;
            this.requestCode = 0;
            onResult(requestCode, Activity.RESULT_OK == resultCode);
        }
    }

    /**
     * 用于外部Activity的状态持久化
     * @param save
     * @param outState
     */
    public final void handleState(boolean save, Bundle outState) {
        // The same Bundle is written when save is true and read back when it is false. The key is
        // present only if a request was pending when the state was saved, and its presence
        // restores requesting.
        if (outState == null) {
            return;
        }

        if (save) {
            if (requesting) {
                outState.putInt(KEY_REQUEST_CODE_PERMISSION, requestCode);
            }
        } else {
            if (outState.containsKey(KEY_REQUEST_CODE_PERMISSION)) {
                requesting = true;
                this.requestCode = outState.getInt(KEY_REQUEST_CODE_PERMISSION, 0);
            }
        }
    }
}
