/*
 * Holds one key's old and new value on an AttributeMap for OverlayEdit to swap, plus a standalone
 * file copy helper.
 */
package com.lorrerel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class OverlayChange {
  AttributeMap holder;
  String key;
  Object oldValue;
  Object newValue;

  private OverlayChange() {
  }

  OverlayChange(OverlayEdit overlayEdit, AttributeMap holder, String key, Object oldValue, Object newValue) {
    this.holder = holder;
    this.key = key;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  /**
   * Copies src into dst in chunks, creating or truncating dst; both streams are closed in finally
   * even when a read or write fails.
   */
  public static void copyFile(File src, File dst) throws IOException {
    FileInputStream fis = null;
    FileOutputStream fos = null;

    try {
      // at least one byte, so that reading an empty file reaches end of stream
      byte[] buffer = new byte[(int) Math.max(1, Math.min(65536, src.length()))];

      fis = new FileInputStream(src);
      fos = new FileOutputStream(dst);

      for (;;) {
        int amountRead = fis.read(buffer);
        if (amountRead == -1)
          break;
        // Writes only the bytes read, since the last read may fill the buffer only partly.
        fos.write(buffer, 0, amountRead);
      }
    } finally {
      if (fis != null)
        fis.close();
      if (fos != null)
        fos.close();
    }
  }
}
