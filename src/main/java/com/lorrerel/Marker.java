/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.lorrerel;

public interface Marker {

}
