/*
 * Attaches a file to an intent as data plus MIME type. From Android N on, it uses a FileProvider
 * content URI with the SDK-configured authority and grants read access, adding write access when
 * asked. Older versions use a plain file URI with no grant flags.
 */
package com.netease.cg.filedownload.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.netease.cg.center.sdk.NCGSdk;

import java.io.File;

public class FileIntentUtils {
    private static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, NCGSdk.getInstance().getConfig().getFileProviderAuthority(), file);
    }

    public static void setFileDataAndType(Context context, Intent intent, String type, File file, boolean needWriteUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getFileUri(context, file), type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (needWriteUri) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }
}
