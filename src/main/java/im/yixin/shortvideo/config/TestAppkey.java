package im.yixin.shortvideo.config;

/**
 * App key used for testing.
 */
public class TestAppkey {
    /**
     * A compile-time constant, so classes that reference it inline this value.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
}
