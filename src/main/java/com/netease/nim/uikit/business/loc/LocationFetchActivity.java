/*
 * Lets the user pick a location on a map and returns it to the calling activity as a result.
 * onCreate binds the views, sets up the toolbar and map, and then creates a location manager and a
 * geo decoder. Device fixes update the current coordinates and address, and the first non-null fix
 * zooms the camera to level 17. After that, each settled camera move reverse-geocodes the map
 * center, and the decoder callback redraws the camera and the address label. The location manager
 * is activated in onResume and deactivated in onPause and onDestroy, and the toolbar's right
 * button hands back latitude, longitude and address.
 */
package com.netease.nim.uikit.business.loc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.geo.YXGeoDecoder;
import im.yixin.geo.YXLocationListener;
import im.yixin.geo.YXLocationManager;
import im.yixin.geo.model.YXGAddress;
import im.yixin.geo.model.YXGCoordinate;
import im.yixin.geo.model.YXGLocation;

public class LocationFetchActivity extends LocationActivity {
    private TextView addressView;

    /**
     * The caller gets the extras set in onRightButtonClick through its onActivityResult, matched
     * by requestCode.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, LocationFetchActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_location_fetch_activity);

        initMapView(savedInstanceState);
        initToolBar();
        setupMap();

        // Runs after initMapView, so listener callbacks that call showAddress find addressView
        // already bound.
        initLocation();
    }

    private void initMapView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.navigation_mapView);
        // The map view needs its onCreate forwarded with the saved state before it is used.
        mapView.onCreate(savedInstanceState);
        addressView = (TextView) findViewById(R.id.location_info);
    }

    private void initToolBar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.map_location);
        options.rightText = getString(R.string.send);
        setToolBar(R.id.tool_bar, options);
    }

    @Override
    public void onRightButtonClick() {
        // These keys match the ones LocationNavigationActivity.start writes. The values are
        // whatever the last fix or decoded center left, so the address may be the placeholder text
        // from showAddress.
        Intent data = new Intent();
        data.putExtra("latitude", currentLatitude);
        data.putExtra("longitude", currentLongitude);
        data.putExtra("address", currentAddress);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void initLocation() {
        // Every non-null fix overwrites the current coordinates and address. Only the first one,
        // while firstLocation is set, moves the camera.
        locationManager = new YXLocationManager(this, true, new YXLocationListener() {
            @Override
            public void onLocationChanged(YXGLocation location) {
                if (location != null) {
                    YXGCoordinate aMapLocation = location.getCoordinate();
                    currentLatitude = aMapLocation.latitude;
                    currentLongitude = aMapLocation.longitude;
                    currentAddress = location.getAddress().getFullAddr();
                    if (firstLocation) {
                        firstLocation = false;
                        zoomTo(17f);
                    }
                } else {
                    // A null fix leaves the coordinates unchanged and only refreshes the label,
                    // showing the placeholder if no address is known.
                    showAddress();
                }
            }
        });
        geoDecoder = new YXGeoDecoder(this, new YXGeoDecoder.GeoDecoderListener() {
            @Override
            public void onGeoDecoder(YXGAddress address) {

                // A null decode result becomes an empty string, which showAddress then replaces
                // with the "unable to get address" text.
                currentAddress = (address != null) ? address.getFullAddr() : "";

                // Keeps the user's current zoom when redrawing and falls back to 17 when no camera
                // position is available.
                CameraPosition position = (aMap != null) ? aMap.getCameraPosition() : null;
                float zoom = (position != null) ? position.zoom : 17;
                zoomTo(zoom);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        locationManager.activate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.inactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationManager.inactivate();
    }

    /**
     * Centers on the current coordinates at the given zoom with no tilt or bearing, then refreshes
     * the label.
     */
    private void zoomTo(float zoom) {
        LatLng mLatLng = new LatLng(currentLatitude, currentLongitude);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatLng, zoom, 0f, 0f));
        aMap.moveCamera(cameraUpdate);
        showAddress();
    }

    private void showAddress() {
        // The placeholder is stored back into currentAddress, so a send returns it and
        // decodeCenter no longer treats the address as empty.
        if (TextUtils.isEmpty(currentAddress)) {
            currentAddress = getString(R.string.location_unable_to_get_address);
        }
        addressView.setText(currentAddress);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Before the first fix, camera moves only record the center. After it, each settled
        // position is reverse-geocoded.
        if (!firstLocation) {
            decodeCenter(cameraPosition.target);
        } else {
            currentLatitude = cameraPosition.target.latitude;
            currentLongitude = cameraPosition.target.longitude;
        }
    }

    private void decodeCenter(LatLng latLng) {
        // Decodes only when the address is empty or the center has moved. For example, after
        // decoding (30.0, 120.0), the callback's zoomTo settles on that same point with a
        // non-empty address, so no second decode starts. The address is cleared while the request
        // is pending.
        if (TextUtils.isEmpty(currentAddress) || latLng.latitude != currentLatitude || latLng.longitude != currentLongitude) {
            currentLatitude = latLng.latitude;
            currentLongitude = latLng.longitude;
            currentAddress = null;
            geoDecoder.decode(currentLatitude, currentLongitude);
        }
    }

    /**
     * This screen never builds a message.
     */
    @Override
    protected IMMessage createMessage(String account, SessionTypeEnum sessionType) {
        return null;
    }
}
