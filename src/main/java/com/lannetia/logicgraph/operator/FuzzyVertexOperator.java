/*
 * Base for vertex operators whose values are fuzzy truth values. It overrides display formatting
 * so that well-known values appear as localized, upper-cased words. formatDouble labels a weight
 * of about −1 with the "fl.not" string and gives null for a weight of about 1, while formatValue
 * names TRUE, FALSE and HALF. A null argument returns null, and any other value goes to the parent
 * formatting.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.MathUtils;
import com.lannetia.app.FLRes;

public abstract class FuzzyVertexOperator extends VertexOperator {
   
    protected FuzzyVertexOperator() {
        // Required for XML Deserialization
    }

    protected FuzzyVertexOperator(String inputKey, String writeKey, boolean forward) {
        super(inputKey, writeKey, forward);
    }
    
    @Override
    public final String formatDouble(Double d) {
        String aString = null;
        if (d != null) {
            // Comparison uses MathUtils.approxEqual, so values merely close to −1 or 1 also take
            // these branches.
            if (MathUtils.approxEqual(d, -1)) {
                aString = FLRes.instance.getString("fl.not").toUpperCase();
            } else if (MathUtils.approxEqual(d, 1)) {
                // A value near 1 gets the same null result as a null argument.
                aString = null;
            } else {
                aString = super.formatDouble(d);
            }
        }
        return aString;
    }
    
    @Override
    public final String formatValue(Object value) {
        String aString = null;
        if (value != null) {
            // equals is used, so any FuzzyBoolean equal to a constant matches, not only the
            // constant instance itself.
            if (value.equals(FuzzyBoolean.TRUE)) {
                aString = FLRes.instance.getString("fl.true").toUpperCase();
            } else if (value.equals(FuzzyBoolean.FALSE)) {
                aString = FLRes.instance.getString("fl.false").toUpperCase();
            } else if (value.equals(FuzzyBoolean.HALF)) {
                aString = FLRes.instance.getString("fl.unk").toUpperCase();
            } else {
                aString = super.formatValue(value);
            }
        }
        return aString;
    }

}
