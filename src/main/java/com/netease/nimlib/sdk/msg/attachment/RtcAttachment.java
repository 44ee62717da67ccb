/*
 * Carries a call record (call type, duration, description and cancel reason) as a message
 * attachment and converts it to and from JSON. The String constructor parses the four keys, the
 * setters fill a new instance, and toJson writes the same keys. The call type and cancel reason
 * are plain ints, and RtcCallType and RtcCancelType map such ints to named values.
 */
package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import com.netease.nimlib.n.JsonHelper;

import org.json.JSONObject;

public class RtcAttachment
  implements MsgAttachment
{
  private static final String KEY_CANCEL_REASON = "cancel_reason";
  private static final String KEY_DESCRIPTION = "description";
  private static final String KEY_DURATION = "duration";
  private static final String KEY_TYPE = "callType";
  private int callType;
  private int cancelReason;
  private String description;
  private long duration;
  
  public RtcAttachment() {}
  
  public RtcAttachment(String json)
  {
    fromJson(json);
  }
  
  private void fromJson(String json)
  {
    // A null or empty string skips parsing. That leaves callType, cancelReason and duration at 0
    // and description null. RtcCallType.typeOfValue and RtcCancelType.typeOfValue both turn 0 into
    // their undefined constant.
    if (!TextUtils.isEmpty(json))
    {
      JSONObject object = JsonHelper.parse(json);
      callType = JsonHelper.getInt(object, "callType");
      duration = JsonHelper.getLong(object, "duration");
      description = JsonHelper.getString(object, "description");
      cancelReason = JsonHelper.getInt(object, "cancel_reason");
    }
  }
  
  public int getCallType()
  {
    return callType;
  }
  
  public int getCancelReason()
  {
    return cancelReason;
  }
  
  public String getDescription()
  {
    return description;
  }
  
  public long getDuration()
  {
    return duration;
  }
  
  public void setCallType(int callType)
  {
    this.callType = callType;
  }
  
  public void setCancelReason(int cancelReason)
  {
    this.cancelReason = cancelReason;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  public void setDuration(long duration)
  {
    this.duration = duration;
  }
  
  @Override
  public String toJson(boolean send)
  {
    // The three numeric keys are always written, while a null description is left out by
    // org.json's put. The send flag has no effect on the output.
    JSONObject object = new JSONObject();
    try
    {
      object.put("callType", callType);
      object.put("duration", duration);
      object.put("description", description);
      object.put("cancel_reason", cancelReason);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return object.toString();
  }
}
