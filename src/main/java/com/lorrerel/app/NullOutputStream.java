/*
 * Output stream that discards every byte written to it.
 */
package com.lorrerel.app;

import java.io.OutputStream;

final class NullOutputStream extends OutputStream
{
	public final void write(final int n) {
	}
}
