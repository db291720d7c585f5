package unnamed;

import java.util.Comparator;

final class SecondaryOrderComparator implements Comparator
{
	public final int compare(Object a, Object b)
	{
		final PortAssignment i = (PortAssignment) a,
				i2 = (PortAssignment) b;

		// Side indices are compared only when the sides differ.
		if (i == i2)
		{
			return 0;
		}

		final int so1 = PortOptimizer.sideIndex(1, 2, 1, 8, 4, 2, i),
				so2 = PortOptimizer.sideIndex(1, 2, 1, 8, 4, 2, i2);

		int k = 0;

		if (i.getSide() != i2.getSide())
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
			if (i.isFixed())
			{
				if (i2.isFixed())
				{
					final double r;
					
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
