/*
 * Buffered writer whose write(String) puts the application's line separator before each string and
 * flushes at once, so each message starts a new line.
 */
package com.lorrerel.app;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

final class PrefixedWriter extends BufferedWriter
{
	private AbstractApplication application;

	PrefixedWriter(AbstractApplication application, Writer out)
	{
		super(out);
		this.application = application;
	}

	public final void write(String s) throws IOException
	{
		super.write(this.application.lineSeparator);
		super.write(s);
		flush();
	}
}
