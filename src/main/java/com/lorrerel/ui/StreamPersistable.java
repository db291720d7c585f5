/*
 * Contract for objects that write themselves to an output stream and restore themselves from an
 * input stream. readFrom reports storage, graph-consistency and class-loading failures as checked
 * exceptions and returns a boolean result.
 */
package com.lorrerel.ui;

import java.io.InputStream;
import java.io.OutputStream;

import com.lorrerel.StorageException;
import com.lorrerel.graph.DuplicateElementException;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;

public interface StreamPersistable {

	public void writeTo(OutputStream out);

	public boolean readFrom(InputStream in) throws StorageException, MissingElementException, DuplicateElementException,
			InvalidGraphException, ClassNotFoundException, IllegalAccessException, InstantiationException;

}
