/*
 * Builds a Uri for a file. Above API level M it returns a FileProvider content Uri under the
 * authority packageName + ".provider", which the manifest must declare; on older levels it returns
 * a plain file Uri. getUri uses the app-wide context from AppProfile.
 */
package com.netease.bima.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import im.yixin.app.AppProfile;

import java.io.File;

public class FileUriUtil {

    public static Uri getUri(File file) {
        Context context = AppProfile.getContext();
        return getUriWithContext(context, file);
    }

    public static Uri getUriWithContext(Context context, File file) {
        Uri contentUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            String authority = context.getPackageName() + ".provider";
            contentUri = FileProvider.getUriForFile(context.getApplicationContext(), authority, file);
        } else {
            contentUri = Uri.fromFile(file);
        }
        return contentUri;
    }
}
