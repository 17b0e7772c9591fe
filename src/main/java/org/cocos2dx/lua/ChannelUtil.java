/*
 * Looks up this package's own ApplicationInfo, with meta-data, to report the build's channel.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

	/** The channel the build carries as the manifest's CHANNEL meta-data; "" without one. */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
				// String.valueOf also turns a numeric meta-data value such as 123 into "123".
				return String.valueOf(info.metaData.get("CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Thrown only if the package's own name is not found; the method then falls through to
			// the empty return.
			e.printStackTrace();
		}
		return "";
	}
}
