/*
 * Reads a whole asset file into a String through a 4096-char buffer, decoding with the default
 * charset; open or read errors are printed, and whatever was read before them is returned, which
 * is empty if the open failed.
 */
package im.yixin.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;

public final class AssetsUtils {

    public static final String toString(Context context, String assetFilePath) {
        StringWriter sw = new StringWriter();
        Reader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetFilePath)));
            char[] cb = new char[4096];
            int len = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = reader.read(cb)) > 0) {
                sw.write(cb, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sw.toString();
    }

}
