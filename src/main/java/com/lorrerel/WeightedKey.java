/*
 * Pairs a character key with a double weight; the no-argument constructor leaves the key null and
 * the weight zero.
 */
package com.lorrerel;

public class WeightedKey implements Weighted {
	Character key;
	double weight;

	public WeightedKey() {

	}

	public WeightedKey(Character key, double weight) {
		this.key = key;
		this.weight = weight;
	}

	@Override
	public double getWeight() {
		return weight;
	}

}
