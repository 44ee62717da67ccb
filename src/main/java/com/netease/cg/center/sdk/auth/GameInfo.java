/*
 * Holds the game details returned by the game info endpoint and builds them from its JSON reply.
 * fromJson accepts a reply only when its code is 200 and it has a result object, and it copies
 * each of the five fields that is present. The authorization screen then uses the package name and
 * signature to verify the installed game and to address the auth broadcast.
 */
package com.netease.cg.center.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏信息
 */
public class GameInfo {
    // 游戏id
    private String gameId;
    // 游戏名
    private String gameName;
    // 游戏图标
    private String gameIcon;
    // 游戏签名
    private String gameSignature;
    // 游戏包名
    private String gamePackageName;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameSignature() {
        return gameSignature;
    }

    public void setGameSignature(String gameSignature) {
        this.gameSignature = gameSignature;
    }

    public String getGamePackageName() {
        return gamePackageName;
    }

    public void setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
    }

    /**
     * Returns null when the code is not 200, when the result object is missing, or when the text
     * is not valid JSON or has no integer code; in those cases the JSONException is printed and
     * swallowed. Example: {"code":200,"result":{"gameName":"X"}} gives an object with only
     * gameName set and the other fields null, while code 404 gives null.
     */
    public static GameInfo fromJson(String jsonString) {
        GameInfo result = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            int code = json.getInt("code");
            if (code == 200 && json.has("result")) {
                JSONObject resultObject = json.getJSONObject("result");
                GameInfo gameInfo = new GameInfo();
                // Each key is optional. Checking presence first leaves an absent field null, where
                // getString would throw and discard the whole object.
                if (resultObject.has("gameId")) {
                    gameInfo.setGameId(resultObject.getString("gameId"));
                }
                if (resultObject.has("gameName")) {
                    gameInfo.setGameName(resultObject.getString("gameName"));
                }
                if (resultObject.has("gameIcon")) {
                    gameInfo.setGameIcon(resultObject.getString("gameIcon"));
                }
                if (resultObject.has("gameSignature")) {
                    gameInfo.setGameSignature(resultObject.getString("gameSignature"));
                }
                if (resultObject.has("gamePackageName")) {
                    gameInfo.setGamePackageName(resultObject.getString("gamePackageName"));
                }
                result = gameInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
