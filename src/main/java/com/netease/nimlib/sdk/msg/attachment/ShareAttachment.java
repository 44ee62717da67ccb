/*
 * Holds a link share (title, icon, description, URL and the source's name and icon) as a message
 * attachment. It converts the share to and from a flat JSON object of six string keys. The String
 * constructor fills every field from the keys title, icon, desc, url, sourceIcon and sourceName,
 * and toJson writes the same keys. Parsing the output of toJson therefore restores the same
 * non-null fields.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.n.JsonHelper;

import org.json.JSONObject;

public class ShareAttachment
  implements MsgAttachment
{
  private static final String KEY_DESC = "desc";
  private static final String KEY_ICON = "icon";
  private static final String KEY_SOURCE_ICON = "sourceIcon";
  private static final String KEY_SOURCE_NAME = "sourceName";
  private static final String KEY_TITLE = "title";
  private static final String KEY_URL = "url";
  private String desc;
  private String icon;
  private String sourceIcon;
  private String sourceName;
  private String title;
  private String url;
  
  public ShareAttachment() {}
  
  public ShareAttachment(String json)
  {
    fromJson(json);
  }
  
  private void fromJson(String json)
  {
    // Unlike RtcAttachment, this method has no empty-string guard. Whatever JsonHelper.parse and
    // getString return for absent input or keys goes straight into the fields.
    JSONObject object = JsonHelper.parse(json);
    title = JsonHelper.getString(object, "title");
    icon = JsonHelper.getString(object, "icon");
    desc = JsonHelper.getString(object, "desc");
    url = JsonHelper.getString(object, "url");
    sourceIcon = JsonHelper.getString(object, "sourceIcon");
    sourceName = JsonHelper.getString(object, "sourceName");
  }
  
  public String getDesc()
  {
    return desc;
  }
  
  public String getIcon()
  {
    return icon;
  }
  
  public String getSourceIcon()
  {
    return sourceIcon;
  }
  
  public String getSourceName()
  {
    return sourceName;
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public String getUrl()
  {
    return url;
  }
  
  public void setDesc(String desc)
  {
    this.desc = desc;
  }
  
  public void setIcon(String icon)
  {
    this.icon = icon;
  }
  
  public void setSourceIcon(String sourceIcon)
  {
    this.sourceIcon = sourceIcon;
  }
  
  public void setSourceName(String sourceName)
  {
    this.sourceName = sourceName;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setUrl(String url)
  {
    this.url = url;
  }
  
  @Override
  public String toJson(boolean send)
  {
    // The send flag is ignored. Null fields leave their keys out, because org.json's put removes a
    // key when given a null value, so a reader of this JSON sees those fields as missing rather
    // than as null.
    JSONObject object = new JSONObject();
    try
    {
      object.put("title", title);
      object.put("icon", icon);
      object.put("desc", desc);
      object.put("url", url);
      object.put("sourceIcon", sourceIcon);
      object.put("sourceName", sourceName);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return object.toString();
  }
}
