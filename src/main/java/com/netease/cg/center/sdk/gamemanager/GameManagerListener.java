package com.netease.cg.center.sdk.gamemanager;

import com.netease.cg.center.sdk.api.ResultCallback;
import com.netease.cg.center.sdk.share.ShareContent;
import com.netease.cg.center.sdk.share.ShareResult;

public interface GameManagerListener {

    /**
     * 开始下载游戏
     * 可运行在非UI线程
     *
     * @param gameInfo 游戏信息
     */
    void startDownloadGame2(GameInfo gameInfo);

    /**
     * 暂停下载游戏
     * 可运行在非UI线程
     *
     * @param gameInfo 游戏信息
     */
    void pauseDownloadGame2(GameInfo gameInfo);

    /**
     * 安装游戏
     * 可运行在非UI线程
     *
     * @param gameInfo 游戏安装包
     */
    void installGame2(GameInfo gameInfo);

    /**
     * 开始游戏
     * 可运行在非UI线程
     *
     * @param gameInfo 游戏安装包
     */
    void openGame2(GameInfo gameInfo);


    /**
     * 获取游戏状态信息
     *
     * @param gameInfo 游戏安装包信息
     * @return 游戏状态信息
     */
    GameStatusInfo getGameStatus(GameInfo gameInfo);

    /**
     * 设置页面标题
     * 必须运行在UI线程
     *
     * @param title 页面标题
     */
    void setPageTitle2(String title);

    /**
     * 打开链接
     *
     * @param url 链接
     * @return 是否已处理，未处理时交由浏览器打开
     */
    boolean handleUrl(String url);

    /**
     * 打开视频链接
     *
     * @param url 视频地址
     * @param key 视频名称
     * @return 是否处理成功
     */
    boolean openVideo2(String url, String key);

    /**
     * 打开图片列表
     *
     * @param urls 图片地址列表
     * @param current 当前展示图片下标
     * @return 是否打开
     */
    boolean openImages(String[] urls, int current);

    /**
     * 分享页面内容
     *
     * @param shareContent  要分享的内容
     * @param callback 分享回调
     */
    void share2(ShareContent shareContent, ResultCallback<ShareResult> callback);

    /**
     * 关闭当前游戏中心
     */
    void finishActivity2();
}
