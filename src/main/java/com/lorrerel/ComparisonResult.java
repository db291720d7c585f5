/*
 * Three-way comparison outcome; fromInt maps an int by its sign, the way compareTo results are
 * read.
 */
package com.lorrerel;

public enum ComparisonResult {
    OrderedAscending, OrderedSame, OrderedDescending;
    
    public static ComparisonResult fromInt(int i) {
        if (i == 0) {
            return OrderedSame;
        } else if (i < 0) {
            return OrderedAscending;
        } else {
            return OrderedDescending;
        }
    }
}
