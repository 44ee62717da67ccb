/*
 * Turns bitmaps and image files into encoded bytes and decodes files into bitmaps, returning null
 * where input is missing or a step fails.
 */
package com.netease.bima.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

	public static byte[] toJpegBytes(Bitmap bitmap) {
		if (bitmap != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			try {
				// Quality 85 gives a lossy JPEG, and the stream is closed in finally on success
				// and on failure.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
				return outputStream.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static byte[] fileToBytes(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// Re-encodes in the file's own format, PNG if the file starts with the PNG signature and
		// JPEG otherwise, then recycles the decoded bitmap. A file that fails to decode gives
		// null.
		return compress(bitmap, true, PngUtils.isPngFile(path) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
	}


	public static byte[] compress(Bitmap bitmap, boolean recycle, Bitmap.CompressFormat format) {
		if (bitmap == null)
			return null;

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			// Quality 100; the bytes are copied out before recycle, so the result survives it.
			// Callers must not use the bitmap after a call with recycle true.
			bitmap.compress(format, 100, stream);
			final byte[] result = stream.toByteArray();
			if (recycle) {
				bitmap.recycle();
			}
			return result;
		} catch (Exception e) {
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Bitmap loadBitmap(String filename) {
		return loadBitmapFullSize(filename);
	}

	private static Bitmap loadBitmapFullSize(String filename) {
		return decodeSampled(filename, 1);
	}

	private static Bitmap decodeSampled(String filename, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four, and a sample size of 1 keeps full
		// resolution. An OutOfMemoryError during decoding yields null.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = inSampleSize;

		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(filename, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
