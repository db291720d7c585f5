/*
 * Mutable pair of two objects with public fields; toString prints null fields as null.
 */
package com.lorrerel;

public final class Pair {
  public Object first;
  public Object second;

  public Pair(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  public final String toString() {
    return "Pair(" + first + ", " + second + ")";
  }

}
