/*
 * Carries the local state of one game, a status and a progress value, that a GameManagerListener
 * reports back for the page; the bridge sends the status code, not the enum name, to JavaScript as
 * localStatus.
 */
package com.netease.cg.center.sdk.gamemanager;

public class GameStatusInfo {
    private String packageName;
    private GameStatus status;
    private float progress;


    /**
     * 构造方法
     *
     * @param packageName 游戏包名
     */
    public GameStatusInfo(String packageName) {
        // A new instance starts as uninstalled with progress 0 until the setters change it.
        this.packageName = packageName;
        status = GameStatus.GameUnInstalledStatus;
        progress = 0;
    }

    /**
     * 获取安装状态
     *
     * @return 安装状态
     */
    public GameStatus getStatus() {
        return status;
    }

    /**
     * 设置安装状态
     *
     * @param status 安装状态
     */
    public void setStatus(GameStatus status) {
        this.status = status;
    }

    /**
     * 获取进度
     *
     * @return 进度
     */
    public float getProgress() {
        return progress;
    }


    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "NCGGameStatusInfo{" +
                "mPackageName='" + packageName + '\'' +
                ", mStatus=" + status +
                ", mProgress=" + progress +
                '}';
    }

    /**
     * Codes 0 to 5 and 201, 202 are the numbers the page receives, so changing one changes what
     * the page sees.
     */
    public enum GameStatus {
        GameUnInstalledStatus(0), //未安装
        GameInstalledStatus(1), //已安装
        GameDownloadingStatus(2), //下载中
        GameDownloadedStatus(3),  //下载完成
        GameInstallingStatus(4), //安装中
        GameHasNewUpdateStatus(5), //有版本更新
        GameDownloadPauseStatus(201), //暂停下载
        GameDownloadFailedStatus(202);// 下载失败
        private int code;

        GameStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            // Prints only the code, so GameStatusInfo.toString shows a downloading game as
            // mStatus=GameStatus{code=2}.
            return "GameStatus{" +
                    "code=" + code +
                    '}';
        }
    }

}
