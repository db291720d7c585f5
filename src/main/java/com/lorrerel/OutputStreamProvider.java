/*
 * Source of output streams that is itself closed when no longer needed.
 */
package com.lorrerel;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public interface OutputStreamProvider extends Closeable {
  OutputStream openOutputStream() throws IOException;
}
