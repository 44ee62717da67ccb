package com.netease.nim.uikit.business.loc;

import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.nim.uikit.common.activity.ImActionActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.geo.YXGeoDecoder;
import im.yixin.geo.YXLocationManager;

/**
 * Base of the map screens: the map with its camera callbacks, the shown point and address, the
 * title bar's right button, and sending the point to a friend as a location message.
 */
public abstract class LocationActivity extends ImActionActivity implements AMap.OnCameraChangeListener {

    protected MapView mapView;

    protected AMap aMap;

    protected double currentLatitude;

    protected double currentLongitude;

    protected String currentAddress;

    /**
     * True until the first position fix has moved the camera.
     */
    protected boolean firstLocation = true;

    protected YXGeoDecoder geoDecoder;

    protected YXLocationManager locationManager;

    /**
     * Call after mapView is set.
     */
    protected void setupMap() {
        aMap = mapView.getMap();
        aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    protected void setToolBar(int toolbarId, ToolbarOptions options) {
        initTitleBar(toolbarId, options);
    }

    @Override
    protected void onTitleBack() {
        onRightButtonClick();
    }

    /**
     * Tap on the title bar's right button.
     */
    public void onRightButtonClick() {
    }

    /**
     * Picks a chat and sends the shown point there.
     */
    protected void sendToFriend() {
        showForwardSelector();
    }

    @Override
    protected IMMessage createForwardMessage(String uuid, SessionTypeEnum type) {
        return createMessage(uuid, type);
    }

    /**
     * The location message for a chat, or null when this screen has none to send.
     */
    protected abstract IMMessage createMessage(String account, SessionTypeEnum sessionType);

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
