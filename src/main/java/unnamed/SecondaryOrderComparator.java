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

		if (i.side() != i2.side())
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
			if (i.fixed())
			{
				if (i2.fixed())
				{
					final double r;
					
					switch (so1)
					{
						case 0: 
							r = i2.x() - i.x();
							break;
						case 1: 
							r = i2.y() - i.y();
							break;
						case 3: 
							r = i.y() - i2.y();
							break;
						default : 
							r = i.x() - i2.x();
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
