/*
 * Declares a public enum with four constants.
 */
package com.lorrerel.app;

public enum Kind
{
	d,
	a,
	b,
	r
}
