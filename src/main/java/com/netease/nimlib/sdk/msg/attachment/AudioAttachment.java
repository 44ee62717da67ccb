/*
 * Adds a duration to the attachment data that FileAttachment handles, storing it under the JSON
 * key "dur" through the load and save overrides, and reports the audio storage type.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.n.a.StorageType;
import com.netease.nimlib.n.JsonHelper;

import org.json.JSONObject;

public class AudioAttachment
  extends FileAttachment
{
  private static final String KEY_DURATION = "dur";
  private long duration;
  
  public AudioAttachment() {}
  
  public AudioAttachment(String json)
  {
    super(json);
  }
  
  public long getDuration()
  {
    return duration;
  }
  
  @Override
  protected void load(JSONObject json)
  {
    // The value is read with getInt, so it passes through an int before it widens into the long
    // field.
    duration = JsonHelper.getInt(json, "dur");
  }
  
  @Override
  protected void save(JSONObject json)
  {
    JsonHelper.put(json, "dur", duration);
  }
  
  public void setDuration(long duration)
  {
    this.duration = duration;
  }
  
  @Override
  protected StorageType storageType()
  {
    return StorageType.TYPE_AUDIO;
  }
}
