package com.netease.nim.uikit.business.session.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ComponentName;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.APSService;

import com.netease.bima.media.MediaItem;
import com.netease.bima.voip.activity.VoipActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.loc.LocationFetchActivity;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import im.yixin.media.imagepicker.ui.ImageGridActivity;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.grant;
import static com.netease.bima.ui.AppDriver.layOut;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.started;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static com.netease.nim.uikit.ChatScreens.friendOf;
import static com.netease.nim.uikit.ChatScreens.lastSentTo;
import static com.netease.nim.uikit.ChatScreens.openChat;
import static com.netease.nim.uikit.ChatScreens.sentTo;
import static com.netease.nim.uikit.ChatScreens.signUp;
import static com.netease.nim.uikit.ChatScreens.tapItem;
import static com.netease.nimlib.recent.MsgConverter.TAG_ATTACH;
import static com.netease.nimlib.recent.MsgConverter.TAG_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: from a chat with a friend, a sticker from the sticker board, a picture picked from the
 * album, the place the location screen finds, each reach the friend through the IM stand-in; the
 * video call action opens the call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendJobTest {

    @Test
    public void stickerPictureLocationAndCall() throws Exception {
        String me = signUp();
        String friend = friendOf(me, "Bob");
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<P2PMessageActivity> chat = openChat(P2PMessageActivity.class, friend);
        Activity screen = chat.get();

        tap(root(screen), R.id.buttonSticker);
        tapItem((GridView) screen.findViewById(R.id.stickerGrid), 0);
        waitUntil(() -> lastSentTo(friend) != null);
        assertEquals(MsgTypeEnum.sticker.getValue(), lastSentTo(friend).getInteger(TAG_TYPE));
        // a tap on the sticker in the chat opens it large
        layOut(root(screen));
        View sticker = screen.findViewById(R.id.sticker_view);
        while (!sticker.hasOnClickListeners()) {
            sticker = (View) sticker.getParent();
        }
        sticker.performClick();
        ActivityController<StickerActivity> large = openStarted(StickerActivity.class);
        large.pause().stop().destroy();

        // the album: the picker answers with a picture of the gallery
        File photo = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(root(screen), R.id.buttonMoreFunction);
        GridView actions = screen.findViewById(R.id.actionsGrid);
        tapItem(actions, 0);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(MediaItem.Builder.newBuilder().setPath(photo.getPath()).setName("photo.png").setMimeType("image/png")
                .setWidth(40).setHeight(30).setSize(photo.length()).build());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", picked));
        waitUntil(() -> lastSentTo(friend).getInteger(TAG_TYPE) == MsgTypeEnum.image.getValue());
        assertNotNull(new JSONObject(lastSentTo(friend).getString(TAG_ATTACH)).optString("url", null));

        // the location screen takes the device's position (AMap's service, bound as the system
        // binds it, or the system's provider) and its address from the geocoder
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setThoroughfare("北山街");
        shadowOf(new Geocoder(app())).setFromLocation(Collections.singletonList(address));
        Intent amapIntent = new Intent(app(), APSService.class);
        APSService amap = Robolectric.buildService(APSService.class, amapIntent).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), APSService.class), amap.onBind(amapIntent));
        tapItem(actions, 4);
        ShadowActivity.IntentForResult fetch = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LocationFetchActivity.class.getName(), fetch.intent.getComponent().getClassName());
        ActivityController<LocationFetchActivity> map = Robolectric.buildActivity(LocationFetchActivity.class, fetch.intent).setup();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        TextView shownAddress = map.get().findViewById(R.id.location_info);
        // AMap's client answers on its own threads, slower than the other steps on a busy machine
        long end = System.currentTimeMillis() + 25000;
        while (shownAddress.getText().length() == 0) {
            assertTrue("no position reached the location screen", System.currentTimeMillis() < end);
            shadowOf(locations).simulateLocation(fix);
            settle();
        }
        map.get().onRightButtonClick();
        shadowOf(screen).receiveResult(fetch.intent, shadowOf(map.get()).getResultCode(), shadowOf(map.get()).getResultIntent());
        waitUntil(() -> lastSentTo(friend).getInteger(TAG_TYPE) == MsgTypeEnum.location.getValue());
        JSONObject place = new JSONObject(lastSentTo(friend).getString(TAG_ATTACH));
        assertEquals(30.25, place.getDouble("lat"), 0.001);
        assertEquals(120.16, place.getDouble("lng"), 0.001);

        tapItem(actions, 3);
        assertNotNull(started(VoipActivity.class));
        assertEquals(3, sentTo(friend).size());
    }
}
