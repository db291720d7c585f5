package com.lorrerel.app;

/**
 * Resource class for the "states" resources.
 **/

public class StatesRes extends com.lorrerel.FLResources {
  /**
   * The single shared instance for the "states" resource bundle.
   */
  public static final StatesRes instance = new StatesRes();

  StatesRes() {
    super("states");
  }
}
