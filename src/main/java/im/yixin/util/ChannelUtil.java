/*
 * Reads a channel name either from the manifest's application meta-data or from an asset
 * properties file, and both return null when nothing usable is found.
 */
package im.yixin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ChannelUtil {

    private static final String PROPS_CHANNEL_INFO = "channel/info";

    private static final String PROP_CHANNEL_INFO_NAME = "name";

    public static String fromMeta(Context context) {
        String channel = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; the Throwable catch absorbs that
            // and leaves null.
            channel = ai.metaData.getString("CHANNEL");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static String fromAsset(Context context) {
        String channel = BuildReadOnly.getProp(context, PROPS_CHANNEL_INFO, PROP_CHANNEL_INFO_NAME);
        // Empty values count as absent.
        return TextUtils.isEmpty(channel) ? null : channel;
    }

}
