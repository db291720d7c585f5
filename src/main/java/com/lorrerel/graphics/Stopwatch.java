/*
 * Measures wall-clock time in seconds since construction; there is no reset, so a new measurement
 * needs a new instance.
 */
package com.lorrerel.graphics;

public final class Stopwatch
{
  private Stopwatch(FpsCounter fpsCounter)
  {
    super();
    this.counter = fpsCounter;
    this.millisPerSecond = 1000;
    this.startTime = System.currentTimeMillis();
  }

  public Stopwatch()
  {
    this(new FpsCounter());
  }

  public final double elapsedSeconds()
  {
    long curTime = System.currentTimeMillis();
    long millisElapsed = curTime - startTime;
    // millisPerSecond is a double, so the division keeps the fraction: 1500 ms gives 1.5.
    double secondsElapsed = millisElapsed / millisPerSecond;
    return secondsElapsed;
  }

  private long startTime;
  private double millisPerSecond;
  private FpsCounter counter;
}
