package com.netease.nimlib.mixpush.platform;

import android.content.Context;

import com.netease.nimlib.mixpush.PushSupport;

/**
 * 推送通道：负责判断当前设备是否能使用指定的厂商推送提供推送能力
 * <p>
 * 各厂商通过实现此类可提供推送能力
 */

public abstract class PushChannel {

    protected int type;

    public PushChannel(int type) {
        this.type = type;
    }

    /**
     * 推送通道是否具备推送能力
     *
     * @param context 应用上下文
     * @return true，该推送通道可以正常工作
     */
    public final boolean canPush(Context context) {
        // Checks run in this order and stop at the first failure, so the device check happens
        // before the manifest and permission checks.
        return isSupported() && checkManifest(context) && isConfigured() && checkPermission(context);
    }

    /**
     * 是否配置指定的厂商推送
     *
     * @return true，该厂商推送已经配置
     */
    protected abstract boolean isConfigured();

    /**
     * AndroidManifest是否配置有正确的push配置
     *
     * @param context 上下文
     * @return true，配置有正确的push配置
     */
    protected abstract boolean checkManifest(Context context);

    /**
     * 该手机设备是否支持该通道的推送
     */
    protected boolean isSupported() {
        // Support is keyed by the type given to the constructor.
        return PushSupport.isSupported(type);
    }

    /**
     * 检查是否将该权限添加到manifest
     *
     * @return true，该权限已添加到manifest
     */
    protected abstract boolean checkPermission(Context context);

}
