/*
 * Keeps one Context in a static field so static code can reach it later.
 */
package com.gauss;

import android.content.Context;

public class AudioHelper {

	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}
}
