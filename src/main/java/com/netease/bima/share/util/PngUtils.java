/*
 * Detects PNG files by reading the first eight bytes and comparing them with the stored signature.
 */
package com.netease.bima.share.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PngUtils {

	private static byte[] pngSignature = new byte[]{(byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47, (byte)0x0D, (byte)0x0A, (byte)0x1A, (byte)0x0A};

	/**
	 * Matches only when every signature byte is equal, and the first mismatch breaks out with
	 * false. data must hold at least eight bytes.
	 */
	private static boolean hasPngSignature(byte[] data) {
		boolean result = false;

		for (int i = 0; i < pngSignature.length; i++) {
			if (data[i] == pngSignature[i]) {
				result = true;
			} else {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * 判断文件是否为png图片文件
	 */
	public static boolean isPngFile(String path) {
		File pngFile = new File(path);
		boolean result = false;
		try {
			FileInputStream fis = new FileInputStream(pngFile);

			byte[] first8bytes = new byte[8];
            /*read first 8 bytes*/
			fis.read(first8bytes);
			fis.close();
            /*check whether this bytes are png's signature bytes*/
			result = hasPngSignature(first8bytes);
		} catch (IOException e) {
			// A missing or unreadable file counts as not PNG.
			result = false;
		}

		return result;
	}
}
