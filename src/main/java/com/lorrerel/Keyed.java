/*
 * Describes objects carrying a character key, a validity check and a label.
 */
package com.lorrerel;

public interface Keyed {
	public Character getKey();

	public void setKey(Character key);

	public boolean isValid();

	public String getLabel();
}
