/*
 * Shrinks an image file by a power-of-two sample factor and rewrites it as a JPEG.
 */
package com.lexun.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

public class ImageUtil {

	private static final int MAX_SIDE = 800;

	/** Decodes the image at src scaled down to at most MAX_SIDE a side and writes it as a JPEG at dest. */
	public static void compressImageFromFile(String src, String dest) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);
		opts.inSampleSize = 1;
		// Doubles the factor until the longer side fits. For 1600x1200 it goes 1 then 2, since
		// 1600/2 = 800 is not above 800, so the image decodes to 800x600.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
		// A null decode, for example from an unreadable source, leaves dest unwritten.
		if (bitmap == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(dest)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
