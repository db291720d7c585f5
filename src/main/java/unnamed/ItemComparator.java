/*
 * Orders LayoutItem values for sorting. Items with different side codes sort by ascending side.
 * Items that share a side use a nesting-and-overlap order that is different for each side code.
 * Items of side 3 that no branch settles fall through to the final comparison by start and then by
 * end.
 */
package unnamed;

import java.util.Comparator;

final class ItemComparator implements Comparator
//========================
{
	ItemComparator( TimelineLayout owner )
	{
	}

	public final int compare(Object o1, Object o2)
	//--------------------------------------------
	{
		LayoutItem item = (LayoutItem)o1, other = (LayoutItem)o2;
		// With different sides, the byte difference decides the order: side 1 against side 3 gives
		// -2, so side 1 sorts first.
		if (item.side == other.side)
		{
			// Each side code has its own order.
			switch (item.side)
			{
				// For side 0, an item nested strictly inside the other comes first and an item
				// covering the other comes after. Otherwise an item ending before the other starts
				// comes first, and any other overlap puts it after.
				case 0:
				{
					if (item.start > other.start && item.end < other.end)
						return -1;
					if (item.start <= other.start && item.end >= other.end)
						return 1;
					if (item.end < other.start)
						return -1;
					if (item.end >= other.start)
						return 1;
					break;
				}
				case 2:
				{
					if (item.start > other.start && item.end > other.end)
						return -1;
					if (item.start <= other.start && item.end <= other.end)
						return 1;
					if (item.start == other.start)
					{
						if (item.end > other.end)
							return -1;
						else
							return 1;
					}
					else if (item.end == other.end)
					{
						if (item.start > other.start)
							return -1;
						else
							return 1;
					}
					if (item.start <= other.start)
						return -1;
					else
						return 1;
				  	}
				  // For side 3, an item covering the other comes after and a nested item comes
				  // first. Disjoint items keep line order, and partial overlaps reach the
				  // fallback.
				  case 3:
				  {
					if (item.start < other.start && item.end > other.end)
						return 1;
					if (item.start > other.start && item.end < other.end)
						return -1;
					if (item.end < other.start)
						return -1;
					if (other.end < item.start)
						return 1;
					break;
				  }
				  // Side 1 mirrors side 2: an item that starts and ends earlier comes first, and
				  // of a nested pair the inner item comes first.
				  case 1:
				  {
					if (item.start < other.start && item.end < other.end)
						return -1;
					if (item.start >= other.start && item.end >= other.end)
						return 1;
					if (item.start == other.start)
					{
						if (item.end < other.end)
							return -1;
						else
							return 1;
					}
					else if (item.end == other.end)
					{
						if (item.start < other.start)
							return -1;
						else
							return 1;
					}

					if (item.start >= other.start)
						return -1;
					else
						return 1;
				}
			}
		}
		else
			return item.side - other.side;

		// And if nothing else applies, compare by start, then by end.
		final double d = (item.start - other.start);
		// Equal starts fall back to ascending end, and equal start and end give 0.
		if (d == 0)
		{
			final double d2 = (item.end - other.end);
			if (d2 == 0)
			{
				final double d3 = (item.start - other.start);
				if (d3 > 0)
					return -1;
				else if (d3 < 0)
					return 1;
				else
					return 0;
			}
			else if (d2 > 0)
				return 1;
			else
				return -1;
		}
		else if (d > 0)
			return 1;
		return -1;
	}
}
