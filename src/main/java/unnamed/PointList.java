/*
 * A resizable list of points that can be built from an array; translate moves every point by
 * replacing each element with a shifted copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class PointList extends ArrayList<Point2>
{
	public PointList()
	{
		super();
	}

	public PointList(int size)
	{
		super(size);
	}

	public PointList(Point2[] list)
	{
		super(Arrays.asList(list));
	}

	public final void translate(Vector2D delta)
	{
		final int n = size();
		for (int i = 0; i < n; ++i)
		{
			set(i, get(i).plus(delta));
		}
	}
}
