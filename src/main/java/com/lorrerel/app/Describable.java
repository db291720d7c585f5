package com.lorrerel.app;

/**
 * <code>Describable</code> is implemented by objects that have a description
 * string and an integer code.
 */
public interface Describable {
	/**
	 * get the string name or brief description
	 */
	String getDescription();

	/**
	 * get the int code
	 */
	int getCode();
}
