/*
 * Shows a given location on a map with an address label, and offers to send it, copy its address
 * or navigate to it. start passes the coordinates and address as extras. readIntent copies them
 * into the current fields and also into latitude, longitude and address, which createMessage and
 * openNavigation use as the destination. The toolbar's right button opens an action sheet for
 * sending or copying. The navigation view lists installed navigation apps from NavigationHelper,
 * or offers a single web item when there are none. Settled camera moves can reverse-geocode the
 * center into the destination fields.
 */
package com.netease.nim.uikit.business.loc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.util2.ClipboardUtil;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.geo.YXGeoDecoder;
import im.yixin.geo.model.YXGAddress;
import im.yixin.geo.model.YXGCoordinate;

import java.util.List;

public class LocationNavigationActivity extends LocationActivity implements View.OnClickListener {
    /**
     * The destination values, kept apart from the inherited current fields. They are sent by
     * createMessage, used as the route end by openNavigation, and overwritten by decodeCenter and
     * the decoder callback.
     */
    private double latitude;
    private double longitude;
    protected String address;

    private TextView navigationView;
    private TextView addressView;
    private ActionSheetDialog actionDialog;

    public static void start(Context context, double latitude, double longitude, String address) {
        Intent intent = new Intent();
        intent.setClass(context, LocationNavigationActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_location_navigation_activity);

        initMapView(savedInstanceState);
        readIntent();
        initToolBar();
        bindListeners();
        setupMap();

        // Runs last because it moves the camera immediately and writes to addressView, which
        // initMapView binds.
        initGeoDecoder();
    }

    private void readIntent() {
        currentLatitude = getIntent().getDoubleExtra("latitude", 0);
        currentLongitude = getIntent().getDoubleExtra("longitude", 0);
        currentAddress = getIntent().getStringExtra("address");

        // fall back to a default position when none was passed
        if (currentLatitude == 0) {
            currentLatitude = 39.90923;
            currentLongitude = 116.397428;
        }

        latitude = currentLatitude;
        longitude = currentLongitude;
        address = currentAddress;
    }

    private void initMapView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.navigation_mapView);
        mapView.onCreate(savedInstanceState);
        navigationView = (TextView) findViewById(R.id.navigation_view);
        addressView = (TextView) findViewById(R.id.location_info);
    }

    private void initToolBar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.map_location);
        options.rightText = getString(R.string.more);
        setToolBar(R.id.tool_bar, options);
    }

    @Override
    public void onRightButtonClick() {
        // The sheet is built on first click and reused. Item ids 18 and 14 are matched against
        // data.id in the switch, and position is ignored.
        if (actionDialog == null) {
            actionDialog = new ActionSheetDialog(this);
            actionDialog.addItem(18, getString(R.string.send_to_friend));
            actionDialog.addItem(14, getString(R.string.copy_has_blank));
            actionDialog.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
                @Override
                public void onClick(View v, int position, ActionSheetDialog.ActionItem data) {
                    actionDialog.dismiss();
                    switch (data.id) {
                        case 14:
                            // Copies currentAddress, which may be the placeholder text set by
                            // showAddress.
                            ClipboardUtil.copy(LocationNavigationActivity.this, currentAddress);
                            break;
                        case 18:
                            sendToFriend();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        actionDialog.show();
    }

    @Override
    protected IMMessage createMessage(String account, SessionTypeEnum sessionType) {
        // Uses the destination fields, so the message carries the passed or last decoded point,
        // not the current fields.
        return MessageBuilder.createLocationMessage(account, sessionType, latitude, longitude, address);
    }

    private void bindListeners() {
        navigationView.setOnClickListener(this);
    }


    private void initGeoDecoder() {
        // Initial view: the passed or default position at zoom 17, with the label showing the
        // passed address or the placeholder.
        moveCamera(17f, currentLatitude, currentLongitude);
        geoDecoder = new YXGeoDecoder(this, new YXGeoDecoder.GeoDecoderListener() {
            @Override
            public void onGeoDecoder(YXGAddress aMapAddress) {
                // A null result becomes an empty address. The camera is then re-centered on the
                // destination at the user's current zoom.
                address = (aMapAddress != null) ? aMapAddress.getFullAddr() : "";
                moveCamera(aMap.getCameraPosition().zoom, latitude, longitude);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navigation_view) {
            openNavigation();
        }
    }


    private void openNavigation() {
        // The destination is tagged with the "amap" coordinate type. The origin is the current
        // fields with an empty type string.
        YXGCoordinate coordinate = new YXGCoordinate("amap", latitude, longitude);
        showNavigationApps(new YXGCoordinate("", currentLatitude, currentLongitude), coordinate);
    }

    private void showNavigationApps(final YXGCoordinate from, final YXGCoordinate to) {
        final List<PackageInfo> packageInfoList = NavigationHelper.getNavigationApps(this);
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.addTitle("选择工具");
        // Item ids equal list indices, so the click handler can use info.id to index back into
        // packageInfoList.
        int size = packageInfoList.size();
        if (size >= 1) {
            for (int i = 0; i < size; i++) {
                PackageInfo packageInfo = packageInfoList.get(i);
                String appname = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                packageInfo.applicationInfo.loadIcon(getPackageManager());
                dialog.addItem(i, appname);
            }

            dialog.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
                @Override
                public void onClick(View view, int viewType, ActionSheetDialog.ActionItem info) {
                    dialog.dismiss();
                    NavigationHelper.navigate(LocationNavigationActivity.this, packageInfoList.get(info.id), from, to);
                }
            });

        } else {
            // With no navigation app installed, the single item calls navigate with a null
            // package.
            dialog.addItem(0, "在网页中打开");
            dialog.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
                @Override
                public void onClick(View view, int viewType, ActionSheetDialog.ActionItem info) {
                    dialog.dismiss();
                    NavigationHelper.navigate(LocationNavigationActivity.this, null, from, to);
                }
            });
        }

        dialog.show();
    }

    /**
     * Moves the camera without animation, with no tilt or bearing, then refreshes the label from
     * currentAddress.
     */
    private void moveCamera(float zoom, double lat, double lng) {
        LatLng mLatLng = new LatLng(lat, lng);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mLatLng, zoom, 0f, 0f));
        aMap.moveCamera(cameraUpdate);

        showAddress();
    }

    private void showAddress() {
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
        // Before firstLocation is cleared, settled moves only record the center in the current
        // fields. After that, each one goes to decodeCenter.
        if (!firstLocation) {
            decodeCenter(cameraPosition.target);
        } else {
            currentLatitude = cameraPosition.target.latitude;
            currentLongitude = cameraPosition.target.longitude;
        }
    }


    private void decodeCenter(LatLng latLng) {
        // Clears the destination address before requesting, so createMessage sends a null address
        // until the decoder callback fills it in.
        if (TextUtils.isEmpty(currentAddress) || latLng.latitude != currentLatitude || latLng.longitude != currentLongitude) {
            latitude = latLng.latitude;
            longitude = latLng.longitude;
            address = null;
            geoDecoder.decode(latitude, longitude);
        }

    }
}
