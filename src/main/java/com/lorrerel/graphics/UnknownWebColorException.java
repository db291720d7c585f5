/*
 * Checked exception with a fixed message and no cause or extra data.
 */
package com.lorrerel.graphics;

public final class UnknownWebColorException extends Exception
{
  public UnknownWebColorException()
  {
    super("Unknown web color");
  }
}
