/*
 * Runnable loop for the memory meter's daemon thread: it repaints the meter, then sleeps for the
 * meter's refresh interval.
 */
package com.lorrerel.ui;

final class MemoryMeterTask implements Runnable {
  private MemoryMeter meter;

  MemoryMeterTask(MemoryMeter meter) {
    this.meter = meter;
  }

  public final void run() {
    while (true) {
      try {
        Runtime rt = Runtime.getRuntime();
        @SuppressWarnings("unused")
        long free = rt.freeMemory();
        @SuppressWarnings("unused")
        long total = rt.totalMemory();
        // repaint only schedules a paint, so calling it from this thread is allowed.
        meter.repaint();
        // The interval is read on every pass, so changing it takes effect after the current sleep.
        // An interruption is swallowed and the loop goes on.
        Thread.sleep(meter.refreshInterval);
      } catch (InterruptedException e) {
      }
    }
  }
}
