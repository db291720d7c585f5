/*
 * Hands out one lazily opened FileOutputStream for the given file and closes it on request; a call
 * after close opens the file anew.
 */
package com.lannetia.app;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.lorrerel.OutputStreamProvider;

final class FileOutputProvider implements OutputStreamProvider {
    private File file;
    private OutputStream stream;

    public FileOutputProvider(Diagram node, File file) {
        this.file = file;
    }

    @Override
    public final OutputStream openOutputStream() {
        try {
            if (stream == null) {
                // If the file cannot be opened, the checked exception is rethrown as is through
                // sneakyThrow, without a throws clause on this method.
                stream = new FileOutputStream(file);
            }
            return stream;
        } catch (Throwable ex) { throw sneakyThrow(ex); } 
    }

    @Override
    public final void close() throws IOException {
        OutputStream os = stream;
        // Cleared before closing, so even if close throws, the provider no longer holds the old
        // stream.
        stream = null;
        if (os != null) {
            os.close();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
