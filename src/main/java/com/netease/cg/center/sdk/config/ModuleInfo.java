package com.netease.cg.center.sdk.config;

/**
 * <pre>
 * desc   : 组件信息
 * </pre>
 */
public interface ModuleInfo {
    /**
     * Download settings of the game center SDK: the FileProvider authority for installing the
     * APK, the download folder, the number of parallel downloads and the notifier class (null for
     * the default one).
     */
    String getFileProviderAuthority();
    String getDownloadDir();
    int getDownloadThreadCount();
    Class getNotifierClass();
}
