package unnamed;

import java.util.Comparator;

/**
 * Orders items by side code first, then by a rule for each code. Containment and overlap decide
 * before plain start/end order. The owner is not kept.
 */
final class ItemComparator implements Comparator
//========================
{
	ItemComparator( TimelineLayout owner )
	{
	}

	public final int compare(Object o1, Object o2)
	//--------------------------------------------
	{
		LayoutItem start = (LayoutItem)o1, other = (LayoutItem)o2;
		if (start.side == other.side)
		{
			// Each side code has its own order.
			switch (start.side)
			{
				// Side 0: an item strictly inside another sorts first, and an item covering the
				// other sorts after it.
				case 0:
				{
					if (start.start > other.start && start.end < other.end)
						return -1;
					if (start.start <= other.start && start.end >= other.end)
						return 1;
					if (start.end < other.start)
						return -1;
					if (start.end >= other.start)
						return 1;
					break;
				}
				case 2:
				{
					if (start.start > other.start && start.end > other.end)
						return -1;
					if (start.start <= other.start && start.end <= other.end)
						return 1;
					if (start.start == other.start)
					{
						if (start.end > other.end)
							return -1;
						else
							return 1;
					}
					else if (start.end == other.end)
					{
						if (start.start > other.start)
							return -1;
						else
							return 1;
					}
					if (start.start <= other.start)
						return -1;
					else
						return 1;
				  	}
				  // Side 3: a containing item sorts after the contained one, and disjoint items
				  // sort by position.
				  case 3:
				  {
					if (start.start < other.start && start.end > other.end)
						return 1;
					if (start.start > other.start && start.end < other.end)
						return -1;
					if (start.end < other.start)
						return -1;
					if (other.end < start.start)
						return 1;
					break;
				  }
				  case 1:
				  {
					if (start.start < other.start && start.end < other.end)
						return -1;
					if (start.start >= other.start && start.end >= other.end)
						return 1;
					if (start.start == other.start)
					{
						if (start.end < other.end)
							return -1;
						else
							return 1;
					}
					else if (start.end == other.end)
					{
						if (start.start < other.start)
							return -1;
						else
							return 1;
					}

					if (start.start >= other.start)
						return -1;
					else
						return 1;
				}
			}
		}
		else
			return start.side - other.side;

		// And if nothing else applies, compare by start, then by end.
		final double d = (start.start - other.start);
		if (d == 0)
		{
			final double d2 = (start.end - other.end);
			if (d2 == 0)
			{
				final double d3 = (start.start - other.start);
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
