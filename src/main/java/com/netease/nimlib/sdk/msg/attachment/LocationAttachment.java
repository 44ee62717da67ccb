/*
 * A map location attachment serialized as JSON under the keys lat, lng and title. It has no local
 * files, so toJson ignores send and writes the same three keys either way.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.n.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationAttachment implements MsgAttachment {

    private double latitude;
    private double longitude;
    private String address;

    public LocationAttachment() {
    }

    public LocationAttachment(String json) {
        JSONObject object = JsonHelper.parse(json);
        // optDouble gives NaN, not 0, for a missing or non-numeric lat or lng, so a coordinate
        // read here can be NaN.
        latitude = object.optDouble("lat");
        longitude = object.optDouble("lng");
        address = JsonHelper.getString(object, "title");
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            object.put("lat", latitude);
            object.put("lng", longitude);
            // Under org.json rules, putting a null address removes the title key, so the key is
            // then absent from the output.
            object.put("title", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
