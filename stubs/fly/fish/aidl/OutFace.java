/*
 * Stand-in for the channel login/payment SDK (a sign-in and billing service that
 * can't be had here). Answers come on the main thread after each call returns:
 * init succeeds, login opens a new session, pay answers unpaid unless a test
 * sets answerPaid, quit is the exit box answered yes. Other calls are logged.
 */
package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class OutFace {

	public interface FlyFishSDK {
		void initback(String status);

		void loginback(String sessionid, String accountid, String status, String customstring);

		void payback(String msg, String status, String sum, String chargetype,
				String customorderid, String customstring);

		void queryback(String status, String sum, String chargetype, String customstring);
	}

	public static final String TAG = "OutFace";
	public static final String ACCOUNT = "10001";
	/** Only a test sets this: the stand-in bills no one. */
	public static boolean answerPaid = false;

	private static OutFace instance;

	private final Handler main = new Handler(Looper.getMainLooper());
	private FlyFishSDK listener;
	private String session;

	public static OutFace getInstance(Context context) {
		if (instance == null) {
			instance = new OutFace();
		}
		return instance;
	}

	public void callBack(FlyFishSDK sdk, String key) {
		listener = sdk;
	}

	public void outInitLaunch(Activity activity, boolean isLandscape, final CallBackListener cb) {
		main.post(new Runnable() {
			public void run() {
				cb.callback(0, true);
			}
		});
	}

	public void init(String cpid, String gameid, String gkid, String gamename) {
		main.post(new Runnable() {
			public void run() {
				listener.initback("0");
			}
		});
	}

	public void login(Activity activity, final String tag, String key) {
		session = UUID.randomUUID().toString();
		final String sessionid = session;
		main.post(new Runnable() {
			public void run() {
				listener.loginback(sessionid, ACCOUNT, "0", tag);
			}
		});
	}

	public void pay(Activity activity, final String customorderid, String cb_url, final String sum,
			String desc, final String callBackData, String key) {
		final String status = answerPaid ? "0" : "1";
		main.post(new Runnable() {
			public void run() {
				listener.payback(answerPaid ? "paid" : "unpaid", status, sum, "", customorderid, callBackData);
			}
		});
	}

	public void outQuit(Activity activity) {
		activity.finish();
	}

	public void outLogout(Activity activity) {
		Log.i(TAG, "outLogout " + session);
		session = null;
	}

	public void outInGame(String info) {
		Log.i(TAG, "outInGame " + info);
	}

	public void outOnCreate(Activity activity) {
		Log.i(TAG, "outOnCreate");
	}

	public void outOnStart(Activity activity) {
		Log.i(TAG, "outOnStart");
	}

	public void outRestart(Activity activity) {
		Log.i(TAG, "outRestart");
	}

	public void outOnResume(Activity activity) {
		Log.i(TAG, "outOnResume");
	}

	public void outOnPause(Activity activity) {
		Log.i(TAG, "outOnPause");
	}

	public void outOnStop(Activity activity) {
		Log.i(TAG, "outOnStop");
	}

	public void outNewIntent(Activity activity, Intent intent) {
		Log.i(TAG, "outNewIntent " + intent);
	}

	public void outActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "outActivityResult " + requestCode + " " + resultCode);
	}

	public void outDestroy(Activity activity) {
		Log.i(TAG, "outDestroy");
	}
}
