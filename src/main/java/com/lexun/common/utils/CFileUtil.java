/*
 * Builds a name-like string from the clock and a random number.
 */
package com.lexun.common.utils;

import java.util.Random;

public class CFileUtil {

	private static final Random RANDOM = new Random();

	/** A random number as text, fit for a file name. */
	public static String getRandNum() {
		// The two parts are joined without padding: millis 123456 and a draw of 42 give
		// "12345642".
		return System.currentTimeMillis() + "" + RANDOM.nextInt(10000);
	}
}
