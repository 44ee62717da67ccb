/*
 * Holds a sticker reference (category, chartlet, type and chartletUrl strings) as a message
 * attachment and converts it to and from JSON, using those four names as keys. The String
 * constructor parses the keys into fields, the setters fill a new instance, and toJson serializes
 * whatever the fields hold.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.n.JsonHelper;

import org.json.JSONObject;

public class StickerAttachment
  implements MsgAttachment
{
  private static final String KEY_CATEGORY = "category";
  private static final String KEY_CHARTLET = "chartlet";
  private static final String KEY_CHARTLET_URL = "chartletUrl";
  private static final String KEY_TYPE = "type";
  private String category;
  private String chartlet;
  private String chartletUrl;
  private String type;
  
  public StickerAttachment() {}
  
  public StickerAttachment(String json)
  {
    fromJson(json);
  }
  
  private void fromJson(String json)
  {
    // All four values are read as strings, type included. None of them is checked or given a
    // default here.
    JSONObject object = JsonHelper.parse(json);
    category = JsonHelper.getString(object, "category");
    chartlet = JsonHelper.getString(object, "chartlet");
    type = JsonHelper.getString(object, "type");
    chartletUrl = JsonHelper.getString(object, "chartletUrl");
  }
  
  public String getCategory()
  {
    return category;
  }
  
  public String getChartlet()
  {
    return chartlet;
  }
  
  public String getChartletUrl()
  {
    return chartletUrl;
  }
  
  public String getType()
  {
    return type;
  }
  
  public void setCategory(String category)
  {
    this.category = category;
  }
  
  public void setChartlet(String chartlet)
  {
    this.chartlet = chartlet;
  }
  
  public void setChartletUrl(String chartletUrl)
  {
    this.chartletUrl = chartletUrl;
  }
  
  public void setType(String type)
  {
    this.type = type;
  }
  
  @Override
  public String toJson(boolean send)
  {
    // Writes the same four keys that fromJson reads. The send flag is unused, and org.json's put
    // drops any null field.
    JSONObject object = new JSONObject();
    try
    {
      object.put("category", category);
      object.put("chartlet", chartlet);
      object.put("type", type);
      object.put("chartletUrl", chartletUrl);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return object.toString();
  }
}
