package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lexun.game.cocos2dx.Lua_SDK;
import com.lexun.game.cocos2dx.MessageExceptionHandler;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the Lua function id has received so far, read from the bridge stand-in's log. */
	static List<String> lua(int id) {
		List<String> values = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			if (item.msg.startsWith("call " + id + " ")) {
				values.add(item.msg.substring(("call " + id + " ").length()));
			}
		}
		return values;
	}

	/** Waits for answers that AppActivity sends to Lua from a thread of its own. */
	static List<String> awaitLua(int id) throws InterruptedException {
		for (int i = 0; i < 100 && lua(id).isEmpty(); i++) {
			Thread.sleep(30);
			idle();
		}
		return lua(id);
	}

	static List<String> sdkLog() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OutFace")) {
			calls.add(item.msg.split(" ")[0]);
		}
		return calls;
	}

	@Test
	public void launchAndLifecycle() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();
		idle();
		FrameLayout frame = (FrameLayout) activity.getContentView();
		assertSame(activity.mCocos2dxGLSurfaceView, frame.getChildAt(0));
		WebView web = activity.getWebView();
		assertSame(frame, web.getParent());
		assertEquals(View.GONE, web.getVisibility());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MessageExceptionHandler);
		Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(connectivity));
		LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());

		Lua_SDK.setKeepScreenOn(true);
		idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		controller.pause().stop().destroy();
		idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(connectivity));
		assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
		assertEquals(List.of("outOnCreate", "outOnStart", "outOnResume", "outOnPause", "outOnStop", "outDestroy"), sdkLog());
	}
}
