/*
 * Renders a string as a QR code bitmap with the ZXing writer.
 */
package org.cocos2dx.lua;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class ZXingUtils {

	/** The QR code of text, black on white, width by height pixels; null when it can't be encoded. */
	public static Bitmap createQRImage(String text, int width, int height) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are row-major: with width 200, module (3, 2) lands at index 2*200+3 =
					// 403. Both colors are fully opaque.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
