/*
 * Picks items at random in proportion to their weights, using normalized cumulative weights built
 * once in the constructor; also hosts static null-safe equality helpers and string-based object
 * creation.
 */
package com.lorrerel;

import java.lang.reflect.Constructor;
import java.util.Random;
import java.util.UUID;

public class WeightedChooser {
  private Random random;
  private Weighted[] items;
  private double[] cumulativeWeights;

  public WeightedChooser() {
  }

  /**
   * Null-safe equals: two nulls are equal, while null and non-null are not.
   */
  public static boolean equal(Object objectA, Object objectB) {
    if (objectA == objectB)
      return true;
    if (objectA == null || objectB == null)
      return false;
    return objectA.equals(objectB);
  }

  public static boolean notEqual(Object objectA, Object objectB) {
    if (objectA == objectB)
      return false;
    if (objectA == null || objectB == null)
      return true;
    return !objectA.equals(objectB);
  }

  //
  // Creates a value of the given class from its string form; exceptions propagate unwrapped
  //
  public static Object instantiate(Class<?> kls, String value) {
    Object result;
    try {
      Constructor<?> constructor;
      // UUID is handled apart because it has no public constructor taking a String; other classes
      // need one.
      if (kls.equals(UUID.class)) {
        result = java.util.UUID.fromString(value);
      } else {
        constructor = kls.getConstructor(String.class);
        result = constructor.newInstance(value);
      }
      return result;
    } catch (Throwable e) {
      throw WeightedChooser.<RuntimeException>sneakyThrow(e);
    }
  }

  public WeightedChooser(Weighted[] items, Random random) {
    this.random = random;
    this.items = items;
    int numItems = items.length;
    cumulativeWeights = new double[numItems];
    double weightTotal = 0.0;
    for (int itemIndex = 0; itemIndex < numItems; ++itemIndex) {
      weightTotal += items[itemIndex].getWeight();
    }
    double cumulativeWeight = 0.0;
    for (int itemIndex = 0; itemIndex < numItems; ++itemIndex) {
      // Each weight is divided by the total, e.g. weights 1 and 3 give cumulative bounds 0.25 and
      // then 1.0.
      cumulativeWeight += MathUtils.inverseLerp(items[itemIndex].getWeight(), 0, weightTotal);
      cumulativeWeights[itemIndex] = cumulativeWeight;
    }
  }

  public Weighted pickItem() {
    double rand = random.nextDouble();
    for (int index = 0; index < cumulativeWeights.length; ++index) {
      // The first bound above rand wins; with bounds 0.25 and 1.0, rand 0.3 picks the second item.
      if (rand < cumulativeWeights[index]) {
        return items[index];
      }
    }
    throw new RuntimeException("Random choice out of bounds.");
  }

  // Rethrows any throwable without wrapping or declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked exception escape without a throws clause, and the declared
    // return type lets callers write throw.
    throw (T) thrown;
  }
}
