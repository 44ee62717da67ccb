/*
 * Carries SDK initialization settings as public mutable fields that callers assign directly;
 * reference fields such as appKey, serverConfig and userInfoProvider start null, while primitive
 * fields start at the values written here, for example thumbnailSize 350.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * SDK初始化配置类。
 */
public class SDKOptions {

    /**
     * A single shared instance whose fields remain public and mutable, so writing to any of its
     * fields changes what every user of DEFAULT sees.
     */
    public static final SDKOptions DEFAULT = new SDKOptions();

    /**
     * App Key
     */
    public String appKey;

    /**
     * SDK日志文件，图片，音频等数据存储根目录。
     */
    public String sdkStorageRootPath;

    /**
     * 数据库加密key
     */
    public String databaseEncryptKey;

    /**
     * SDK服务器的地址配置。
     */
    public ServerAddresses serverConfig;

    /**
     * 是否使用 assets 中的服务器地址配置
     */
    public boolean useAssetServerAddressConfig = false;

    /**
     * SDK状态栏等通知的配置类
     */
    public StatusBarNotificationConfig statusBarNotificationConfig;

    /**
     * SDK通知配制回调接口
     */
    public MessageNotifierCustomization messageNotifierCustomization;

    /**
     * 第三方推送的配置项
     */
    public MixPushConfig mixPushConfig;

    /**
     * SDK是否自动预下载附件。true：开启自动下载；false：不会自动下载
     */
    public boolean preloadAttach = false;

    /**
     * 预览图的宽度。
     */
    public int thumbnailSize = 350;

    /**
     * 是否提高多进程场景下的 sdk 进程优先级
     */
    public boolean improveSDKProcessPriority = true;

    /**
     * 是否开启SDK默认的服务器地址预加载策略
     */
    public boolean preLoadServers = true;

    /**
     * 用户信息读取接口
     */
    public UserInfoProvider userInfoProvider;

    /**
     * 接收到群通知消息时，是否标记未读。
     */
    public boolean teamNotificationMessageMarkUnread = false;

    /**
     * 是否使用 XLog 日志，默认关闭
     */
    public boolean useXLog = false;

    /**
     * 动图缩略图开关（默认关闭）
     */
    public boolean animatedImageThumbnailEnabled = false;

    /**
     * 是否异步初始化SDK，默认值false
     */
    public boolean asyncInitSDK = false;

    /**
     * 精简版IM
     */
    public boolean reducedIM = false;


    /**
     * 是否检查 AndroidManifest.xml 中的配置
     */
    public boolean checkManifestConfig = false;

    /**
     * 断线重连时是否启用指数退避重连策略，默认为 true。
     * 是否启用 LBS 优化，默认为 true。
     */
    public boolean enableBackOffReconnectStrategy = true;
    /**
     * Separate flag for the LBS optimization named in the preceding comment, which covers both
     * this field and enableBackOffReconnectStrategy; it also defaults to true.
     */
    public boolean enableLBSOptimize = true;
}
