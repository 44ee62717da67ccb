/*
 * Holds the description of one downloadable game as parsed from the page's JSON, with getters only
 * and value semantics. fromJson builds an instance from one JSON object string. listFromJson
 * splits a JSON array and passes each element through fromJson, so both use the same keys and the
 * same failure handling. Two instances are equal, and hash alike, exactly when all seven fields
 * match.
 */
package com.netease.cg.center.sdk.gamemanager;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInfo implements Serializable {
    private String gameId;//游戏id
    private String gameName;//游戏名字
    private String packageName;//安装包名
    private String downloadUrl;//下载地址
    private String md5;//安装包md5
    private int fileSize;//文件大小
    private String androidVersion;//版本号

    /**
     * 从JSON数据中反序列化游戏信息
     *
     * @param json 游戏信息json字符串
     * @return 游戏信息
     */
    public static GameInfo fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            GameInfo gameInfo = new GameInfo();
            // Every key is required: a missing key or a value of the wrong type throws
            // JSONException, which is caught below, so the result is null rather than a partly
            // filled object.
            gameInfo.gameId = obj.getString("gameId");
            gameInfo.gameName = obj.getString("gameName");
            // The JSON keys androidPackageName and downloadURL differ from the names of the fields
            // they fill.
            gameInfo.packageName = obj.getString("androidPackageName");
            gameInfo.downloadUrl = obj.getString("downloadURL");
            gameInfo.md5 = obj.getString("md5");
            // fileSize is read with getInt, so a value that is not numeric fails the whole parse.
            gameInfo.fileSize = obj.getInt("fileSize");
            gameInfo.androidVersion = obj.getString("androidVersion");
            return gameInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure; JsBridge treats null as a reason to drop the call.
        return null;
    }

    /**
     * 从JSON数据列表中反序列化所有游戏信息
     *
     * @param json 游戏信息json数组字符串
     * @return 游戏信息数组，解析中途出错时返回已解析的部分
     */
    public static GameInfo[] listFromJson(String json) {
        JSONArray array;
        GameInfo[] gameInfo;
        try {
            // If the outer text is not a JSON array, null is returned and no element is parsed.
            array = new JSONArray(json);
            // The result is sized to the whole array up front, so a bad element leaves a null slot
            // instead of shrinking it: for three elements with a malformed second one the result
            // is [game, null, game].
            gameInfo = new GameInfo[array.length()];
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                // fromJson swallows its own errors, so only array.getString can end this loop
                // early, and any later slots then stay null.
                gameInfo[i] = fromJson(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameInfo;
    }

    /**
     * 获取游戏id
     * @return 游戏id
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * 获取游戏名称
     * @return 游戏名称
     */
    public String getGameName() {
        return gameName;
    }

    /**
     * 获取游戏包名
     * @return 游戏包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取游戏下载链接
     * @return 游戏下载链接
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 获取文件md5
     * @return 文件md5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * 获取文件大小
     * @return 文件大小
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * 获取游戏版本
     * @return 游戏版本
     */
    public String getAndroidVersion() {
        return androidVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // GameInfo.
        if (o == null || getClass() != o.getClass()) return false;
        GameInfo gameInfo = (GameInfo) o;
        // A string field counts as equal when both sides are null or both are equal; fileSize is
        // compared as an int.
        return fileSize == gameInfo.fileSize &&
                !(gameId != null ? !gameId.equals(gameInfo.gameId) : gameInfo.gameId != null) &&
                !(gameName != null ? !gameName.equals(gameInfo.gameName) : gameInfo.gameName != null) &&
                !(packageName != null ? !packageName.equals(gameInfo.packageName) : gameInfo.packageName != null) &&
                !(downloadUrl != null ? !downloadUrl.equals(gameInfo.downloadUrl) : gameInfo.downloadUrl != null) &&
                !(md5 != null ? !md5.equals(gameInfo.md5) : gameInfo.md5 != null) &&
                !(androidVersion != null ? !androidVersion.equals(gameInfo.androidVersion) : gameInfo.androidVersion != null);
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals in a fixed order with multiplier 31, counting null as
        // 0, so equal objects hash alike; with every string null and fileSize 5 the result is 31*5
        // = 155.
        int result = gameId != null ? gameId.hashCode() : 0;
        result = 31 * result + (gameName != null ? gameName.hashCode() : 0);
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (downloadUrl != null ? downloadUrl.hashCode() : 0);
        result = 31 * result + (md5 != null ? md5.hashCode() : 0);
        result = 31 * result + fileSize;
        result = 31 * result + (androidVersion != null ? androidVersion.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The labels in the text differ from the field names; for example, downloadUrl is printed
        // as mUrl.
        return "NCGGameInfo{" +
                "mGameId='" + gameId + '\'' +
                ", mGameName='" + gameName + '\'' +
                ", mPackageName='" + packageName + '\'' +
                ", mUrl='" + downloadUrl + '\'' +
                ", mMd5='" + md5 + '\'' +
                ", mFileSize=" + fileSize +
                ", mVersion='" + androidVersion + '\'' +
                '}';
    }
}
