/*
 * Keeps each value in a SlotFrame's array at this slot's fixed index, growing the array when it is
 * too short. The typed setters box their value and go through setValue, so the write-once check
 * covers all of them. The getters read an unset slot as false or zero.
 */
package unnamed;

/**
 * A slot that takes its value once per frame: a later write of another value fails. Also keeps
 * the shared Integer objects that slots store small int values as.
 */
final class ConstSlot implements ValueAccessor
{
	/** Integers 0 to 255, indexed by value. */
	static final Integer[] positiveCache = new Integer[256];

	/** Integers 0 to -128, indexed by magnitude. */
	static final Integer[] negativeCache = new Integer[129];

	static {
		// Together the caches cover -128 to 255; index 0 of each array holds zero.
		for (int i = 0; i < positiveCache.length; i++) positiveCache[i] = Integer.valueOf(i);
		for (int i = 0; i < negativeCache.length; i++) negativeCache[i] = Integer.valueOf(-i);
	}

	private final int index;
	private final String name;
	private final SlotAllocator owner;

	ConstSlot(final int index, final String name, final SlotAllocator owner)
	{
		this.index = index;
		this.name = name;
		this.owner = owner;
	}

	private Object[] slots(final Object frame)
	{
		final SlotFrame f = (SlotFrame) frame;
		// The array grows to the owner's slot count, which must exceed this index.
		if (f.slots.length <= this.index) SlotAllocator.growFrame(f, f.slots.length, this.owner.slotCount);
		return f.slots;
	}

	@Override
	public void setValue(final Object frame, final Object value)
	{
		final Object[] slots = slots(frame);
		final Object old = slots[this.index];
		// Writing an equal value again is allowed, and so is writing null over null. Writing null
		// or a different value over a stored one throws.
		if (old != null && !old.equals(value)) {
			throw new IllegalStateException("Constant slot " + this.name + " already holds " + old);
		}
		slots[this.index] = value;
	}

	@Override
	public Object getValue(final Object frame)
	{
		return slots(frame)[this.index];
	}

	@Override
	public void setBooleanValue(final Object frame, final boolean value)
	{
		setValue(frame, Boolean.valueOf(value));
	}

	@Override
	public boolean getBoolean(final Object frame)
	{
		final Object value = getValue(frame);
		// A stored value that is not a Boolean throws ClassCastException.
		return value != null && ((Boolean) value).booleanValue();
	}

	@Override
	public void setDoubleValue(final Object frame, final double value)
	{
		setValue(frame, Double.valueOf(value));
	}

	@Override
	public double getDouble(final Object frame)
	{
		final Object value = getValue(frame);
		return value == null ? 0.0 : ((Number) value).doubleValue();
	}

	@Override
	public void setIntValue(final Object frame, final int value)
	{
		final Integer boxed;
		// For example, 7 uses positiveCache[7], -5 uses negativeCache[5], and 300 is boxed anew.
		if (value >= 0 && value < positiveCache.length) boxed = positiveCache[value];
		else if (value < 0 && -value < negativeCache.length) boxed = negativeCache[-value];
		else boxed = Integer.valueOf(value);
		setValue(frame, boxed);
	}

	@Override
	public int getInt(final Object frame)
	{
		final Object value = getValue(frame);
		return value == null ? 0 : ((Number) value).intValue();
	}

	@Override
	public String toString()
	{
		return getClass().getName() + " : " + this.name + " : " + this.index;
	}
}
