/*
 * Acts as the media store during tests. It is a ContentProvider registered under
 * MediaStore.AUTHORITY, with every row in one static list. install clears the list and registers
 * the provider, so it comes before addPicture. picture writes a real 48×48 PNG, which addPicture
 * then describes as a row. query answers only image URIs, newest first, with just the asked
 * columns. insert appends what the app writes, which tests read back through rows().
 */
package im.yixin.media.imagepicker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for tests (Robolectric has none): picture rows that a test adds, newest
 * first, answering the album's query; rows that the app inserts are kept too.
 */
public class AlbumRows extends ContentProvider {

    /**
     * Static, so rows added by the static helpers are seen by the provider instance Robolectric
     * creates.
     */
    private static final List<ContentValues> rows = new ArrayList<>();

    /** Registers the media store in this test's app, empty. */
    public static void install() {
        // Cleared because the static list would otherwise keep rows from a test run earlier.
        rows.clear();
        Robolectric.setupContentProvider(AlbumRows.class, MediaStore.AUTHORITY);
    }

    /** A one-colour PNG in the device's camera folder. */
    public static File picture(String name, int color) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A picture file on the device, as the camera would have saved it. */
    public static void addPicture(File file, long modifiedSeconds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Width and height match the bitmap picture writes. DATE_MODIFIED is in seconds.
        values.put(MediaStore.MediaColumns.WIDTH, 48);
        values.put(MediaStore.MediaColumns.HEIGHT, 48);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modifiedSeconds);
        rows.add(values);
    }

    public static List<ContentValues> rows() {
        // Returns the live list, so rows inserted later appear in it.
        return rows;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any URI without "/images/", such as a video query, gets an empty cursor with the asked
        // columns.
        if (!uri.getPath().contains("/images/")) {
            return cursor;
        }
        List<ContentValues> sorted = new ArrayList<>(rows);
        // Sorted by DATE_MODIFIED, descending: rows at 1000, 3000 and 2000 come back as 3000,
        // 2000, 1000. The stored list keeps its order.
        sorted.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED), a.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED)));
        for (ContentValues row : sorted) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column the row lacks comes back as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // The new id is the list size after the append: the first insert into an empty list yields
        // id 1.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete and update change nothing and report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
