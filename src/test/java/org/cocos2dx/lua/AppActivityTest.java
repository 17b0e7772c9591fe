/*
 * Robolectric tests that launch AppActivity, drive its instance and static entry points, and check
 * the effects through shadows. Answers to Lua are read back from log lines tagged
 * Cocos2dxLuaJavaBridge.TAG, in the form "call <id> <value>". SDK calls are read from lines tagged
 * OutFace.TAG. Work posted to the main looper is run by idle(), so most tests call it between an
 * action and its assertions. The static helpers are shared with CrashReportTest and PhotoTest.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hnkddwby.mi.R;
import com.lexun.game.cocos2dx.Lua_SDK;
import com.lexun.game.cocos2dx.MessageExceptionHandler;

import fly.fish.aidl.OutFace;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	/**
	 * Runs every task queued on the main looper, such as runOnUiThread posts from other threads.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the Lua function id has received so far, read from the bridge stand-in's log. */
	static List<String> lua(int id) {
		List<String> values = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			// The trailing space keeps id 2 from matching a line for id 21.
			if (item.msg.startsWith("call " + id + " ")) {
				values.add(item.msg.substring(("call " + id + " ").length()));
			}
		}
		return values;
	}

	/** Waits for answers that AppActivity sends to Lua from a thread of its own. */
	static List<String> awaitLua(int id, int count) throws InterruptedException {
		// Polls at most 100 times at 30 ms (about 3 seconds), idling each round so UI-thread posts
		// from the worker land. It returns whatever has arrived, possibly fewer than count, so the
		// caller's assertion fails instead of hanging.
		for (int i = 0; i < 100 && lua(id).size() < count; i++) {
			Thread.sleep(30);
			idle();
		}
		return lua(id);
	}

	static List<String> sdkMessages(String call) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(OutFace.TAG)) {
			// An empty prefix matches every SDK message, which launchAndLifecycle uses to check
			// the full call order.
			if (item.msg.startsWith(call)) {
				messages.add(item.msg);
			}
		}
		return messages;
	}

	static AppActivity launch() {
		// setup() drives create, start, resume and visible before the looper is idled.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		idle();
		return activity;
	}

	@Test
	public void launchAndLifecycle() {
		// The controller is kept so the same activity can later be paused, stopped and destroyed.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();
		idle();
		FrameLayout frame = (FrameLayout) activity.getContentView();
		// The GL surface is the first child of the content frame. The web view sits in the same
		// frame, hidden until something is loaded.
		assertSame(activity.mCocos2dxGLSurfaceView, frame.getChildAt(0));
		WebView web = activity.getWebView();
		assertSame(frame, web.getParent());
		assertEquals(View.GONE, web.getVisibility());
		// Launch must install the crash handler, a connectivity receiver and exactly one location
		// listener.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MessageExceptionHandler);
		Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(connectivity));
		LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());

		// Lua_SDK.context must already be this activity for the flag to land on its window.
		Lua_SDK.setKeepScreenOn(true);
		idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Teardown must undo each registration and clear the keep-screen flag, and the SDK hooks
		// must follow the lifecycle in exactly the order listed below.
		controller.pause().stop().destroy();
		idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(connectivity));
		assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
		assertEquals(List.of("outOnCreate", "outOnStart", "outOnResume", "outOnPause", "outOnStop", "outDestroy"), sdkMessages(""));
	}

	@Test
	public void networkStateGoesToLua() {
		AppActivity activity = launch();
		// The callback id is set before any broadcast; each broadcast then sends one value.
		activity.setNetWorkCallBack(21);
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTED);
		NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, State.DISCONNECTED);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		network.setActiveNetworkInfo(wifi);
		activity.sendBroadcast(change);
		idle();
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		network.setActiveNetworkInfo(mobile);
		activity.sendBroadcast(change);
		idle();
		// With no active network at all, the expected codes below read wifi 0, mobile 1, none 3.
		network.setActiveNetworkInfo(null);
		activity.sendBroadcast(change);
		idle();
		assertEquals(List.of("0", "1", "3"), lua(21));
	}

	@Test
	public void webViewShowsReloadsAndGoes() {
		AppActivity activity = launch();
		// A last argument of 1 loads the first argument as HTML data; openPage passes 0 with a
		// URL. The position becomes the left and top margins, and the size the layout width and
		// height.
		activity.LoadWebView("<p>notice</p>", 10, 20, 300, 200, 1);
		WebView web = activity.getWebView();
		assertSame(activity.getContentView(), web.getParent());
		assertEquals(View.VISIBLE, web.getVisibility());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals(List.of(10, 20, 300, 200), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
		assertEquals("<p>notice</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		activity.loadUrl("http://example.com/news", 0);
		assertEquals("http://example.com/news", shadowOf(web).getLastLoadedUrl());
		activity.reloadWebView();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// View offers no getter for its key listener, so it is read from the private listener
		// holder by reflection.
		View.OnKeyListener keyListener = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		keyListener.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keyListener.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		List<String> keys = new ArrayList<>();
		ShadowLog.getLogsForTag(Cocos2dxGLSurfaceView.TAG).forEach(item -> keys.add(item.msg));
		// Both halves of the back key reach the GL surface view as key code 4, instead of
		// navigating the page.
		assertEquals(List.of("keyDown 4", "keyUp 4"), keys);
		activity.removeWebView();
		assertNull(web.getParent());
	}

	/**
	 * Opens a URL page with a last argument of 0 and returns the view it lands in.
	 */
	static WebView openPage(AppActivity activity) {
		activity.LoadWebView("http://example.com/", 0, 0, 100, 100, 0);
		return activity.getWebView();
	}

	@Test
	public void webViewLinks() {
		AppActivity activity = launch();
		activity.setWebViewCallBack(31);
		// The referer is set before the page opens so the header can appear on the next links.
		AppActivity.setRefererStr("http://game.example.com/");
		WebView web = openPage(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// An https payment link is loaded in place with the Referer header added.
		client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/pay?id=1");
		assertEquals("https://wx.tenpay.com/pay?id=1", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://game.example.com/", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
		// A plain http link also loads in place.
		client.shouldOverrideUrlLoading(web, "http://example.com/next");
		assertEquals("http://example.com/next", shadowOf(web).getLastLoadedUrl());
		// A link of another scheme is handed to the system as a view intent, and the web view is
		// destroyed and detached.
		client.shouldOverrideUrlLoading(web, "weixin://wap/pay?id=1");
		assertEquals("weixin://wap/pay?id=1", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(shadowOf(web).wasDestroyCalled());
		assertNull(web.getParent());

		web = openPage(activity);
		// These special paths close the page; the webtolua one also sends the full URL to the
		// web-view callback id.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/web_to_client_goback");
		assertTrue(shadowOf(web).wasDestroyCalled());
		assertNull(web.getParent());
		web = openPage(activity);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/webtolua?a=1");
		assertTrue(shadowOf(web).wasDestroyCalled());
		assertNull(web.getParent());
		// The answer to Lua is posted, so the looper must run before reading it.
		idle();
		assertEquals(List.of("http://example.com/webtolua?a=1"), lua(31));
	}

	@Test
	public void webViewDownloadsAndUploads() {
		MediaStoreProvider.register();
		AppActivity activity = launch();
		WebView web = openPage(activity);
		// The leading space is trimmed and the download scheme turned into http before the URL is
		// given to an outside activity.
		shadowOf(web).getDownloadListener().onDownloadStart(" download://example.com/a.zip", "", "", "", 0);
		assertEquals("http://example.com/a.zip", shadowOf(activity).getNextStartedActivity().getDataString());
		List<Uri> uploaded = new ArrayList<>();
		AppActivity.webChromeClient chrome = (AppActivity.webChromeClient) shadowOf(web).getWebChromeClient();
		// A chooser result is handed to the upload callback, and a second request still starts a
		// new chooser after the first was answered.
		chrome.openFileChooser(uploaded::add);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(activity).receiveResult(chooser, AppActivity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
		assertEquals(List.of(Uri.parse("content://files/1")), uploaded);
		chrome.openFileChooser(uploaded::add);
		assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void paymentWebViewBackButton() {
		AppActivity activity = launch();
		// This variant adds an ImageView as the web view's first child, built from the
		// animlist_shake drawable.
		activity.LoadAlipayWebView(41, "http://example.com/pay", 0, 0, 100, 100, 0);
		ImageView back = (ImageView) activity.getWebView().getChildAt(0);
		assertEquals(R.drawable.animlist_shake, shadowOf(back.getDrawable()).getCreatedFromResId());
		// Clicking it hides the button and sends 1 to the id given to LoadAlipayWebView.
		back.performClick();
		idle();
		assertEquals(View.GONE, back.getVisibility());
		assertEquals(List.of("1"), lua(41));

		WebView web = activity.getWebView();
		// After the page closes through the goback path, a fresh load shows the button again.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/web_to_client_goback");
		assertNull(web.getParent());
		activity.LoadAlipayWebView(41, "http://example.com/pay", 0, 0, 100, 100, 0);
		back = (ImageView) activity.getWebView().getChildAt(0);
		assertEquals(View.VISIBLE, back.getVisibility());
	}

	@Test
	public void clipboard() {
		AppActivity activity = launch();
		// The copy goes through the main looper and is confirmed by a toast.
		AppActivity.copyUrlToClipboard("http://example.com/invite");
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://example.com/invite", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveToAlbum() {
		AppActivity activity = launch();
		AppActivity.updatephoto("/sdcard/DCIM/shot.jpg");
		idle();
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file:///sdcard/DCIM/shot.jpg", scan.getDataString());
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void channelNumber() {
		launch();
		// The build's channel string reaches Lua once the looper has run.
		AppActivity.getBindNumber(51);
		idle();
		assertEquals(List.of("mi"), lua(51));
	}

	@Test
	public void notchScreen() {
		AppActivity activity = launch();
		// The answer is a string. The system property alone leaves it false, and it turns true
		// only once the matching manufacturer is also set. For the other manufacturer, a
		// package-manager system feature decides.
		assertEquals("false", AppActivity.hasNotchScreen());
		ShadowSystemProperties.override("ro.miui.notch", "1");
		assertEquals("false", AppActivity.hasNotchScreen());
		ShadowBuild.setManufacturer("Xiaomi");
		assertEquals("true", AppActivity.hasNotchScreen());
		ShadowBuild.setManufacturer("OPPO");
		shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
		assertEquals("true", AppActivity.hasNotchScreen());
	}

	@Test
	public void installApk() {
		AppActivity activity = launch();
		AppActivity.installAPk("/sdcard/Download/game.apk");
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file:///sdcard/Download/game.apk", install.getDataString());
	}

	@Test
	public void login() throws Exception {
		launch();
		// isinit is static, so it is reset by reflection to exercise the first-call path.
		Field isinit = AppActivity.class.getDeclaredField("isinit");
		isinit.setAccessible(true);
		isinit.set(null, false);
		// The first call only initialises the SDK and answers nothing; the second answers a JSON
		// login result.
		AppActivity.doLogin(61);
		idle();
		assertTrue(lua(61).isEmpty());
		assertTrue((Boolean) isinit.get(null));
		AppActivity.doLogin(61);
		idle();
		JSONObject answer = new JSONObject(lua(61).get(0));
		assertEquals(OutFace.ACCOUNT, answer.getString("accountid"));
		assertEquals("dajiazu", answer.getString("customstring"));
		assertFalse(answer.getString("sessionid").isEmpty());
	}

	@Test
	public void pay() {
		launch();
		// The SDK's default answer is a failure: Lua gets 1 and no toast appears.
		AppActivity.doPay("order-1", "http://example.com/cb", "6", "60 gems", "role-1", 62);
		idle();
		assertEquals(List.of("1"), lua(62));
		assertNull(ShadowToast.getTextOfLatestToast());
		// answerPaid is static, so it is restored in finally to keep later tests unaffected.
		OutFace.answerPaid = true;
		try {
			AppActivity.doPay("order-2", "http://example.com/cb", "6", "60 gems", "role-1", 63);
			idle();
		} finally {
			OutFace.answerPaid = false;
		}
		assertEquals(List.of("0"), lua(63));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playerInfo() {
		launch();
		// An empty info string is not forwarded; the JSON one reaches the SDK once, unchanged.
		AppActivity.postUinfo("", 64);
		AppActivity.postUinfo("{\"roleid\":\"7\"}", 64);
		assertEquals(List.of("outInGame {\"roleid\":\"7\"}"), sdkMessages("outInGame"));
	}

	@Test
	public void quit() {
		AppActivity activity = launch();
		// outQuit reports true and finishes the activity.
		assertTrue(AppActivity.outQuit(65));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logout() {
		launch();
		AppActivity.doLogin(66);
		idle();
		AppActivity.outLoginout(66);
		// A login comes first so there is a session. The session id the SDK is logged out with
		// must appear in the answer to Lua.
		String session = sdkMessages("outLogout").get(0).substring("outLogout ".length());
		assertTrue(lua(66).get(0).contains(session));
	}
}
