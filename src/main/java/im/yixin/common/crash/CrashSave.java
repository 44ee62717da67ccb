/*
 * Writes a crash report file that keeps only the newest report while carrying a running crash
 * count forward. The old file's first line gives the previous count, which is incremented and
 * passed with a timestamp to CrashSnapshot to build the text. The old file is then deleted and
 * replaced with that text.
 */
package im.yixin.common.crash;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Crash文件保存
 */

public final class CrashSave {
    private static final String COUNT_LINE_PREFIX = "count:";

    public static void save(Context context, String app, String aspect, boolean wrote, File file) {
        // Example: an old file whose first line is "count: 3" gives a count of 4. A missing file
        // gives 1, and an unreadable file or one without the prefix gives 0 + 1 = 1.
        String snapshot = CrashSnapshot.snapshot(context, app, wrote, makeTimestamp(), aspect, file.exists() ? detectCount(file) + 1 : 1);
        save(file, snapshot);
    }

    private static String makeTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int detectCount(File f) {
        int previous = 0;
        LineNumberReader reader = null;

        try {
            reader = new LineNumberReader(new FileReader(f));
            String line = reader.readLine();
            // An empty file makes readLine return null, so startsWith throws. That, like a
            // non-numeric count, is caught, and 0 is returned.
            if (line.startsWith(COUNT_LINE_PREFIX)) {
                String cline = line.substring(COUNT_LINE_PREFIX.length());
                previous = Integer.parseInt(cline.trim());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return previous;
    }

    private static void save(File file, String content) {
        // 删除旧文件 (始终保留最新的报告)
        file.delete();

        File parent = file.getParentFile();
        // Missing directories are created so that createNewFile below can succeed.
        if (!parent.exists()) {
            parent.mkdirs();
        }

        BufferedWriter bw = null;
        try {
            file.createNewFile();
            // Errors are only printed, so a failed write leaves no report, since the old file is
            // already deleted.
            bw = new BufferedWriter(new FileWriter(file, true));
            bw.append(content);
            bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
