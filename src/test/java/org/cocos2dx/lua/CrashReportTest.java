/*
 * Checks that a crash leaves a log, and that the next launch posts it to a local ReportServer on
 * the port of error_report_url. Also checks that the log survives when nothing listens.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppActivityTest.idle;
import static org.cocos2dx.lua.AppActivityTest.launch;
import static org.junit.Assert.*;

import com.hnkddwby.mi.R;
import com.lexun.game.cocos2dx.MessageExceptionHandler;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import report.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	/** Crashes a thread of the game and returns the crash log it leaves. */
	private static File crash() throws InterruptedException {
		launch();
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("game crashed");
		});
		thread.start();
		// The handler runs on the dying thread, so join returns only after the log is written.
		thread.join();
		File[] logs = MessageExceptionHandler.getLogDir(RuntimeEnvironment.getApplication()).listFiles();
		assertEquals(1, logs.length);
		return logs[0];
	}

	@Test
	public void crashLogIsReportedOnNextLaunch() throws Exception {
		URL address = new URL(RuntimeEnvironment.getApplication().getString(R.string.error_report_url));
		ReportServer server = new ReportServer(address.getPort());
		try {
			File log = crash();
			launch();
			// Polls for up to about 3 seconds for the log to be removed after a successful report.
			for (int i = 0; i < 100 && log.exists(); i++) {
				Thread.sleep(30);
				idle();
			}
			assertFalse(log.exists());
			assertTrue(server.received.get(0).contains("IllegalStateException: game crashed"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void crashLogStaysWhenTheServerIsDown() throws Exception {
		File log = crash();
		launch();
		// With no server, the post fails and the log must still be there.
		Thread.sleep(500);
		idle();
		assertTrue(log.exists());
	}
}
