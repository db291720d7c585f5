package unnamed;

/**
 * One interval on the timeline. start never exceeds end, and position is NaN until the item is
 * placed.
 */
public final class LayoutItem
//==================
{
    public final Object key;
	public final double start, end;
    public double position;
    final double halfWidth;
    public final double padding;
	public double upperExtent, lowerExtent;
    public final byte side;
	public Object afterKey;
	public Object beforeKey;
	LinkedNodeList children;

	private LayoutItem(Object key, double width, double padding, double start, double end, byte side,
			double upperExtent, double lowerExtent)
	{
		this.upperExtent = upperExtent;
		this.lowerExtent = lowerExtent;
		// halfWidth is half of the given width. The extents start unbounded, so they do not limit
		// placement until set.
		this.halfWidth = width * 0.5;
		this.padding = padding;
        this.key = key;
        this.position = Double.NaN;
		this.side = side;
		this.start = start;
		this.end = end;
	}

	static LayoutItem create( Object key, double width, double padding, double start, boolean startSide, double end, boolean endSide )
	//------------------------------------------------------------------------------------------------------------------
	{
		// The side code 0 to 3 comes from the flags of the lower and the upper end.
		byte side;
		// After a swap, each flag stays with its end. The lower end's flag gives 0 or 2, the upper
		// end's gives 0 or 1, and neither gives 3.
		if (start > end)
		{
			side = endSide ? (startSide ? (byte)0 : (byte)2) :
					(startSide ? (byte)1 : (byte)3);
			return new LayoutItem( key, width, padding, end, start, side, -Double.MAX_VALUE, Double.MAX_VALUE);
		}
		else
		{
			side = startSide ? (endSide ? (byte)0 : (byte)2) :
					(endSide ? (byte)1 : (byte)3);
			return new LayoutItem( key, width, padding, start, end, side, -Double.MAX_VALUE, Double.MAX_VALUE);
		}
	}

}
