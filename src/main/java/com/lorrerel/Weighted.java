/*
 * Declares an object that reports a numeric weight as a double.
 */
package com.lorrerel;

public interface Weighted {
	public double getWeight();
}
