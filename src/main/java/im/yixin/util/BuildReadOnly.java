/*
 * Looks up files under the app's assets: one method only tests that a file opens, and the others
 * load it as Java properties. Every failure is printed and turned into false or null instead of
 * being thrown, and each opened stream is closed in finally.
 */
package im.yixin.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public final class BuildReadOnly {

    public static boolean existsTag(Context context, String tagFilePath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(tagFilePath);
            // The finally block still closes the stream before true reaches the caller.
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static Properties getProps(Context context, String propFilePath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(propFilePath);
            Properties props = new Properties();
            props.load(in);
            return props;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getProp(Context context, String propFilePath, String propName) {
        Properties props = getProps(context, propFilePath);
        // Null when the file is missing or unparsable, or when the key is absent.
        return props != null ? props.getProperty(propName) : null;
    }

}
