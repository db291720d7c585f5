/*
 * Defines the operator set for decision graphs: fourteen vertex operators and one multiply edge
 * operator, built once as static shared instances, with the vertex operators exposed as an
 * unmodifiable list. Each new family sets default property values and picks fuzzy OR as its
 * forward vertex operator, fuzzy AND as its reverse one and multiply for edges. Lookups walk the
 * list in order. By class name they fall back to the current default; by display name they give
 * null when nothing matches.
 */
package com.lannetia.decisiongraph;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graphics.ColorRGB;
import com.lannetia.logicgraph.operator.AverageVertexOperator;
import com.lannetia.logicgraph.operator.ComplementVertexOperator;
import com.lannetia.logicgraph.operator.DistributorVertexOperator;
import com.lannetia.logicgraph.operator.EdgeOperator;
import com.lannetia.logicgraph.operator.FuzzyAndVertexOperator;
import com.lannetia.logicgraph.operator.FuzzyOrVertexOperator;
import com.lannetia.logicgraph.operator.FuzzyXorVertexOperator;
import com.lannetia.logicgraph.operator.MaxVertexOperator;
import com.lannetia.logicgraph.operator.MinVertexOperator;
import com.lannetia.logicgraph.operator.MultiplyEdgeOperator;
import com.lannetia.logicgraph.operator.NegateVertexOperator;
import com.lannetia.logicgraph.operator.OperatorFamily;
import com.lannetia.logicgraph.operator.ProductVertexOperator;
import com.lannetia.logicgraph.operator.ProportionVertexOperator;
import com.lannetia.logicgraph.operator.ReciprocalVertexOperator;
import com.lannetia.logicgraph.operator.SumProbabilitiesVertexOperator;
import com.lannetia.logicgraph.operator.SumVertexOperator;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DecisionGraphOperatorFamily extends OperatorFamily {

	// ============================================ Public Class Final Constants ===
	public static final List vertexOperators;

	// ============================================ Private Class Final Constants ===
	private static final ColorRGB fuzzyAndColor = ColorRGB.CYAN.lighten(0.9);
	/**
	 * Fuzzy AND and min, fuzzy OR and max, and fuzzy XOR and complement are built from the same
	 * base color and amount, so each pair shows the same tint.
	 */
	private static final ColorRGB fuzzyOrColor = ColorRGB.GREEN.lighten(0.6);
	private static final ColorRGB fuzzyXorColor = ColorRGB.YELLOW.lighten(0.5);
	private static final ColorRGB proportionColor = ColorRGB.MAGENTA.lighten(0.7);
	private static final ColorRGB sumProbabilitiesColor = ColorRGB.ORANGE.lighten(0.8);
	private static final ColorRGB sumColor = ColorRGB.BLUE.lighten(0.7);
	private static final ColorRGB productColor = ColorRGB.PINK.lighten(0.8);
	private static final ColorRGB reciprocalColor = ColorRGB.CYAN.lighten(0.8);
	private static final ColorRGB negateColor = ColorRGB.ORANGE.lighten(0.7);
	private static final ColorRGB complementColor = ColorRGB.YELLOW.lighten(0.5);
	private static final ColorRGB maxColor = ColorRGB.GREEN.lighten(0.6);
	private static final ColorRGB minColor = ColorRGB.CYAN.lighten(0.9);
	private static final ColorRGB averageColor = ColorRGB.MAGENTA.lighten(0.9);
	private static final ColorRGB distributorColor = ColorRGB.WHITE;

	// ============================================ Static Private Class Variables ===
	private static VertexOperator fuzzyAndOperator;
	/**
	 * These instances are static, so every family and every graph hands out the same operator
	 * objects, and a color set on one is seen everywhere.
	 */
	private static VertexOperator fuzzyOrOperator;
	private static VertexOperator fuzzyXorOperator;
	private static VertexOperator proportionOperator;
	private static VertexOperator sumProbabilitiesOperator;
	private static VertexOperator sumOperator;
	private static VertexOperator productOperator;
	private static VertexOperator reciprocalOperator;
	private static VertexOperator negateOperator;
	private static VertexOperator complementOperator;
	private static VertexOperator minOperator;
	private static VertexOperator maxOperator;
	private static VertexOperator averageOperator;
	private static VertexOperator distributorOperator;
	private static EdgeOperator multiplyEdgeOperator;

	// ============================================ Static Class Initializers ===
	static {
    // Every operator here passes the confidence key, and the proportion and multiply operators
    // also pass the weight key.
    fuzzyAndOperator = new FuzzyAndVertexOperator("confidence", "confidence", false);
    fuzzyAndOperator.setColor(fuzzyAndColor);
		
    fuzzyOrOperator = new FuzzyOrVertexOperator("confidence", "confidence", false);
    fuzzyOrOperator.setColor(fuzzyOrColor);
		
    fuzzyXorOperator = new FuzzyXorVertexOperator("confidence", "confidence", false);
    fuzzyXorOperator.setColor(fuzzyXorColor);
		
    proportionOperator = new ProportionVertexOperator("confidence", "weight", "confidence", false);
    proportionOperator.setColor(proportionColor);
		
    sumProbabilitiesOperator = new SumProbabilitiesVertexOperator("confidence", "confidence", false);
    sumProbabilitiesOperator.setColor(sumProbabilitiesColor);
		
    sumOperator = new SumVertexOperator("confidence", "confidence", false);
    sumOperator.setColor(sumColor);
		
    productOperator = new ProductVertexOperator("confidence", "confidence", false);
    productOperator.setColor(productColor);
		
    reciprocalOperator = new ReciprocalVertexOperator("confidence", "confidence", false);
    reciprocalOperator.setColor(reciprocalColor);
		
    negateOperator = new NegateVertexOperator("confidence", "confidence", false);
    negateOperator.setColor(negateColor);
		
    complementOperator = new ComplementVertexOperator("confidence", "confidence", false);
    complementOperator.setColor(complementColor);
		
    minOperator = new MinVertexOperator("confidence", "confidence", false);
    minOperator.setColor(minColor);
		
    maxOperator = new MaxVertexOperator("confidence", "confidence", false);
    maxOperator.setColor(maxColor);
		
    averageOperator = new AverageVertexOperator("confidence", "confidence", false);
    averageOperator.setColor(averageColor);
		
    distributorOperator = new DistributorVertexOperator("confidence", "confidence", false);
    distributorOperator.setColor(distributorColor);
		
    multiplyEdgeOperator = new MultiplyEdgeOperator("confidence", "weight", "confidence", false);

		
    // multiplyEdgeOperator is left out, so the find methods never return it.
    List workingList = new ArrayList();
		workingList.add(fuzzyAndOperator);
		workingList.add(fuzzyOrOperator);
		workingList.add(fuzzyXorOperator);
		workingList.add(proportionOperator);
		workingList.add(sumProbabilitiesOperator);
		workingList.add(sumOperator);
		workingList.add(productOperator);
		workingList.add(reciprocalOperator);
		workingList.add(negateOperator);
		workingList.add(complementOperator);
		workingList.add(minOperator);
		workingList.add(maxOperator);
		workingList.add(averageOperator);
		workingList.add(distributorOperator);
		vertexOperators = Collections.unmodifiableList(workingList);
	}

	// ============================================ Constructors ===

	public DecisionGraphOperatorFamily() {
		// Default property values are confidence HALF for vertices and weight 1.0 for edges. The
		// forward and reverse vertex operators chosen below are what the find methods fall back to
		// until they are changed.
		setVertexProperty("confidence", FuzzyBoolean.HALF);
		setEdgeProperty("weight", 1.0);
		setVertexOperator(fuzzyOrOperator);
		setReverseVertexOperator(fuzzyAndOperator);
		setEdgeOperator(multiplyEdgeOperator);
	}

	// ============================================ Class and Instance Methods ===
	private static VertexOperator findByClassName(String className) {
		// Compares the binary class name that getClass().getName() returns, the same form
		// toElement writes, and gives null when no listed operator has that class. Each class
		// appears once, so at most one operator can match.
		VertexOperator result = null;
		
		for (Iterator iter = vertexOperators.iterator(); iter.hasNext();) {
			VertexOperator operator = (VertexOperator) iter.next();
			if (operator.getClass().getName().equals(className)) {
				result = operator;
				break;
			}
		}
		return result;
	}

	@Override
	public final VertexOperator findVertexOperator(String className, boolean compactFL) {
		VertexOperator result = findByClassName(className);
		// Example: an unknown class name on a fresh family yields fuzzy OR, the current forward
		// default.
		if (result == null) {
			result = getVertexOperator();
		}
		return result;
	}

	@Override
	public final VertexOperator findReverseVertexOperator(String className, boolean compactFL) {
		VertexOperator result = findByClassName(className);
		// Falls back to the reverse default, which is fuzzy AND on a fresh family.
		if (result == null) {
			result = getReverseVertexOperator();
		}
		return result;
	}

	public static VertexOperator findByName(String name, boolean compactFL) {
		VertexOperator result = null;
	
		// Matches on getName; the first match in list order wins, and null means no operator has
		// that name.
		for (Iterator iter = vertexOperators.iterator(); iter.hasNext();) {
			VertexOperator operator = (VertexOperator) iter.next();
			if (operator.getName().equals(name)) {
				result = operator;
				break;
			}
		}
		return result;
	}

}
