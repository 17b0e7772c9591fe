/*
 * Lists the crash logs on the calling thread, then posts them one after another from a background
 * thread, each file as the raw body of an HTTP POST. For every file, the listener is called on the
 * activity's UI thread with the parsed answer (or null on failure) and the file's path. setContext
 * and setListener must be called before exec.
 */
package com.lexun.sqlt.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.hnkddwby.mi.R;
import com.lexun.game.cocos2dx.MessageExceptionHandler;
import com.lexun.sqlt.lexunframemessageback.bean.BaseJsonBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** Posts each crash log waiting in the crash-log folder to the report address. */
public class ErrormsgTask {

	public interface OnPostErrorMessageOverListener {
		void onOver(BaseJsonBean info, String filepath);
	}

	private final Activity activity;
	private Context context;
	private Application app;
	private OnPostErrorMessageOverListener listener;

	public ErrormsgTask(Activity activity) {
		this.activity = activity;
	}

	public ErrormsgTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public ErrormsgTask setApp(Application app) {
		this.app = app;
		return this;
	}

	public ErrormsgTask setListener(OnPostErrorMessageOverListener listener) {
		this.listener = listener;
		return this;
	}

	public void exec() {
		// listFiles gives null when the folder does not exist, so nothing runs. An empty folder
		// starts a thread that does nothing.
		final File[] files = MessageExceptionHandler.getLogDir(context).listFiles();
		if (files == null) {
			return;
		}
		final String address = context.getString(R.string.error_report_url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (final File file : files) {
					final BaseJsonBean info = post(address, file);
					// info and file are per-iteration finals, so each posted callback sees its own
					// pair.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onOver(info, file.getAbsolutePath());
						}
					});
				}
			}
		}).start();
	}

	private BaseJsonBean post(String address, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			// The body is fully written and the stream closed before getInputStream asks for the
			// answer.
			try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
				copy(in, out);
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				copy(in, answer);
			}
			BaseJsonBean info = new BaseJsonBean();
			// A missing or non-numeric result field yields 0. A non-JSON answer, an error status
			// or a refused connection all end in the catch and return null.
			info.result = new JSONObject(answer.toString("UTF-8")).optInt("result");
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		// Streams are left open; the callers close them.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
	}
}
