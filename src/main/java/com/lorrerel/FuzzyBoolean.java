package com.lorrerel;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ElementConvertible;
import unnamed.XmlConvertible;
import unnamed.XmlUtils;

/**
 * A Fuzzy Logic <code>Boolean</code> value.
 * <p>
 * This class represents an immutable fractional floating-point number between
 * <code>0.0</code> and <code>1.0</code>.
 */

final public class FuzzyBoolean implements XmlConvertible, ElementConvertible, Serializable, Cloneable {

	/** A fuzzy value representing <code>false</code>, equal to <code>0.0</code>. */
	final public static FuzzyBoolean FALSE = new FuzzyBoolean(0.0);
	/** A fuzzy value representing <code>true</code>, equal to <code>1.0</code>. */
	final public static FuzzyBoolean TRUE = new FuzzyBoolean(1.0);
	/** A fuzzy value representing <code>half</code> (equally true and false), equal to <code>0.5</code>. */
	final public static FuzzyBoolean HALF = new FuzzyBoolean(0.5);
	private final double value;

	/**
	 * Constructor for a fuzzy <code>Boolean</code> value between <code>0.0</code> and <code>1.0</code>.
	 * <p>
	 * Use of the factory method <code>of()</code> is preferred because it can avoid object instantiation when the value is equal to one of the constants <code>FALSE</code> or <code>TRUE</code>.
	 * 
	 * @param value a value between <code>0.0</code> and <code>1.0</code>.
	 * 
	 * @see of
	 */
	public FuzzyBoolean(final double value) {
		// Out-of-range values are clamped to 0..1, with 0.0 as the default fallback. Unlike of(),
		// this always makes a new instance, even for 0 or 1.
		this.value = MathUtils.clampOrDefault(value, 0, 1, 0.0);
	}

	/**
	 * Returns the logical negation of this fuzzy <code>Boolean</code>.
	 * <p>
	 * The returned value is computed by subtracting the value of this <code>FuzzyBoolean</code> from 1.
	 * 
	 * @return the logical negation of this fuzzy <code>Boolean</code>.
	 * 
	 * @see and
	 * @see or
	 */
	public final FuzzyBoolean not() {
		// For example, 0.3 gives 0.7. 0.5 maps to itself.
		return of(1 - value);
	}

	/**
	 * Returns the logical conjunction of this fuzzy <code>Boolean</code> with another.
	 * <p>
	 * The returned value is computed by using the value that is closest to zero.
	 * 
	 * @param arg another <code>FuzzyBoolean</code>
	 * 
	 * @return the logical conjunction of this fuzzy <code>Boolean</code> with another.
	 * 
	 * @see not
	 * @see or
	 */
	public final FuzzyBoolean and(final FuzzyBoolean arg) {
		// Math.min follows Zadeh's AND: 0.3 and 0.8 gives 0.3. A null arg throws
		// NullPointerException.
		return of(Math.min(this.value, arg.value));
	}

	/**
	 * Returns the logical disjunction of this fuzzy <code>Boolean</code> with another.
	 * <p>
	 * The returned value is computed by using the value that is closest to one.
	 * 
	 * @param arg another <code>FuzzyBoolean</code>
	 * 
	 * @return the logical disjunction of this fuzzy <code>Boolean</code> with another.
	 * 
	 * @see not
	 * @see and
	 */
	public final FuzzyBoolean or(final FuzzyBoolean arg) {
		// Math.max follows Zadeh's OR: 0.3 or 0.8 gives 0.8.
		return of(Math.max(this.value, arg.value));
	}

	/**
	 * Factory method for a fuzzy <code>Boolean</code> value between <code>0.0</code> and <code>1.0</code>.
	 * <p>
	 * If the <code>value</code> argument falls outside the range between <code>0.0</code> and <code>1.0</code>, the <code>FuzzyBoolean</code> will be assigned a clamped value within that range.
	 * 
	 * @param value0 a value between <code>0.0</code> and <code>1.0</code>.
	 * @return a fuzzy <code>Boolean</code> with the given value.
	 */
	public static FuzzyBoolean of(final double value0) {
		final double value = MathUtils.clampOrDefault(value0, 0, 1, 0.0);
		// Returning the shared constants keeps 0 and 1 from allocating. Equality still goes by
		// value, so callers must use equals rather than ==.
		if (value == 0) {
			return FALSE;
		}
		else if (value == 1) {
			return TRUE;
		}
		else {
			return new FuzzyBoolean(value);
		}
	}

