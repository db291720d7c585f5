package com.lorrerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrerel.app.stubs.VersionInfoServer;

import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import unnamed.NotificationCenter;
import unnamed.Observer;

/**
 * The update check: the version information comes through the HTTP proxy of the settings (here
 * the stand-in update server on 127.0.0.1), and the same version as the running one is no update.
 */
public class UpdateCheckTest {

	@Test(timeout = 20000)
	public void checkThroughProxyFindsNoNewerVersion() throws Exception {
		// The server answers with version 1.0, the same as the checker's own version.
		VersionInfoServer server = new VersionInfoServer(0, "1.0", null);
		server.start();
		try {
			// Neither address is contacted directly; the request goes through the proxy set below.
			UpdateChecker checker = new UpdateChecker(new URL("http://updates.example/lannetia/version.xml"),
					new URL("http://updates.example/download/"), Version.parse("1.0"), false, null);
			// getPort gives the port the server actually listens on.
			checker.setProxy("127.0.0.1", server.getPort());
			BlockingQueue<String> outcomes = new LinkedBlockingQueue<String>();
			Observer observer = notification -> outcomes.add(notification.getName());
			// All three outcomes are observed, so a failed check shows as a wrong name instead of
			// a timeout.
			NotificationCenter.getInstance().addObserver(observer, "No Update Needed", null, true);
			NotificationCenter.getInstance().addObserver(observer, "Error Connecting to Update Server", null, true);
			NotificationCenter.getInstance().addObserver(observer, "Unknown Error", null, true);
			// This keeps the old Calendar object, so the check below holds only if nextCheckTime
			// is replaced rather than changed in place.
			Calendar before = checker.nextCheckTime;

			new CheckTask(checker).run();

			// The 10-second poll fits inside the 20-second test timeout.
			assertEquals("No Update Needed", outcomes.poll(10, TimeUnit.SECONDS));
			// A successful check schedules the next one a day ahead.
			assertTrue(checker.nextCheckTime.getTimeInMillis() - before.getTimeInMillis() > 23L * 3600 * 1000);
		} finally {
			server.stop();
		}
	}

	@Test
	public void aVersionNumberWithALeadingZeroIsReadAsDecimal() {
		// The leading zero is ignored: 08 reads as 8, not as an octal number.
		assertEquals(Version.parse("2.8"), Version.parse("2.08"));
	}
}
