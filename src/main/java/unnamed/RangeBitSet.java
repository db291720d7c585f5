package unnamed;

import java.util.BitSet;

/**
 * Bit set with loop-based search and range operations.
 */
final class RangeBitSet extends BitSet
{
	/**
	 * Constructs an empty bit set.
	 */
	public RangeBitSet() { }
	
	/**
	 * Constructs an empty BitSet with an initial size 
	 * suitable for holding initialSize bits.
	 */
	public RangeBitSet(int initialSize)
	{
		super(initialSize);
	}
	
	/**
	 * Returns the index of the first bit that is set to true 
	 * that occurs on or after the specified starting index.
	 * If no such bit exists then -1 is returned.
	 */
	public final int nextSetBit(int from)
	{
		// Searches only up to size(), so an index past the allocated words returns -1.
		for (int n = size(), i = from; i < n; ++i)
		{
			if (get(i))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the number of bits set to true in this bit set.
	 */
	public final int cardinality()
	{
		// Walks every allocated bit, so the cost grows with size() and not with the number of set
		// bits.
		int n = size(), count = 0;
		for (int i = 0; i < n; i++)
			if (get(i))
				++count;
		return count;
	}
	
	/**
	 * Sets all the bits in the range [from, to) to false.
	 * 
	 * @param from Index of the first bit to clear.
	 * @param to Index after the last bit to clear.
	 */
	public final void clear(int from, int to)
	{
		// An empty or reversed range does nothing.
		for (int i = from; i < to; i++)
			clear(i);
	}
	
	/**
	 * Sets all the bits in the range [from, to) to true.
	 * 
	 * @param from Index of the first bit to set.
	 * @param to Index after the last bit to set.
	 */
	public final void set(int from, int to)
	{
		for (int i = from; i < to; i++)
			set(i);
	}
}
