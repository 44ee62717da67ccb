package im.yixin.barcode;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.netease.bima.appkit.util.QrCodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static com.netease.bima.appkit.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: the QR code in a picture (drawn as the app draws its QR cards) decodes to its text; a
 * picture without one is answered with no result once asked again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrPictureDecodeTest {

    @Test
    public void aQrPictureDecodesToItsText() {
        final Map<Integer, BarcodeResult> answers = new HashMap<>();
        final BarcodeDecoderManager decoder = new BarcodeDecoderManager(RuntimeEnvironment.getApplication(),
                new BarcodeDecoderManager.DecoderCallback() {
                    @Override
                    public void onDecodeResult(int viewId, BarcodeResult result) {
                        answers.put(viewId, result);
                    }

                    @Override
                    public void onPreQuery() {
                    }
                });
        String text = "http://127.0.0.1/qr/person?code=4f2a";
        decoder.decode(1, QrCodeUtils.createQrBitmap(text, 400, 400, Color.BLACK, Color.WHITE, 3));
        waitUntil(() -> answers.containsKey(1));
        assertTrue(answers.get(1).isQrCode());
        assertEquals(text, answers.get(1).getText());

        final Bitmap plain = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.WHITE);
        // a call while the picture is still being decoded is dropped; once done, the failure is kept
        waitUntil(() -> {
            decoder.decode(2, plain);
            return answers.containsKey(2);
        });
        assertNull(answers.get(2));
    }
}
