/*
 * Forwards image compression to ImageUtil unchanged.
 */
package com.lexun.sqlt.util;

import com.lexun.common.utils.ImageUtil;

public class MyImageUtil {

	public static void compressImageFromFile(String src, String dest) {
		ImageUtil.compressImageFromFile(src, dest);
	}
}
