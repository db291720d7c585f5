/*
 * Orders PortAssignment objects by the side index from PortOptimizer.sideIndex, using one fixed
 * set of arguments. Assignments with equal getSide() compare equal. When different sides map to
 * the same index, fixed assignments come before unfixed ones. Two fixed ones are ordered by a
 * coordinate whose direction depends on that index.
 */
package unnamed;

import java.util.Comparator;

final class PrimaryOrderComparator implements Comparator
{
	public final int compare(Object a, Object b)
	{
		final PortAssignment first = (PortAssignment) a,
				second = (PortAssignment) b;
		
		if (first == second)
		{
			return 0;
		}

		if (first.getSide() != second.getSide())
		{
			final int so1 = PortOptimizer.sideIndex(2, 1, 2, 8, 4, 1, first),
					so2 = PortOptimizer.sideIndex(2, 1, 2, 8, 4, 1, second);
			
			if (so1 == so2)
			{
				if (first.isFixed() && second.isFixed())
				{
					final double r;
					
					// Index 0 sorts by descending x, 1 by descending y, 3 by ascending y, and any
					// other by ascending x; with index 0, first.x 5 and second.x 2 give r = -3, so
					// first sorts earlier.
					switch (so1)
					{
						case 0: 
							r = second.getX() - first.getX();
							break;
						case 1: 
							r = second.getY() - first.getY();
							break;
						case 3: 
							r = first.getY() - second.getY();
							break;
						default : 
							r = first.getX() - second.getX();
					}

					// The sign of the double is mapped to -1, 0 or 1 instead of casting it, since
					// a difference such as 0.4 would truncate to 0.
					if (r > 0)
					{
						return 1;
					}
					else if (r < 0)
					{
						return -1;
					}
					else 
					{
						return 0;
					}
				}
				else
				{
					if (first.isFixed())
					{
						return -1;
					}
					else if (second.isFixed())
					{
						return 1;
					}
					else
					{
						return 0;
					}
				}
			}
			else
			{
				// Different indices decide the order directly, so a lower side index sorts first.
				return so1 - so2;
			}
		}
		else
		{
			return 0;
		}
	}
}
