/*
 * Start, stop and dispose hooks that a component implements.
 */
package com.lorrerel.ui;

public interface Lifecycle {
  void start();
  void stop();
  void dispose();
}
