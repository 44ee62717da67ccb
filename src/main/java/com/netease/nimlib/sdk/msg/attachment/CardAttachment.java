/*
 * Holds a contact card (uid, nickname and avatar) as a message attachment and converts it to and
 * from a flat JSON object. The String constructor reads the three keys into the fields, and toJson
 * writes the same three keys back. A card therefore survives a round trip as long as each field is
 * non-null.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.n.JsonHelper;

import org.json.JSONObject;

public class CardAttachment
  implements MsgAttachment
{
  private static final String KEY_AVATAR = "avatar";
  private static final String KEY_NICKNAME = "nickname";
  private static final String KEY_UID = "uid";
  private String avatar;
  private String nickName;
  private String uid;
  
  public CardAttachment() {}
  
  public CardAttachment(String json)
  {
    fromJson(json);
  }
  
  private void fromJson(String json)
  {
    JSONObject object = JsonHelper.parse(json);
    uid = JsonHelper.getString(object, "uid");
    nickName = JsonHelper.getString(object, "nickname");
    avatar = JsonHelper.getString(object, "avatar");
  }
  
  public String getAvatar()
  {
    return avatar;
  }
  
  public String getNickName()
  {
    return nickName;
  }
  
  public String getUid()
  {
    return uid;
  }
  
  public void setAvatar(String avatar)
  {
    this.avatar = avatar;
  }
  
  public void setNickName(String nickName)
  {
    this.nickName = nickName;
  }
  
  public void setUid(String uid)
  {
    this.uid = uid;
  }
  
  @Override
  public String toJson(boolean send)
  {
    // The send flag is ignored, so the output is the same either way. A null field leaves its key
    // out, because org.json's put removes a key when given null.
    JSONObject object = new JSONObject();
    try
    {
      object.put("uid", uid);
      object.put("nickname", nickName);
      object.put("avatar", avatar);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return object.toString();
  }
}
