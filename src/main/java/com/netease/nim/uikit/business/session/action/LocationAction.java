/*
 * Picks a location and sends it as a location message. getRequiredPermissions is non-empty, so a
 * click goes to onPermissionsGranted, which asks the ActionViewModel for location permission and
 * calls execute only if it is granted. execute launches the location picker with code 0x03, and
 * onActivityResult turns the returned coordinates and address into a message.
 */
package com.netease.nim.uikit.business.session.action;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.stat.StatTracker;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.loc.LocationLauncher;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.util.ToastUtil;

public class LocationAction extends BaseAction {
    public LocationAction() {
        super(R.drawable.nim_message_plus_location_selector, R.string.input_panel_location);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing coordinates default to 0 and the address may be null. The builder takes latitude
        // before longitude.
        if (requestCode == 0x03 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                ToastUtil.showLongToast(getActivity(), R.string.location_unable_to_get_address);
                return;
            }

            double longitude = data.getDoubleExtra("longitude", 0);
            double latitude = data.getDoubleExtra("latitude", 0);
            String address = data.getStringExtra("address");

            IMMessage message = MessageBuilder.createLocationMessage(getSessionId(), getSessionType(), latitude, longitude, address);
            sendMessage(message);
        }
    }

    @Override
    protected void onPermissionsGranted() {
        // Uses the lifecycleOwner and viewModel set by bind, so bind must run before any click. A
        // null or false answer shows an explanation dialog instead of launching the picker.
        viewModel.requestLocationPermission().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean granted) {
                if (granted != null && granted) {
                    execute();
                } else {
                    DialogHelper.showMessageDialog(getActivity(), "", getActivity().getString(R.string.location_permission_desc), R.string.sure);
                }
            }
        });
    }

    @Override
    protected void execute() {
        LocationLauncher.startFetch(getActivity(), makeRequestCode(0x03));
    }

    @Override
    protected String[] getRequiredPermissions() {
        // Because this array is non-empty, performAction never calls execute directly for this
        // action.
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public void onClick() {
        super.onClick();
        if (getSessionType() == SessionTypeEnum.P2P) {
            StatTracker.trackEventWithParams("p2p_more_location_clk", "p2p");
        } else {
            StatTracker.trackEventWithParams("group_more_location_clk", "group");
        }
    }
}
