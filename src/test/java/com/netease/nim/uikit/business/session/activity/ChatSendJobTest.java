package com.netease.nim.uikit.business.session.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ComponentName;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.APSService;

import com.netease.bima.camera.CaptureActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import im.yixin.geo.GeocoderStandIn;
import im.yixin.media.imagepicker.ui.ImageGridActivity;
import standin.nos.NosServer;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.grant;
import static com.netease.bima.ui.AppDriver.layOut;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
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
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: from a chat with a friend, a sticker from the sticker board, a picture picked from the
 * album, the place the location screen finds, each reach the friend through the IM stand-in; the
 * video call action opens the call screen; a video the camera screen recorded is uploaded and reaches
 * the friend as a video message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderStandIn.class)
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
        // the device locates by its network provider: AMap's service, with no cell tower or Wi-Fi to
        // go by, answers its error 13 and the screen asks the system's provider (with GPS on, AMap's
        // client takes the GPS fix, but its service at times then asks its server, which no host
        // here resolves, and never answers)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        address.setFeatureName("北山街");
        GeocoderStandIn.addresses = Collections.singletonList(address);
        // the package carries its signing certificate, as installed on a device (AMap's client
        // signs each request to its service with it; without one, no request reaches the service)
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        Intent amapIntent = new Intent(app(), APSService.class);
        APSService amap = Robolectric.buildService(APSService.class, amapIntent).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), APSService.class), amap.onBind(amapIntent));
        tapItem(actions, 4);
        ShadowActivity.IntentForResult fetch = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LocationFetchActivity.class.getName(), fetch.intent.getComponent().getClassName());
        ActivityController<LocationFetchActivity> map = Robolectric.buildActivity(LocationFetchActivity.class, fetch.intent).setup();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        TextView shownAddress = map.get().findViewById(R.id.location_info);
        // the device keeps reporting its fix until the screen shows the place's address and holds
        // it (a lookup of the map's centre, while it runs, leaves the screen without one)
        waitUntil(() -> {
            shadowOf(locations).simulateLocation(fix);
            return "中国浙江省杭州市西湖区北山街".contentEquals(shownAddress.getText())
                    && "中国浙江省杭州市西湖区北山街".equals(ReflectionHelpers.getField(map.get(), "currentAddress"));
        });
        map.get().onRightButtonClick();
        Intent took = shadowOf(map.get()).getResultIntent();
        shadowOf(screen).receiveResult(fetch.intent, shadowOf(map.get()).getResultCode(), took);
        waitUntil(() -> lastSentTo(friend).getInteger(TAG_TYPE) == MsgTypeEnum.location.getValue());
        JSONObject place = new JSONObject(lastSentTo(friend).getString(TAG_ATTACH));
        // the place the screen took is sent: the fix as the system gave it (AMap, where it answers,
        // hands it on in its own coordinates, a few hundred metres off)
        assertEquals(took.getDoubleExtra("latitude", 0), place.getDouble("lat"), 1e-6);
        assertEquals(took.getDoubleExtra("longitude", 0), place.getDouble("lng"), 1e-6);
        assertEquals(30.25, place.getDouble("lat"), 0.01);
        assertEquals(120.16, place.getDouble("lng"), 0.01);
        assertEquals(shownAddress.getText().toString(), place.getString("title"));

        tapItem(actions, 3);
        assertNotNull(started(VoipActivity.class));
        assertEquals(3, sentTo(friend).size());
    }

    @Test
    public void recordedVideo() throws Exception {
        String friend = friendOf(signUp(), "Bob");
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity screen = openChat(P2PMessageActivity.class, friend).get();
        tap(root(screen), R.id.buttonMoreFunction);
        tapItem((GridView) screen.findViewById(R.id.actionsGrid), 1);
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        // the camera screen hands back the file it recorded, 3 s long
        File clip = new File(app().getCacheDir(), "CAP_1.mp4");
        Files.write(clip.toPath(), "a recorded clip".getBytes());
        MediaItem recorded = MediaItem.Builder.newBuilder().setPath(clip.getPath()).setName(clip.getPath())
                .setMimeType("video/mp4").setWidth(480).setHeight(640).setSize(clip.length()).build();
        recorded.setOffset(3000);
        ArrayList<MediaItem> items = new ArrayList<>(Collections.singletonList(recorded));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("extra_result_items", items));
        waitUntil(() -> lastSentTo(friend) != null && lastSentTo(friend).getInteger(TAG_TYPE) == MsgTypeEnum.video.getValue());
        JSONObject video = new JSONObject(lastSentTo(friend).getString(TAG_ATTACH));
        assertEquals(3000, video.getLong("dur"));
        assertEquals(480, video.getInt("w"));
        String url = video.getString("url");
        String object = url.substring(url.indexOf("/nos/") + 5);
        assertArrayEquals(Files.readAllBytes(clip.toPath()),
                NosServer.get(object.substring(0, object.indexOf('/')), object.substring(object.indexOf('/') + 1)));
    }
}
