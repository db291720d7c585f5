package unnamed;

import java.util.Comparator;

final class SecondaryOrderComparator implements Comparator
{
	public final int compare(Object a, Object b)
	{
		final PortAssignment first = (PortAssignment) a,
				second = (PortAssignment) b;

		// Side indices are compared only when the sides differ.
		if (first == second)
		{
			return 0;
		}

		final int so1 = PortOptimizer.sideIndex(1, 2, 1, 8, 4, 2, first),
				so2 = PortOptimizer.sideIndex(1, 2, 1, 8, 4, 2, second);

		int k = 0;

		if (first.getSide() != second.getSide())
		{
			k = so1 - so2;
		}

		if (k != 0)
		{
			return k;
		}
		else
		{
			// If either arc is not fixed the result is 0, so fixed arcs are not moved ahead here.
			if (first.isFixed())
			{
				if (second.isFixed())
				{
					final double r;
					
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
					return 0;
				}
			}
			else
			{
				return 0;
			}
		}
	}


}
