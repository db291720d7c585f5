/*
 * Holds a sixteen-slot window of frame rates and reports their mean, together with startTime, in
 * its string form.
 */
package com.lorrerel.graphics;

public final class FpsCounter {
	private long startTime = 0;
	private double frameTimes[] = new double[16];

	public FpsCounter() {
		System.currentTimeMillis();
		// Every slot starts at 60.0, so averageFps returns 60.0 until the slots change.
		for (int i = frameTimes.length; --i >= 0;) {
			frameTimes[i] = 60.0;
		}
	}

	private double averageFps() {
		double sum = 0.0;
		for (int i = frameTimes.length; --i >= 0;) {
			sum += frameTimes[i];
		}
		return sum / frameTimes.length;
	}

	@Override
	public final String toString() {
		String s = super.toString();

		s += "\nTime: " + (startTime);
		s += "\nFPS: " + (averageFps());
		return s;
	}

}
