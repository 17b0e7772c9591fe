/*
 * Keeps the running Cocos2dxActivity in a static field for other static helpers, and toggles the
 * keep-screen-on window flag. setContext must run first.
 */
package com.lexun.game.cocos2dx;

import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Lua_SDK {

	public static Cocos2dxActivity context;
	public static int openGallaryCallBack = -1;

	public static void setContext(Cocos2dxActivity activity) {
		context = activity;
	}

	public static void setKeepScreenOn(final boolean keepOn) {
		// Window flags are changed on the UI thread, whatever thread calls this.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (keepOn) {
					context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
}