	/**
	 * Returns a <code>FuzzyBoolean</code> whose value is determined by coercing an object.
	 * <p>
	 * 
	 * @param value0 an object to be coerced into a <code>FuzzyBoolean</code>.
	 * 
	 * @return a <code>FuzzyBoolean</code> whose value is determined by coercing the given object.
	 * 
	 * @throws IllegalArgumentException if the given object cannot be coerced into a <code>FuzzyBoolean</code>.
	 */
	public static FuzzyBoolean coerce(final Object value0) {
		// An existing FuzzyBoolean is returned as is, with no copy, which is fine because the type
		// is immutable.
		return value0 instanceof FuzzyBoolean ? (FuzzyBoolean) value0 : of(coerceToDouble(value0));
	}

	public static double coerceToDouble(final Object value0) {
		final double value;

		if (value0 instanceof FuzzyBoolean) {
			final FuzzyBoolean fuzzyBoolean = (FuzzyBoolean) value0;
			value = fuzzyBoolean.value;
		}
		else if (value0 instanceof Number) {
			final Number number = (Number) value0;
			// Any Number is accepted. Values outside 0..1 are clamped later by of().
			value = number.doubleValue();
		}
		else if (value0 == null) {
			// Null means unknown and maps to half, not to false.
			value = 0.5;
		}
		else {
			throw new IllegalArgumentException("Unsupported Type Coercion: " + value0.getClass());
		}

		return value;
	}

	/**
	 * Returns the fuzzy value.
	 * 
	 * @return the fuzzy value.
	 */
	public final double getValue() {
		return this.value;
	}

	/**
	 * Returns a <code>FuzzyBoolean</code> whose value is the fuzzy value scaled by some factor.
	 * <p>
	 * The scaling factor of <code>0.0</code> specifies that the fuzzy value should become half (0.5), regardless of its current value.
	 * <p>
	 * The scaling factor of <code>1.0</code> specifies that the fuzzy value should remain unchanged.
	 * <p>
	 * The scaling factor of <code>2.0</code> specifies that the fuzzy value distance from half (0.5) should be doubled.
	 * <p>
	 * The scaling factor of <code>0.5</code> specifies that the fuzzy value distance from half (0.5) should be halved.
	 * <p>
	 * Negative scaling factors have similar mathematical effects, but change the fuzzy value in sign (adding or subtracting an initial half, and reflecting the sign of the distance from half) as well. A scaling factor of <code>-1.0</code> specifies that the sign of the fuzzy value distance from half (0.5) should be reversed.
	 * <p>
	 * Values outside of the range 0 and 1 are clamped using the same algorithm as the factory method <code>of()</code>.
	 * 
	 * @param scale the scaling factor.
	 * @return the scaled fuzzy value.
	 * 
	 * @see of
	 */
	public final FuzzyBoolean scale(final double scale) {
		// This scales the distance from 0.5. For example, 0.8 with scale 2 gives 0.5 + 0.3 * 2 =
		// 1.1, which clamps to TRUE, and with scale -1 it gives 0.2.
		final double value = 0.5 + (this.value - 0.5) * scale;
		return of(value);
	}

	/**
	 * Compares this <code>FuzzyBoolean</code> with the specified object for equality.
	 * <p>
	 * The result is <code>true</code> if and only if the argument is not <code>null</code> and is a <code>FuzzyBoolean</code> object with an identical value;
	 * 
	 * @param obj the object with which to compare
	 * 
	 * @return <code>true</code> if this <code>FuzzyBoolean</code> and the given object represent identical values;
	 */
	@Override
	public final boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof FuzzyBoolean)) {
			return false;
		}
		final FuzzyBoolean other = (FuzzyBoolean) obj;
		// Uses primitive == on double, so values must match exactly and tiny rounding differences
		// make them unequal. hashCode is overridden alongside this.
		return (this.value == other.value);
	}

	@Override
	public final int hashCode() {
		// Adding 0.0 folds -0.0 into 0.0, matching the == comparison in equals.
		return Double.valueOf(this.value + 0.0).hashCode();
	}

	public final double getClamped() {
		// Maps the stored 0..1 value into the -1..1 range.
		return MathUtils.scaleUnit(this.value, -1.0, 1.0);
	}

	public static FuzzyBoolean ofClamped(final double value) {
		// The argument is clamped to -1..1 and then mapped back into the 0..1 range, the inverse
		// of getClamped().
		return of((MathUtils.clamp(value, -1.0, 1.0) + 1.0) / 2.0);
	}

	@Override
	public final String toString() {
		return "FuzzyBoolean(" + this.value + ")";
	}

	@Override
	public final Element toElement(final Document document, final boolean compact) {
		final Element element = XmlUtils.createElement(document, "fuzzyBoolean");
		// The value is stored in an attribute named "true", which fromElement reads back.
		XmlUtils.setAttribute(element, "true", Double.valueOf(this.value));
		return element;
	}

	public static FuzzyBoolean fromElement(final Element element) {
		// A missing or non-numeric attribute makes Double.valueOf throw.
		return coerce(Double.valueOf(XmlUtils.getAttribute(element, "true")));
	}
}
