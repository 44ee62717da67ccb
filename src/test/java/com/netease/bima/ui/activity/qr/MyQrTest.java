package com.netease.bima.ui.activity.qr;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.bima.R;
import com.netease.bima.ui.activity.WelcomeActivity;
import com.netease.bima.ui.activity.profile.ProfileActivity;
import com.netease.bima.ui.activity.router.SchemaParserActivity;
import com.netease.bima.ui.fragment.MyselfFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.selectTab;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My QR code from the Me tab: the code shown holds the user's QR link, which the link parser
 * (where the scanner hands a decoded code) takes to the user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class MyQrTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void myCodeIsShownAndLeadsToMyProfile() throws Exception {
        String phone = newPhone();
        ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        ActivityController<WelcomeActivity> home = signedIn(phone);
        selectTab(home.get(), 4);
        tap(fragment(home.get(), MyselfFragment.class), R.id.navi_qr_code);
        ActivityController<MyQrActivity> qr = openStarted(MyQrActivity.class);
        ImageView code = (ImageView) qr.get().findViewById(R.id.qr_code);
        // the screen shows its broken-code picture until the code's content arrives
        String[] link = new String[1];
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable
                && (link[0] = decode(((BitmapDrawable) code.getDrawable()).getBitmap())) != null);
        assertTrue(link[0], link[0].startsWith("https://app.example/qr/p/"));
        // the scanner hands the decoded text to the link parser so
        SchemaParserActivity.start(qr.get(), link[0], 2);
        openStarted(SchemaParserActivity.class);
        ActivityController<ProfileActivity> profile = openStarted(ProfileActivity.class);
        assertEquals(amy.accid, profile.get().getIntent().getStringExtra("uid"));
    }

    /** The text of the QR code the bitmap shows, or null where it shows none. */
    private static String decode(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // the code is drawn on a clear background: shown on white
            pixels[i] = (pixels[i] >>> 24) == 0 ? 0xffffffff : pixels[i];
        }
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        try {
            // a picture of the code alone, as drawn (zxing's general search misses about 1 in 100 of these)
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
