/*
 * Reads and writes values in the arrays the caller passes in, at the element's index, so every
 * change shows in those arrays. Generic get and set use the first non-null array of values,
 * doubles, ints and flags. Typed getters and setters use their own array or its numeric partner.
 */
package unnamed;

/**
 * A map over caller-supplied arrays, indexed by the index of a Node2 or an Arc. Only the array
 * given for a kind of value is used for it; reading or writing a kind with no array throws
 * UnsupportedOperationException. Int and double values are converted when only the other array
 * is given.
 */
class ArrayMapping implements ValueAccessor {
  private final double[] doubles;

  private final int[] ints;

  private final boolean[] flags;

  private final Object[] values;

  ArrayMapping(final double[] doubles, final int[] ints, final boolean[] flags,
      final Object[] values)
    {
      this.doubles=doubles;
      this.ints=ints;
      this.flags=flags;
      this.values=values;
    }

  /**
   * Any key that is not a Node2 is cast to Arc, so other key types throw ClassCastException. An
   * index past the array's end throws ArrayIndexOutOfBoundsException.
   */
  private static int indexOf(final Object key)
    {
      return key instanceof Node2 ? ((Node2) key).index() : ((Arc) key).index();
    }

  public final Object getValue(final Object key)
    {
      final int i=indexOf(key);
      if (values != null)
        return values[i];
      if (doubles != null)
        return Double.valueOf(doubles[i]);
      if (ints != null)
        return Integer.valueOf(ints[i]);
      if (flags != null)
        return Boolean.valueOf(flags[i]);
      throw new UnsupportedOperationException();
    }

  /**
   * The value must suit the chosen array, or the cast throws: a Number for doubles or ints, a
   * Boolean for flags.
   */
  public final void setValue(final Object key, final Object value)
    {
      final int i=indexOf(key);
      if (values != null)
        values[i]=value;
      else if (doubles != null)
        doubles[i]=((Number) value).doubleValue();
      else if (ints != null)
        ints[i]=((Number) value).intValue();
      else if (flags != null)
        flags[i]=((Boolean) value).booleanValue();
      else
        throw new UnsupportedOperationException();
    }

  public final double getDouble(final Object key)
    {
      if (doubles != null)
        return doubles[indexOf(key)];
      if (ints != null)
        return ints[indexOf(key)];
      throw new UnsupportedOperationException();
    }

  /**
   * Storing into ints truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
   */
  public final void setDoubleValue(final Object key, final double value)
    {
      if (doubles != null)
        doubles[indexOf(key)]=value;
      else if (ints != null)
        ints[indexOf(key)]=(int) value;
      else
        throw new UnsupportedOperationException();
    }

  /**
   * Reading from doubles truncates the same way, so 3.9 reads as 3.
   */
  public final int getInt(final Object key)
    {
      if (ints != null)
        return ints[indexOf(key)];
      if (doubles != null)
        return (int) doubles[indexOf(key)];
      throw new UnsupportedOperationException();
    }

  public final void setIntValue(final Object key, final int value)
    {
      if (ints != null)
        ints[indexOf(key)]=value;
      else if (doubles != null)
        doubles[indexOf(key)]=value;
      else
        throw new UnsupportedOperationException();
    }

  /**
   * Flags have no numeric fallback, so without a flags array both boolean methods throw.
   */
  public final boolean getBoolean(final Object key)
    {
      if (flags == null)
        throw new UnsupportedOperationException();
      return flags[indexOf(key)];
    }

  public final void setBooleanValue(final Object key, final boolean value)
    {
      if (flags == null)
        throw new UnsupportedOperationException();
      flags[indexOf(key)]=value;
    }
}
