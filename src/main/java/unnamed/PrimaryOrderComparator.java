package unnamed;

import java.util.Comparator;

final class PrimaryOrderComparator implements Comparator
{
	public final int compare(Object a, Object b)
	{
		final PortAssignment i = (PortAssignment) a,
				i2 = (PortAssignment) b;
		
		// Arcs on the same side always compare equal. Otherwise side indices decide, and on a tie
		// fixed arcs come first.
		if (i == i2)
		{
			return 0;
		}

		if (i.getSide() != i2.getSide())
		{
			final int so1 = PortOptimizer.sideIndex(2, 1, 2, 8, 4, 1, i),
					so2 = PortOptimizer.sideIndex(2, 1, 2, 8, 4, 1, i2);
			
			if (so1 == so2)
			{
				if (i.isFixed() && i2.isFixed())
				{
					final double r;
					
					// Index 0 sorts by descending x, 1 by descending y, 3 by ascending y, and any
					// other index by ascending x.
					switch (so1)
					{
						case 0: 
							r = i2.getX() - i.getX();
							break;
						case 1: 
							r = i2.getY() - i.getY();
							break;
						case 3: 
							r = i.getY() - i2.getY();
							break;
						default : 
							r = i.getX() - i2.getX();
					}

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
					if (i.isFixed())
					{
						return -1;
					}
					else if (i2.isFixed())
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
				return so1 - so2;
			}
		}
		else
		{
			return 0;
		}
	}
}
