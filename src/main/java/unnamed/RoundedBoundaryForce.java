package unnamed;

/**
 * Force that keeps nodes inside a rectangle. Nodes closer to an edge than the
 * falloff distance are pushed back, corners are rounded. As a layout step it
 * moves all nodes so that their average lies on the center of the rectangle.
 */
public final class RoundedBoundaryForce implements LayoutStep,ForceModel
{
	private double x;
	private double y;
	private double width;
	private double height;
	/**
	 * With the defaults, the corner rounding radius is 50 * 0.5 = 25.
	 */
	private double falloff = 50.0;
	private double cornerFraction = 0.5;
	/**
	* Center of the bounds, cached when the bounds are set.
	*/
	private double centerX = x + (width / 2);
	private double centerY = y + (height / 2);

	/**
	 * Width and height stay 0 here, so the force returns its input unchanged and the center is (0,
	 * 0).
	 */
	public RoundedBoundaryForce()
	{
	}

	/**
	* Constructs this force generator with its initial bounds.
	*/
	public RoundedBoundaryForce(double x,double y,double width,double height,double falloff)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// The center has to be set again because the field initializers ran while the bounds were
		// still 0.
		centerX = x + (width / 2);
		centerY = y + (height / 2);
		this.falloff = falloff;
	}

	/**
	 * Writes into result and returns that same object.
	 */
	public final Vector3 apply(LayoutNode item,LayoutContext2 ctx,Vector3 result)
	{
		// A zero or negative size disables the force and returns result unchanged.
		if (width <= 0 || height <= 0)
			return result;

		Vector3 position = item.getPosition();

		double centerHorizontal = centerX;
		double centerVertical = centerY;
		// Half extents of the inner area where no force acts. For width 300 and falloff 50 this is
		// 100 on each side of the center. It is negative when a side is under twice the falloff.
		double shallowBefore = (width - (2 * falloff)) / 2;
		double shallowAbove = (height - (2 * falloff)) / 2;

		// offsets of the center from the node
		double x = centerHorizontal - position.getX();
		double y = centerVertical - position.getY();
		// beyond the inner margin in both directions: corner force
		if (-x > shallowBefore && -y > shallowAbove)
		{
			double extendX = centerHorizontal + shallowBefore;
			double extendY = centerVertical + shallowAbove;
			// a and b are how far the node is past the inner corner on each axis, both positive
			// here.
			double a = position.getX() - extendX;
			double b = position.getY() - extendY;
			computeCornerForce(a,b,result);
			return result;
		}
		// The other three corners mirror their offsets into the first corner's frame, then flip
		// the signs of the result back.
		if (x > shallowBefore && -y > shallowAbove)
		{
			double extendX = centerHorizontal - shallowBefore;
			double extendY = centerVertical + shallowAbove;
			double a = -position.getX() + extendX;
			double b = position.getY() - extendY;
			computeCornerForce(a,b,result);
			result.setX(-result.getX());
			return result;
		}
		if (x > shallowBefore && y > shallowAbove)
		{
			double extendX = centerHorizontal - shallowBefore;
			double extendY = centerVertical - shallowAbove;
			double a = -position.getX() + extendX;
			double b = -position.getY() + extendY;
			computeCornerForce(a,b,result);
			result.setX(-result.getX());
			result.setY(-result.getY());
			return result;
		}
		if (-x > shallowBefore && y > shallowAbove)
		{
			double extendX = centerHorizontal + shallowBefore;
			double extendY = centerVertical - shallowAbove;
			double a = position.getX() - extendX;
			double b = -position.getY() + extendY;
			computeCornerForce(a,b,result);
			result.setY(-result.getY());
			return result;
		}

		// Only one axis is out of the inner area. The first axis found out of range returns at
		// once and leaves the other component as it was passed in. Being 25 past the margin with
		// falloff 50 gives 0.5.
		if (x > 0)
		{
			if (x > shallowBefore)
			{
				// The sign points back toward the center: a node left of the inner area gets a
				// positive x.
				result.setX((x - shallowBefore) / falloff);
				return result;
			}
			result.setX(0);
		}
		else
		{
			if (-x > shallowBefore)
			{
				result.setX((x + shallowBefore) / falloff);
				return result;
			}
			result.setX(0);
		}

		if (y > 0)
		{
			if (y > shallowAbove)
			{
				result.setY((y - shallowAbove) / falloff);
				return result;
			}
			result.setY(0);
		}
		else
		{
			if (-y > shallowAbove)
			{
				result.setY((y + shallowAbove) / falloff);
				return result;
			}
			result.setY(0);
		}

		return result;
	}

	/**
	 * Offsets x and y are measured past the inner corner on each axis. The rounding radius is
	 * falloff * cornerFraction, which is 25 with the defaults.
	 */
	private void computeCornerForce(double x, double y, Vector3 result)
	{
		double forceX = 0;
		double forceY = 0;
		double extendLimit = falloff * cornerFraction;
		// determine the constraint boundary we are beyond
		if (((x - extendLimit) >= y))
			forceX = -(x / falloff);
		else if (((y - extendLimit) >= x))
			forceY = -(y / falloff);
		else if (x < extendLimit && y < extendLimit && Math.sqrt(x*x + y*y) <= extendLimit)
		{
			// inside the rounded corner: push straight back along the offset
			forceX = -(x / falloff);
			forceY = -(y / falloff);
		}
		else
		{
			// common value on the diagonal that both components are pushed towards
			double diagonal = (x + y) / 2 - Math.sqrt(extendLimit * extendLimit - (x - y) * (x - y) / 2) * 0.7071067811865476;
			double normalizer = (diagonal + extendLimit) / (falloff * extendLimit);
			forceX = (diagonal - x) * normalizer;
			forceY = (diagonal - y) * normalizer;
		}
		result.setX(forceX);
		result.setY(forceY);
	}

	/**
	 * Moves the whole island so that its average lands on the center; relative positions stay the
	 * same.
	 */
	public final void apply(LayoutContext2 structure,LayoutGraph2 island)
	{
		// Both deltas are taken once before the loop, because every setX and setY shifts the
		// running average.
		double deltaX = centerX - island.getAverageX();
		double deltaY = centerY - island.getAverageY();
		yTreeNode nodes = island.getGraph().nodeCursor();
		while(nodes.hasNext())
		{
			LayoutNode node = island.findNode(nodes.currentNode());
			node.setX(node.getX() + deltaX);
			node.setY(node.getY() + deltaY);
			nodes.advance();
		}
	}
}
