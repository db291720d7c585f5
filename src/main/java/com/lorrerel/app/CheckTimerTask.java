/*
 * Runs on the daemon timer thread. Each time it wakes it exits if checking is disabled, starts a
 * check once nextCheckTime is reached, and then sleeps until nextCheckTime.
 */
package com.lorrerel.app;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class CheckTimerTask implements Runnable {
	private UpdateChecker checker;
	private long delay;

	CheckTimerTask(UpdateChecker checker, long delay) {
		this.checker = checker;
		this.delay = delay;
	}

	public final void run() {
		// milliseconds until the next check
		long timeToSleep = delay;
		while (true) {
			try {
				// An interrupt only wakes the loop early; the enabled test below then decides
				// whether the thread ends.
				Thread.sleep(timeToSleep);
			} catch (InterruptedException e) {
			}
			if (!checker.isEnabled()) {
				// time to die
				checker.timerThread = null;
				return;
			}
			Calendar rightNow = new GregorianCalendar();
			if (rightNow.compareTo(checker.nextCheckTime) >= 0) {
				// Not on the EDT, so startCheck runs the check on this thread, and nextCheckTime
				// has moved forward before the delay below is computed.
				checker.startCheck(false);
			}
			timeToSleep = checker.nextCheckTime.getTimeInMillis() - rightNow.getTimeInMillis();
			assert timeToSleep > 0 : "Delay = " + timeToSleep;
		}
	}
}
