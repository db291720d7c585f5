/*
 * Supplies the script call arguments for Diagram.importDocument: a one-element array holding the
 * file's absolute path, built fresh on each collectParameters call.
 */
package com.lannetia.app;

import com.lannetia.app.scripting.FunctionCallParameters;

import java.io.File;

final class FilePathParameters implements FunctionCallParameters {
  private File file;

  FilePathParameters(final Diagram application, final File file) {
    this.file = file;
  } // FilePathParameters

  @Override
  public final Object[] collectParameters() {
    return new Object[] {file.getAbsolutePath()};
  } // collectParameters

} // FilePathParameters
