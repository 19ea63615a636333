/*
 * Converts images to and from the forms the app sends or holds: Base64 JPEG text kept under a size
 * cap, a file decoded at reduced size to save memory, and raw bytes turned back into a Bitmap.
 */
package com.zalvidex.pay.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	/**
	 * The bitmap as JPEG, its quality lowered in steps of 10 until it is at most maxKb kilobytes
	 * (or quality 10 is reached), Base64 encoded.
	 */
	public static String Bitmap2String(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Sizes are whole kilobytes, so a 100.9 KB image passes a cap of 100; the loop compresses
		// at most ten times, at quality 100 down to 10.
		while (out.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			// Reset so each pass measures only the new compression, not the earlier ones added
			// together.
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Decodes the image file scaled down by a power of two while it stays at least width x height
	 * (no scaling when either is 0).
	 */
	public static Bitmap resizeImageSecondMethod(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (width > 0 && height > 0) {
			// Example: a 4000x3000 file asked for 1000x700 ends at sampleSize 4 (1000x750), since
			// halving once more gives 500 wide.
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
