/*
 * Places interval items along a line, stacking each one past the envelope segments and the items
 * already placed beneath it. Callers register items with addInterval or addGroupedInterval and may
 * set BorderProfile envelopes. They then call layout(), which merges groups, sorts and orders the
 * items and builds the two segment lists. placeItem lifts an item over the highest segment it
 * overlaps and rewrites the list under it. Side-3 items are placed against the upper envelope in a
 * mirrored frame, and all others against the lower one. layoutAll() does both sides, reposition()
 * places one side after layout(), and positionOf reads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TimelineLayout
//==========================
{
    /**
     * Maps each key to its LayoutItem. After layout() it also holds one merged entry per group,
     * keyed by that group's LinkedNodeList.
     */
    private Map entryMap;
    /**
     * Holds the side-3 items, which layout() copies into leftItems. These are the items that
     * shift() moves.
     */
    private List positiveItems;
    /**
     * Holds the items of sides 0 to 2, which layout() copies into rightItems.
     */
    private List otherItems;
    /**
     * Largest position placeItem has produced. clear() sets it to -1.
     */
    private double maxExtent;

	/**
	 * Bounds stand in for unbounded envelope heights. upperBound enters the left list negated.
	 */
	private double lowerBound = -Double.MAX_VALUE;
	private double upperBound = Double.MAX_VALUE;
	/**
	 * Padding that addItem gives to its items.
	 */
	private double defaultGap = 10;

	/**
	 * Maps each group object to the list of its items; groups keeps these lists in creation order.
	 */
	private Map groupByKey = new HashMap();
	private List groups = new ArrayList();
	/**
	 * Maps an item key to its group's list, so positionOf can reach the merged entry.
	 */
	private Map keyToGroup = new HashMap();
	private Set keys = new HashSet();

	private BorderProfile upperEnvelope;
	private BorderProfile lowerEnvelope;

	private double defaultValue = 0;

	/**
	 * When set, placeItem leaves any item shorter than minSpan unplaced.
	 */
	private boolean ignoreTiny = true;

	/**
	 * Distance within which a neighbour segment next to an item's ends still counts in placeItem.
	 */
	private double scale = 1.0;
	private double minSpan = 0.5;
	/**
	 * Running maximum of position minus lowerExtent over placed items. computeExtent never returns
	 * less than this.
	 */
	private double maxSpread;
	/**
	 * Padding given to the envelope segments that layout() builds.
	 */
	private double offset = 0;

	/**
	 * Comparator to sort the items.
	 */
	private final Comparator comparator = new ItemComparator(this);

	// Temporaries
	private LayoutItem leftItems[];
	/**
	 * These are rebuilt by each layout() call and read by the placing methods, so layout() must
	 * run first.
	 */
	private LayoutItem rightItems[];
	private LinkedNodeList leftEnvelopeList;
	private LinkedNodeList rightEnvelopeList;
	private double minStart;
	private double maxEnd;

	public TimelineLayout()
	{
		entryMap = new HashMap(11);
        positiveItems = new ArrayList(62);
        otherItems = new ArrayList(62);
	}

	/**
	 * Sets lowerBound to 0, so the next layout() puts the uncovered parts of the lower list at
	 * height 0 instead of -Double.MAX_VALUE.
	 */
	public final void clearLowerBound( double upperBound )
	{ lowerBound = 0; }

    /**
     * Resets the registrations and running maxima. Envelope profiles, bounds, offset-independent
     * flags and the segment lists stay as they are until the next layout().
     */
    public final void clear()
    {
		maxSpread = 0;
		keys.clear();
		keyToGroup.clear();
        groups.clear();
		groupByKey.clear();
        entryMap.clear();
        positiveItems.clear();
        otherItems.clear();
    	offset = 0;
    	maxExtent = -1;
    }


	public final void setDefaultValue( double defVal)
	{ defaultValue = defVal; }

	public final void setOffset( double off )
	{ offset = off; }

	public final void setUpperEnvelope( BorderProfile env )
	{ upperEnvelope = env; }

	public final void setLowerEnvelope( BorderProfile env )
	{ lowerEnvelope = env; }

	public final BorderProfile getUpperEnvelope()
	{ return upperEnvelope; }

	public final BorderProfile getLowerEnvelope()
	{ return lowerEnvelope; }

    /**
     * Adds an interval item with the default padding.
     *
     * @param key an individual name for this item
     * @param gap one end of the interval
     * @param centerPos the other end of the interval
     */
	public final void addItem( Object key, double gap, boolean after, double centerPos, boolean side )
	//----------------------------------------------------------------------------------------------------
	{
		// Registers a zero-width item with defaultGap padding. after flags the end given as gap,
		// and side flags centerPos.
		addInterval( key, 0, defaultGap, gap, after, centerPos, side );
	}

	public final LayoutItem getItem( Object key )
	//-------------------------------------------
	{
		// Returns null for unknown keys, and also for grouped keys until layout() has run.
		return (LayoutItem)(entryMap.get(key));
	}

	public final Iterator itemIterator() { return entryMap.values().iterator(); }

    /**
     * Adds an interval item to the timeline.
     *
     * @param key an individual name for this interval item
     * @param start starting position
     * @param startSide side flag of the start
     * @param end end position
     * @param endSide side flag of the end
     */
    public final LayoutItem addInterval( Object key, double h, double padding, double start, boolean startSide, double end, boolean endSide )
	//---------------------------------------------------------------------------------------------------------------
    {
		// Swaps the ends when needed so start never exceeds end, each flag travelling with its
		// end. For example, start 8 (true) and end 3 (false) become [3,8] with side code 1.
		LayoutItem ret;
		if (start > end)
			ret = LayoutItem.create( key, h, padding, end, endSide, start, startSide );
		else
			ret = LayoutItem.create( key, h, padding, start, startSide, end, endSide );
        entryMap.put( key, ret );
		// Side 3 means neither end was flagged; such items go against the upper envelope.
		if (ret.side == 3)
			positiveItems.add(ret);
		else
			otherItems.add(ret);

		// Grouped keys join this set only in layout(), so hasKey reports them only after that.
		keys.add(key);

		return ret;
    }

	public final LayoutItem addGroupedInterval( Object key, Object group, double h, double padding, double start, boolean startSide, double end, boolean endSide )
	//--------------------------------------------------------------------------------------------------------------------------------------------
	{
		// The first item of a group creates its list; later items append to it.
		LinkedNodeList groupList = (LinkedNodeList)groupByKey.get( group );
		if (groupList == null)
		{
			groupList = new LinkedNodeList();
			groupByKey.put( group, groupList );
			groups.add(groupList);
		}

		// create orders the ends itself. The item enters neither entryMap nor the item lists until
		// layout() merges its group.
		LayoutItem ret = LayoutItem.create( key, h, padding, start, startSide, end, endSide );
		groupList.add(ret);
		keyToGroup.put( key, groupList );

		return ret;
	}

    public final boolean hasKey( Object key )
    { return keys.contains(key); }

    public final boolean hasGroupedKey( Object key )
    {
		// True only once layout() has stored the group's merged entry under its list.
		final Object mapped = groupByKey.get( key );
		return mapped != null && entryMap.containsKey( mapped );
	}

    /**
     * Sorts the items and builds the upper and lower envelopes without placing any item.
     */
    public final void layout()
	//------------------------
    {
		// Merges each group into one entry that spans its members: lowest start, highest end,
		// largest half width and padding, highest upperExtent and lowest lowerExtent.
		if (groupByKey.size() > 0)
		{
			for (int i = groups.size() - 1; i >= 0; --i)
			{
				double start = Double.MAX_VALUE, end = -Double.MAX_VALUE;
				double upper = -Double.MAX_VALUE, lower = Double.MAX_VALUE;
				double h = 0, padding = 0;
				boolean s = true, e = true;
	        	LinkedNodeList group = (LinkedNodeList)groups.get(i);

				for (ListCell curr = group.headNode(); curr != null; curr = curr.next())
				{
					LayoutItem seg = (LayoutItem)curr.value();
					upper = Math.max(upper, seg.upperExtent);
					lower = Math.min(lower, seg.lowerExtent);
					h = Math.max(h, seg.halfWidth);
					padding = Math.max( padding, seg.padding);

					if (seg.start < start)
					{
						start = seg.start;
						// Side 0 or 2 means the member's start flag was set; the flag follows
						// whichever member gives the lowest start.
						s = (seg.side == 2 || seg.side == 0);
					}
					if (seg.end > end)
					{
						end = seg.end;
						// Side 0 or 1 means the member's end flag was set.
						e = (seg.side == 1 || seg.side == 0);
					}

					keys.add( seg.key );
				}

				// Width is doubled back, so halfWidth equals h. For example, members [2,5] with
				// half width 1 and [4,9] with half width 3 give an entry [2,9] with half width 3.
				LayoutItem entry = LayoutItem.create(group, h * 2.0, padding, start, s, end, e);
				// Extents are copied after create because create starts them unbounded.
				entry.upperExtent = upper;
				entry.lowerExtent = lower;
				entryMap.put( group, entry );
				if (entry.side == 3)
					positiveItems.add(entry);
				else
					otherItems.add(entry);
			}
		}

		leftItems = new LayoutItem[ positiveItems.size() ];
		rightItems = new LayoutItem[ otherItems.size() ];

		// minStart and maxEnd span all items and fix the reach of the default envelope segments.
		minStart = Double.MAX_VALUE;
		maxEnd = -Double.MAX_VALUE;
		for (int i = positiveItems.size() - 1; i >= 0; --i)
		{
			LayoutItem item = (LayoutItem)positiveItems.get(i);
			maxEnd = Math.max( maxEnd, item.end );
			minStart = Math.min( minStart, item.start );
			leftItems[i] = item;
		}
		for (int i = otherItems.size() - 1; i >= 0; --i)
		{
			LayoutItem item = (LayoutItem)otherItems.get(i);
			maxEnd = Math.max( maxEnd, item.end );
			minStart = Math.min( minStart, item.start );
			rightItems[i] = item;
		}
		// The comparator order is refined below by the before and after keys.
		Arrays.sort(leftItems, comparator);
		Arrays.sort(rightItems, comparator);

		// A left item with a beforeKey moves to the index of the earlier item whose key is the
		// same object (compared by reference). For example, [A,B,C] where C refers to A becomes
		// [C,A,B].
		for (int i = 0; i < leftItems.length; ++i)
		{
			if (leftItems[i].beforeKey != null)
			{
				// Move the item in front of the item its key refers to.
				LayoutItem item = leftItems[i];
				for (int k = i - 1; k >= 0; --k)
				{
					if (leftItems[k].key == item.beforeKey)
					{
						for (int m = i; m > k; --m)
							leftItems[m] = leftItems[m - 1];
						leftItems[k] = item;
						// Setting i to k makes the loop's increment continue with the displaced
						// item, so it is checked again.
						i = k;
						break;
					}
				}
			}
		}

		// Items with an afterKey follow the item they refer to.
		LinkedNodeList sortedList = new LinkedNodeList();
		// Items with an afterKey leave the list and hang under the referenced item. getItem must
		// find that item.
		for (int i = 0; i < leftItems.length; ++i)
		{
			if (leftItems[i].afterKey != null)
			{
				LayoutItem item = getItem( leftItems[i].afterKey );
				if (item.children == null)
					item.children = new LinkedNodeList();
				item.children.add(leftItems[i]);
			}
			else
				sortedList.add(leftItems[i]);
		}
		ListCell curr = sortedList.headNode();
		while (curr != null)
		{
			LayoutItem item = (LayoutItem)curr.value();
			if (item.children != null)
			{
				// pollLast followed by insertAfter keeps the children's order. For a parent P with
				// children [x,y], the list becomes P, x, y. Inserted children are visited too, so
				// chains of references nest.
				while (!item.children.isEmpty())
					sortedList.insertAfter(item.children.pollLast(), curr);
			}
			curr = curr.next();
		}
		int pos = 0;
		curr = sortedList.headNode(); // reset
		while (curr != null)
		{
			LayoutItem item = (LayoutItem)curr.value();
			// Children lists are cleared so the next layout() starts empty.
			item.children = null;
			leftItems[pos] = item;
			curr = curr.next();
			pos++;
		}

		// The right side uses the keys the other way round: afterKey moves an item forward, and
		// beforeKey attaches it as a child.
		for (int i = 0; i < rightItems.length; ++i)
		{
			if (rightItems[i].afterKey != null)
			{
				// Move the item in front of the item its key refers to.
				LayoutItem item = rightItems[i];
				for (int k = i - 1; k >= 0; --k)
				{
					if (rightItems[k].key == item.afterKey)
					{
						for (int m = i; m > k; --m)
							rightItems[m] = rightItems[m - 1];
						rightItems[k] = item;
						i = k;
						break;
					}
				}
			}
		}

		sortedList = new LinkedNodeList();
		for (int i = 0; i < rightItems.length; ++i)
		{
			if (rightItems[i].beforeKey != null)
			{
				LayoutItem item = getItem( rightItems[i].beforeKey );
				if (item.children == null)
					item.children = new LinkedNodeList();
				item.children.add(rightItems[i]);
			}
			else
				sortedList.add(rightItems[i]);
		}
		curr = sortedList.headNode();
		while (curr != null)
		{
			LayoutItem item = (LayoutItem)curr.value();
			if (item.children != null)
			{
				while (!item.children.isEmpty())
					sortedList.insertAfter(item.children.pollLast(), curr);
			}
			curr = curr.next();
		}
		pos = 0;
		curr = sortedList.headNode(); // reset
		while (curr != null)
		{
			LayoutItem item = (LayoutItem)curr.value();
			item.children = null;
			rightItems[pos] = item;
			curr = curr.next();
			pos++;
		}

		// Upper-envelope heights are stored negated so the left items can be placed by the same
		// upward rule. The callers negate the positions back.
		leftEnvelopeList = new LinkedNodeList();
		if (upperEnvelope != null)
		{
			Geometry geo = upperEnvelope.firstGeometry();
			// If the profile starts after minStart, a cap segment is added so the list covers
			// every item.
			if (upperEnvelope.centerAt(geo) > minStart)
				leftEnvelopeList.addFirst( new Segment(this, minStart, -upperBound, 0, offset, false) );
			geo = upperEnvelope.firstGeometry();
			while (geo != null)
			{
				final double h2 = upperEnvelope.heightAt(geo), center = upperEnvelope.centerAt(geo);
				// An unbounded profile height becomes -upperBound.
				final double height = h2 == Double.MAX_VALUE ? -upperBound : -h2;
				leftEnvelopeList.addLast(new Segment(this, center, height, 0, offset, false));
				geo = upperEnvelope.nextGeometry(geo);
			}
			geo = upperEnvelope.lastGeometry();
			if (upperEnvelope.centerAt(geo) < maxEnd)
				leftEnvelopeList.addLast( new Segment(this, maxEnd, -upperBound, 0, offset, false) );
		}
		else
		{
			// Without a profile, two segments at the unbounded level span [minStart, maxEnd].
			leftEnvelopeList.addFirst( new Segment(this, minStart, -upperBound, 0, offset, false) );
			leftEnvelopeList.addLast(new Segment(this, maxEnd, -upperBound, 0, offset, false));
		}

		rightEnvelopeList = new LinkedNodeList();
		if (lowerEnvelope != null)
		{
			Geometry geo = lowerEnvelope.firstGeometry();
			if (lowerEnvelope.centerAt(geo) > minStart)
				rightEnvelopeList.addFirst( new Segment(this, minStart, lowerBound, 0, offset, false) );
			geo = lowerEnvelope.firstGeometry();
			while (geo != null)
			{
				final double h2 = lowerEnvelope.heightAt(geo), center = lowerEnvelope.centerAt(geo);
				// A profile height of -Double.MAX_VALUE becomes lowerBound.
				final double height = h2 == -Double.MAX_VALUE ? lowerBound : h2;
				rightEnvelopeList.addLast(new Segment(this, center, height, 0, offset, false));
				geo = lowerEnvelope.nextGeometry(geo);
			}
			geo = lowerEnvelope.lastGeometry();
			if (lowerEnvelope.centerAt(geo) < maxEnd)
				rightEnvelopeList.addLast( new Segment(this, maxEnd, lowerBound, 0, offset, true) );
		}
		else
		{
			rightEnvelopeList.addFirst( new Segment(this, minStart, lowerBound, 0, offset, true) );
			rightEnvelopeList.addLast(new Segment(this, maxEnd, lowerBound, 0, offset, true));
		}
    }

	/**
	 * Walks both segment lists in order of position and takes, for each pair, the larger padding
	 * minus the gap between the left list's mirrored edge and the right list's top. For example,
	 * an upper height of 20 is stored as -20 and gives an edge of 20. A right segment with height
	 * 12 and half width 3 has its top at 15. The gap is 5, so padding 10 gives 5.
	 */
	public final double computeExtent()
	{
		final double min = maxSpread;
		final LinkedNodeList rightList = rightEnvelopeList, leftList = leftEnvelopeList;
        ListCell currRight = rightList.headNode(), currLeft = leftList.headNode();
		double extent = -Double.MAX_VALUE;
		while (currRight != null && currLeft != null)
		{
			Segment right = (Segment)currRight.value(), left = (Segment)currLeft.value();

			final double centerLeft, centerRight;
			centerRight = right.height + right.halfWidth;
			centerLeft = -(left.height + left.halfWidth);
			final double gap = centerLeft - centerRight;

			final double diff = Math.max(right.padding, left.padding) - gap;
			extent = Math.max( extent, diff );

			// The list whose next segment has the smaller position advances; the left list
			// advances when the two positions are equal.
			if (currRight.next() != null && currLeft.next() != null)
			{
				right = (Segment)currRight.next().value();
				left = (Segment)currLeft.next().value();
				if (right.position < left.position)
					currRight = currRight.next();
				else
					currLeft = currLeft.next();
			}
			else if (currLeft.next() != null)
				currLeft = currLeft.next();
			else if (currRight.next() != null)
				currRight = currRight.next();
			else
				currLeft = currRight = null;
		}

		// The result is never below maxSpread, and -Double.MAX_VALUE is reported as 0.
		if ((extent = Math.max(min, extent)) == -Double.MAX_VALUE)
			extent = 0;
		return extent;
	}

	/**
	 * Places the upper items if both flags are false, otherwise the lower items
	 * of the side the flags select.
	 */
	public final void reposition( boolean integerOffsets, boolean dir )
	//-----------------------------------------------------------------
	{
		if (integerOffsets || dir)
		{
			// The flags map to side codes as in LayoutItem.create: (true,true) gives 0,
			// (true,false) gives 2 and (false,true) gives 1. Only right items of that code are
			// placed.
			final byte side = integerOffsets ? (dir ? (byte)0 : (byte)2) :
					(dir ? (byte)1 : (byte)3);
			LayoutItem items[] = rightItems;
			for (int i = 0; i < items.length; ++i)
			{
				if (items[i].side == side)
					placeItem( rightEnvelopeList, items[i] );
			}
		}
		else
		{
			LayoutItem items[] = leftItems;
			for (int i = 0; i < leftItems.length; ++i)
			{
				LayoutItem orig = items[i];

				// Flip it to the positive.
				final double oldUpper = orig.upperExtent, oldLower = orig.lowerExtent;
				// Extents are swapped and negated for the mirrored frame. For example, upper 4 and
				// lower 20 become lower -4 and upper -20.
				orig.lowerExtent = -oldUpper;
				orig.upperExtent = -oldLower;

				placeItem( leftEnvelopeList, orig );
				// Negating turns the placed value back into a real position.
				orig.position = -orig.position;

				// Restore the extents.
				orig.upperExtent = oldUpper;
				orig.lowerExtent = oldLower;
			}
		}
	}

    /**
     * Builds the envelopes and places all items.
     */
    public final void layoutAll()
	//---------------------------
    {
		// layout() must come first because it builds the arrays and lists that placement rewrites.
		// computeExtent runs once both sides are placed.
		layout();
        LayoutItem items[] = leftItems;
		for (int i = 0; i < leftItems.length; ++i)
		{
			LayoutItem orig = items[i];

			// Flip it to the positive.
			final double oldUpper = orig.upperExtent, oldLower = orig.lowerExtent;
			orig.lowerExtent = -oldUpper;
			orig.upperExtent = -oldLower;

			placeItem( leftEnvelopeList, orig );
			orig.position = -orig.position;

			// Restore the extents.
			orig.upperExtent = oldUpper;
			orig.lowerExtent = oldLower;
		}
   		items = rightItems;
		for (int i = 0; i < rightItems.length; ++i)
			placeItem( rightEnvelopeList, items[i] );

		maxSpread = Math.max(maxSpread, computeExtent());
    }

	public final double upperClearance( double start, double end, double defaultGap )
	//-------------------------------------------------------------------------
	{
		// Measures the right list over [start, end) with no extra gap beyond segment padding.
		return clearanceAt( rightEnvelopeList, start, end, 0 );
	}

	public final double lowerClearance( double start, double end, double defaultGap )
	//-------------------------------------------------------------------------
	{
		// The left list is mirrored, so its clearance is negated back into real coordinates.
		return -clearanceAt( leftEnvelopeList, start, end, 0 );
	}

	/**
	 * Requires a non-empty list. It takes the level of the segment covering start, then the
	 * maximum height plus padding over every segment before end. If no segment lies past start, it
	 * returns NaN.
	 */
	private static double clearanceAt( LinkedNodeList list, double start, double end, double defaultGap )
    //-----------------------------------------------------------------------------------------------------------
	{
        final Segment first = (Segment)list.peekFirst();

		// Iterate over the segments.
		Segment prev = first;
		ListCell curr = list.headNode().next();
		while (curr != null)
		{
			final Segment next = (Segment)curr.value();
			if (next.position > start)
			{
				// prev is the last segment at or before start, so its level holds at start.
				final double above = prev.height + Math.max(prev.padding, defaultGap);
				// Scan to the end while updating.
				double d = above;
				while (curr != null)
				{
					final Segment lower = (Segment)curr.value();
					if (lower.position >= end)
						break;
					d = Math.max( d, lower.height + Math.max(lower.padding, defaultGap) );
					curr = curr.next();
				}
				return d;
			}
			prev = next;
			curr = curr.next();
		}

		return Double.NaN;
    }

	/**
	 * Moves the upper envelope and the placed upper items by the given amount.
	 */
	public final void shift( double amt )
	//-----------------------------------
	{
		// Zero is a no-op. Otherwise the profile, the placed side-3 positions and the mirrored
		// left heights all move together.
		if (amt == 0.0)
			return;
		if (upperEnvelope != null)
			upperEnvelope.translate(amt);
        for (int i = positiveItems.size() - 1; i >= 0; --i)
		{
			LayoutItem entry = (LayoutItem)positiveItems.get(i);
			if (!Double.isNaN(entry.position))
				entry.position += amt;
        }
		for (ListCell curr = leftEnvelopeList.headNode(); curr != null; curr = curr.next())
		{
			((Segment)curr.value()).height -= amt;
		}
	}

	public final double positionOf( Object key )
	//------------------------------------------
	{
		// A key without its own entry is resolved through its group's merged entry, which exists
		// only after layout().
		LayoutItem entry = (LayoutItem)entryMap.get(key), ref = entry;
		if (entry == null)
		{
			key = keyToGroup.get(key);
			if (key == null)
				throw new IllegalArgumentException("No such key registered!");
			ref = (LayoutItem)entryMap.get( key );
		}
		double position = ref.position;
		// Items that are unplaced, or skipped as too short, report defaultValue.
		return Double.isNaN(position) ? defaultValue : position;
	}

	public final double positionOfGroup( Object key )
	//-----------------------------------------------
	{
		// The group object maps to its list, which is the key of the merged entry. An unknown
		// group normally ends in IllegalArgumentException.
		key = groupByKey.get( key );
		return positionOf( key );
	}

	public void markDirty( boolean marked )
	//-------------------------------------
	{

		// Sets the flag that lets placeItem skip items shorter than minSpan.
		ignoreTiny = marked;
	}

	private void placeItem( LinkedNodeList envelope, LayoutItem item )
	//---------------------------------------------------------------------------------
	{
		// With minSpan 0.5, an item [3, 3.4] gets NaN and leaves the envelope unchanged.
		if (ignoreTiny && Math.abs(item.end - item.start) < minSpan)
		{
			item.position = Double.NaN;
			return;
		}

		// Insert a segment at the item's start, remove the envelope segments the item
		// covers and place the item above the highest segment it overlaps.

		Segment prev, curr;
		LayoutItem ll = item;
		// These are placeholders. Only their flags and the node position are used before the real
		// segments replace them.
		final Segment center = new Segment(this, ll.start, 0, ll.halfWidth, ll.padding,
				ll.side == 0 || ll.side == 2);
		final Segment lower = new Segment(this, ll.end, 0, ll.halfWidth, ll.padding,
				ll.side == 1 || ll.side == 0);

		ListCell currNode = envelope.headNode();
		curr = (Segment)currNode.value();

		// result collects the highest top plus padding that the item must clear.
		double result = curr.height + curr.halfWidth + Math.max(curr.padding, ll.padding);
		prev = curr;
		// Skips segments ending before the item's left edge. result is overwritten, not maximised,
		// so only the last skipped segment counts. This relies on a later segment existing, which
		// the caps at maxEnd provide.
		while (ll.start - ll.halfWidth > curr.position + curr.halfWidth)
		{
			result = curr.height + curr.halfWidth + Math.max(curr.padding, ll.padding);
			prev = curr;
			currNode = currNode.next();
			curr = (Segment)currNode.value();
		}

		// upperExtent acts as a floor on the placement height.
		result = Math.max(result, ll.upperExtent);

		while (currNode != null)
		{
			if (ll.start <= curr.position)
				break;
			else
			{
				double z = curr.height + curr.halfWidth + Math.max(curr.padding, ll.padding);
				result = Math.max(result, z);
				prev = curr;
				currNode = currNode.next();
				curr = (Segment)currNode.value();
			}
		}

		// The placeholder goes before the first segment at or after start.
		final ListCell leftNode = envelope.insertBefore( center, currNode );

		// Remove the segments below the item.
		while (ll.end >= curr.position)
		{
			// prev ends as the last segment removed, and its level resumes after the item's end.
			prev = curr;
			double tail = curr.padding;
			double z = curr.height + curr.halfWidth + Math.max(tail, ll.padding);
			result = Math.max(z, result);
			envelope.unlink(currNode);
			currNode = currNode.next();
			if (currNode != null)
				curr = (Segment)currNode.value();
			else
				break;
		}

		// Segments the item's width still reaches.
		while (currNode != null && ll.end + ll.halfWidth > curr.position - curr.halfWidth)
		{
			// These segments stay in the list; they only raise result because the item's half
			// width reaches them.
			double tail = curr.padding;
			double z = curr.height + curr.halfWidth + Math.max(tail, ll.padding);
			result = Math.max(z, result);
			currNode = currNode.next();
			if (currNode != null)
				curr = (Segment)currNode.value();
			else
				break;
		}

		// Close neighbours of the inserted segment are taken into account as well.
		if (leftNode.prev() != null && ((Segment)leftNode.prev().value()).position + scale > ll.start &&
				((Segment)leftNode.prev().value()).anchor != center.anchor && leftNode.prev().prev() != null)
		{
			// A segment just before start that lies within scale and has a different flag also
			// lets the segment before it count.
			final Segment farBefore = (Segment)leftNode.prev().prev().value();
			double z = farBefore.height + farBefore.halfWidth + Math.max(farBefore.padding, ll.padding);
			result = Math.max(z, result);
		}
		if (leftNode.next() != null && ((Segment)leftNode.next().value()).position - scale < ll.end &&
				((Segment)leftNode.next().value()).anchor != lower.anchor)
		{
			// The same check applies to the segment right after the item when it lies within scale
			// of end.
			final Segment afterLeft = (Segment)leftNode.next().value();
			double z = afterLeft.height + afterLeft.halfWidth + Math.max(afterLeft.padding, ll.padding);
			result = Math.max(z, result);
		}

		// Worked example: segments at 0 and 100 with height 0, and an item [10,30] with half width
		// 2 and padding 5. This gives result 5 and newPos 7, and the list becomes 0(0), 10(7),
		// 30(0), 100(0).
		double moveBy = result;
		final double newPos = moveBy + ll.halfWidth;

		// The new segment's top lies at newPos plus halfWidth. The segment inserted after it
		// restores prev's level at end.
		leftNode.setValue( new Segment(this, ll.start, newPos, ll.halfWidth, ll.padding,
				ll.side == 2 || ll.side == 0) );
		// The segment after the item takes the values of the last segment passed.
		envelope.insertAfter( new Segment(this, ll.end, prev.height, prev.halfWidth, prev.padding,
				ll.side == 0 || ll.side == 1), leftNode );

		double centralPos = newPos;
		ll.position = newPos;

		// lowerExtent is unbounded by default, so only items whose lowerExtent was set raise
		// maxSpread here.
		if (centralPos - ll.lowerExtent > maxSpread)
			maxSpread = Math.max(maxSpread, centralPos - ll.lowerExtent);

		maxExtent = Math.max(maxExtent, centralPos);
	}

}
