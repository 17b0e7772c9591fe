/*
 * Registers one static listener for network-provider location updates through the activity held by
 * Lua_SDK, and removes it again. The listener only records the newest fix. Both calls need
 * Lua_SDK.setContext to have run first.
 */
package com.lexun.bubble.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lexun.game.cocos2dx.Lua_SDK;

/** Location updates for the running activity, through the platform's LocationManager. */
public class BaiduLocation {

	private static Location lastLocation;

	/**
	 * One shared instance, so removeUpdates gets the very listener that was registered.
	 */
	private static final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			lastLocation = location;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private static LocationManager manager() {
		return (LocationManager) Lua_SDK.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static void locationSdkInit() {
		// Updates come no more often than every 60000 ms and every 100 m moved.
		manager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 100, listener);
	}

	public static void locationSdkDeinit() {
		manager().removeUpdates(listener);
	}
}
