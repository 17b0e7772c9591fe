/*
 * A singleton uncaught-exception handler saves each crash's stack trace as a timestamped .log file
 * in the getLogDir folder. It then passes the crash on to the handler that was the default when
 * the singleton was built. ErrormsgTask reads the same folder.
 */
package com.lexun.game.cocos2dx;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Writes an uncaught exception's stack trace into the crash-log folder, then hands it on. */
public class MessageExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static MessageExceptionHandler instance;

	private final Thread.UncaughtExceptionHandler previous;
	private Context context;

	private MessageExceptionHandler(Thread.UncaughtExceptionHandler previous) {
		this.previous = previous;
	}

	public static synchronized MessageExceptionHandler getInstance(Context context) {
		if (instance == null) {
			// Captures the current default before this object is installed, so previous never
			// points to itself.
			instance = new MessageExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
		}
		// Refreshed on every call; the application context outlives any one activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** The folder where crash logs wait to be reported. */
	public static File getLogDir(Context context) {
		return new File(context.getFilesDir(), "errorlog");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dir = getLogDir(context);
		dir.mkdirs();
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".log")))) {
			ex.printStackTrace(writer);
		} catch (Exception e) {
			Log.e("MessageExceptionHandler", "crash log not written", e);
		}
		// Chaining comes last, so the previous handler only acts once the log is on disk.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
