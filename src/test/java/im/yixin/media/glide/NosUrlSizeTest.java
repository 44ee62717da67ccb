/*
 * Checks the thumbnail query that NosURLConverter.convertUrl appends for each size type. The
 * screen is 360 dp at xxhdpi, 3 px per dp, so 1080 px wide. init reads that screen size and runs
 * before every test.
 */
package im.yixin.media.glide;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The thumbnail URL that a NOS picture is loaded under, by the size type of the request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class NosUrlSizeTest {

    /**
     * The URLs expected for a NOS picture are this URL with a query appended.
     */
    private static final String NOS = "http://127.0.0.1/nos/bucket/pic.jpg";

    @Before
    public void setUp() {
        // as the app's Glide module does: a 1080 px wide screen
        NosURLConverter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void autoWidthRoundsUpToAQuarterHalfOrFullScreen() {
        // Requested widths round up to screen fractions: 200 gives 270 (a quarter of 1080), 400
        // gives 540 (half) and 600 gives 1080 (full). Crop uses "y" between the sides; no-crop
        // uses "z".
        assertEquals(NOS + "?thumbnail=270y270&imageView", NosURLConverter.convertUrl(NOS, 200, NosURLStrategy.SizeType.AutoWidthCrop));
        assertEquals(NOS + "?thumbnail=540y540&imageView", NosURLConverter.convertUrl(NOS, 400, NosURLStrategy.SizeType.AutoWidthCrop));
        assertEquals(NOS + "?thumbnail=1080y1080&imageView", NosURLConverter.convertUrl(NOS, 600, NosURLStrategy.SizeType.AutoWidthCrop));
        assertEquals(NOS + "?thumbnail=540z540&imageView", NosURLConverter.convertUrl(NOS, 400, NosURLStrategy.SizeType.AutoWidthNoCrop));
    }

    @Test
    public void avatarsVideosAndOtherHosts() {
        // 120 dp at xxhdpi
        assertEquals(NOS + "?thumbnail=360y360&imageView", NosURLConverter.convertUrl(NOS, 50, NosURLStrategy.SizeType.Avatar));
        // Video asks for a frame instead of a thumbnail. A URL on another host, and the Nop type,
        // come back unchanged.
        assertEquals(NOS + "?vframe=1", NosURLConverter.convertUrl(NOS, 50, NosURLStrategy.SizeType.Video));
        assertEquals("http://127.0.0.1/web/logo.png", NosURLConverter.convertUrl("http://127.0.0.1/web/logo.png", 50, NosURLStrategy.SizeType.Avatar));
        assertEquals(NOS, NosURLConverter.convertUrl(NOS, 50, NosURLStrategy.SizeType.Nop));
    }
}
