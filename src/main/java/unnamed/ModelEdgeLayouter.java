package unnamed;

/**
 * Generates candidate label positions along a clipped edge path.
 */
public final class ModelEdgeLayouter implements PortPlacer
{ 
	// Sample distance
	private double pointSpacing = 1;
	// Convergence limit of the sample offset
	private double convergenceTolerance = 1;
	// Sample multiplication factor
	// (Used in implementation, but inaccessible via accessors)
	private double subdivisionFactor = 1;
	// Offset passed to the path clipping
	private double loopOffset = 9.125;
	// Layouter model
	private byte model;
		
	/**
	 * Default constructor, with model.
	 */
	public ModelEdgeLayouter(byte model)
	{
		this.model = model;
	}

	/**
	 * Default sample information for model 1.
	 */
	private final static SampleInfo defaultInfoPositive =
			new SampleInfo(0, 0, new YVector(0, 0), (byte) 2, 0);

	/**
	 * Default sample information for all other models.
	 */
	private final static SampleInfo defaultInfoNone =
			new SampleInfo(0, 0, new YVector(0, 0), (byte) 0, 0);

	/**
	 * {@inheritDoc}
	 */
	public final Object getContext() 
	{
		// Model 1 defaults to side mode 2; every other model defaults to side mode 0.
		return model == 1 ? defaultInfoPositive : defaultInfoNone;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final YPoint computePortPoint
	(
		Dimension2 size, 
		EdgeBends bends,
		NodeBox source,
		NodeBox target, 
		Object model
	)
	{
		SampleInfo info;
		int index = (info = model != null ? (SampleInfo)model : (SampleInfo)getContext()).getIndex();
		byte side = info.getModel();
		double offset = info.getOffset();
		YVector matrix = info.getMatrix();
		// Get path
		YPointPath path = LayoutUtils.computeClippedPath(bends, source, target, loopOffset);
		PathCrossing crossing;
		// A segment index with no segment on the clipped path falls back to the source box's
		// top-left corner.
		if ((crossing = path.getSegment(index)) == null)
			return new YPoint(source.getX(), source.getY());
		YPoint p1 = crossing.startPoint();
		YPoint p2 = crossing.endPoint();
		// A segment of zero length gets a tiny direction from the center-to-center vector, so that
		// slope and offset math has a line to work on.
		if (crossing.position() == 0)
		{
			// In case of coincident backbone point
			double dx = source.getX() + source.getWidth() * 0.5 + bends.getSourcePoint().xCoord - (target.getX() + target.getWidth() * 0.5 + bends.getTargetPoint().xCoord);
			double dy = source.getY() + source.getHeight() * 0.5 + bends.getSourcePoint().yCoord - (target.getY() + target.getHeight() * 0.5 + bends.getTargetPoint().yCoord);
			// Avoid infinite lines in easy case
			if (dx == 0 && dy == 0)
				p2 = new YPoint(p1.xCoord * 0.000001, p1.yCoord);
			// Project onto unit line
			else
			{
				double length = Math.sqrt(dx * dx + dy * dy);
				dx *= 0.000001;
				dy *= 0.000001;
				p2 = new YPoint(p1.xCoord + dx / length, p1.yCoord + dy / length);
			}
		}
		// Get sample point on square
		YPoint sample = computeSamplePoint(offset, p1, p2, size, side);
		// Adjust matrix to final size and position
		return YPoint.add(YVector.translate(sample, matrix), p1);
	}

	/**
	 * {@inheritDoc}
	 */
	public final LinkedNodeList computePortPoints
	(
		EdgeRealizer realizer,
		EdgeBends bends,
		NodeBox source,
		NodeBox target
	)
	{
		// Pre-determine model edge faces
		byte[] sideModes;
		switch (model)
		{
		case 0:
			sideModes = new byte[] { 0 };
			break;
		case 1:
			sideModes = new byte[] { 3, 4 };
			break;
		default: 
			throw new IllegalArgumentException("Unknown model mode " + model);
		}
		// Retrieve dimensions
		Dimension2 size;
		double width = (size = realizer.getSize()).width();
		double height = size.height();
		// Storage
		LinkedNodeList list = new LinkedNodeList();
		// Construct clipped polyline
		YPointPath path = LayoutUtils.computeClippedPath(bends, source, target, loopOffset);
		PointCursor cursor;
		if (!(cursor = path.segmentIterator()).hasNext())
		{
			// Empty path: the sample is created but not added
			YPoint start = new YPoint(source.getX(), source.getY());
			// With an empty path, the method returns an empty list.
			new EdgeSample(start, size, realizer, null);
		}
		else
		{
			// Seed cluster into each segment
			double[] fractions = new double[path.size() - 1];
			double[] starts = new double[path.size() - 1];
			double totalLength = computeSegmentLengths(path, fractions, starts);
			// Walk the backbone
			int segIndex = 0;
			YPoint point = cursor.point();
			cursor.advance();
			while(cursor.hasNext())
			{
				// Determine line of direction
				YPoint from = point;
				double dx = (point = cursor.point()).getXCoord() - from.getXCoord();
				double dy = point.getYCoord() - from.getYCoord();
				double[] steps = computeSampleSteps(dx, dy, width, height);
				// Advanced sampling over possible directions
				for(int d = 0; d < sideModes.length; ++d)
				{
					// Check for no side
					boolean testSide = false;
					if (sideModes[d] == 0)
						testSide = true;
					// Compute initial offset matrix
					YVector offset = createOffsetMatrix(dx, dy, width, height, sideModes[d]);
					// Normalize orientation vector
					YVector normalized = YVector.normalized(offset);
					// Adapt distance
					normalized.scale(pointSpacing);
					// Convergence loop
					int iter = 0;
					do
					{
						++iter;
						// Iterate over all points on the line
						for(int t = 0; t < steps.length; ++t)
						{
							// Sliding line position
							double position;
							// Local sample, adjusted to center
							YPoint sample = YPoint.add(YVector.translate(computeSamplePoint(position = steps[t], from, point, size, sideModes[d]), normalized), from);
							// Full non-linear position
							double cost = starts[segIndex] / totalLength + position * fractions[segIndex];
							// All we need in the instantiation part
							SampleInfo model = new SampleInfo(segIndex, position, normalized, sideModes[d], cost);
							// Add to list
							list.add(new EdgeSample(sample, size, model, realizer, testSide));
						}
						// Sum up adjustment
						normalized.add(offset);
						// No dynamic placement allowed in none model
						if (!(YVector.sum(normalized, offset).length() < convergenceTolerance) || model == 0 || iter >= 5)
							break;
					}
					while(true);
				}
				cursor.advance();
				++segIndex;
			}
		}
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	public final Object computeLabelPlacement
	(
		YRectangle label,
		EdgeBends bends,
		NodeBox source,
		NodeBox target
	)
	{
		// Wrap the label box in a temporary realizer
		DefaultEdgeRealizer realizer = new DefaultEdgeRealizer();
		realizer.setLabelBox(label);
		// Compute sample points
		LinkedNodeList list;
		if ((list = computePortPoints(realizer, bends, source, target)).isEmpty())
			return getContext(); 
		// Determine nearest
		Label2 model;
		if ((model = EdgeFinder.findNearest(list, label.getOrigin())) != null)
			return model.getModel();
		// Fall back to the default context
		return getContext();
	}
	
	/**
	 * Compute initial offset matrix.
	 */
	public static YVector createOffsetMatrix
	(
		double dx, 
		double dy, 
		double width, 
		double height, 
		byte side
	)
	{
		// Spot 
		if (side == 0)
			return new YVector(0, 0);
		// Compute line slope
		double absDiveX = Math.abs(dx);
		double absDiveY = Math.abs(dy);
		// A vertical segment gives an infinite slope; only 0/0 yields NaN, which is replaced by 1.
		double slope = dy / dx;
		// Check for circumnavigating backbone segment
		if (Double.isNaN(slope))
			slope = 1;
		// Pre-compute common values
		double w = Math.max(0.01, width);
		double h = Math.max(0.01, height);
		double longRatio = h / w;
		double midX = w * 0.5;
		double midY = h * 0.5;
		// Choose trimming orientation by quadrant
		if (absDiveY < absDiveX * longRatio)
		{
			// Compute matching offset point on top of rectangle hull
			double offsetY = midY + Math.abs(midX * slope);
			if (isPositiveSide(side, dx))
				return new YVector(0, -offsetY);
			return new YVector(0, offsetY);
		}
		// Compute offset point on left side of rectangle hull
		double offsetX = midX + Math.abs(midY / slope);
		if (isNegativeSide(side, dy))
			return new YVector(-offsetX, 0);
		return new YVector(offsetX, 0);
	}
	
	/**
	 * Computes a complete census of sample coordinates
	 * according to the label dimensions and division positions.
	 */
	private double[] computeSampleSteps
	(
		double dx, 
		double dy, 
		double width, 
		double height
	)
	{
		// Evaluate linear fractions
		int count;
		double absDiveX = Math.abs(dx);
		double absDiveY = Math.abs(dy);
		double w = Math.max(0.01, width);
		// Sample count equals how many label widths or heights fit along the segment, never fewer
		// than 2, then multiplied out and capped at 20.
		if (absDiveY < absDiveX * height / w)
			count = Math.max(2, (int)Math.floor(absDiveX / w));
		else count = Math.max(2, (int)Math.floor(absDiveY / height));
		// Respect sample multiplicator
		count = (int)(count + (subdivisionFactor - 1.0) * (double)(count - 1));
		// Cap the number of samples
		count = Math.min(count, 20);
		// Apply algebraically regular fraction steps
		double fraction = 1.0 / (double)(count - 1);
		double[] buf = new double[count];
		for(int u = count - 2; u > 0; --u)
			buf[u] = fraction * (double)u;
		buf[count-1] = 1;
		return buf;
	}

	/**
	 * Computes a single sample point on a 
	 * reference line, at a certain distance.
	 */
	private static YPoint computeSamplePoint
	(
		double position, 
		YPoint from, 
		YPoint to, 
		Dimension2 size, 
		byte side
	)
	{
		// Compute intersection coordinates on label square
		double dx = to.getXCoord() - from.getXCoord();
		double dy = to.getYCoord() - from.getYCoord();
		// Evaluate direction for tolerance
		double absDiveX = Math.max(0.0000001, Math.abs(dx));
		double absDiveY = Math.abs(dy);
		// Compute line slope
		double slope = dy / dx;
		// Check for circumnavigating backbone segment
		if (Double.isNaN(slope))
			slope = 1;
		// Pre-compute common values
		double w = Math.max(0.01, size.width());
		double h = Math.max(0.01, size.height());
		double longRatio = h / w;
		double midX = w * 0.5;
		double midY = h * 0.5;
		double p1x, p1y, p2x, p2y;
		// Choose trimming orientation by quadrant
		if (absDiveY < absDiveX * longRatio)
		{
			// Compute matching offset point on top of rectangle hull
			p1x = dx > 0 ? midX + 1.0 : -(midX + 1.0);
			p1y = slope * p1x;
			p2x = dx - p1x;
			p2y = dy - p1y;
			if (side != 0)
			{
				double offsetY = midY + Math.abs(midX * slope);
				if (isPositiveSide(side, dx))
				{
					p1y -= offsetY;
					p2y -= offsetY;
				}
				else
				{
					p1y += offsetY;
					p2y += offsetY;
				}
			}
		}
		else
		{
			// Compute offset point on left side of rectangle hull
			double invSlope = 1.0 / slope;
			p1y = dy > 0 ? midY + 1.0 : -(midY + 1.0);
			p2y = dy - p1y;
			p1x = p1y / slope;
			p2x = dx - p1x;
			if (side != 0)
			{
				double offsetX = midX + Math.abs(midY * invSlope);
				if (isNegativeSide(side, dy))
				{
					p1x -= offsetX;
					p2x -= offsetX;
				}
				else
				{
					p1x += offsetX;
					p2x += offsetX;
				}
			}
		}
		// Compute offset segment difference
		double distX = p2x - p1x;
		double distY = p2y - p1y;
		// Compute backward direction
		if (distX * dx < 0 || distY * dy < 0)
			return new YPoint(0.5 * (p1x + p2x) - midX, 0.5 * (p1y + p2y) - midY);
		// Compute sample point on segment
		double px = p1x + distX * position;
		double py = p1y + distY * position;
		// Fix coordinate origin, and return result
		return new YPoint(px - midX, py - midY);
	}
	
	/**
	 * Helper method. Evaluates top-sides.
	 */
	private static boolean isPositiveSide(byte side, double dx)
	{
		// Sides 1 and 2 are fixed; sides 3 and 4 depend on the direction of the segment.
		if (side == 2)
			return true;
		if (side == 1)
			return false;
		if (dx > 0 && side == 3)
			return true;
		if (dx < 0 && side == 4)
			return true;
		return false;
	}
	
	/**
	 * Helper method. Evaluates left-sides.
	 */
	private static boolean isNegativeSide(byte side, double dy)
	{
		if (side == 2)
			return true;
		if (side == 1)
			return false;
		if (dy > 0 && side == 4)
			return true;
		if (dy < 0 && side == 3)
			return true;
		return false;
	}

	/**
	 * Helper method to compute length of each clipped edge path segment.
	 */
	private static double computeSegmentLengths
	(
		YPointPath path, 
		double[] fractions, 
		double[] starts
	)
	{
		// Compute total length
		double length;
		Object marker = null;
		PointCursor cursor;
		if (!(cursor = path.segmentIterator()).hasNext())
			return 0;
		YPoint point = cursor.point();
		cursor.advance();
		length = 0;
		while(cursor.hasNext())
		{
			YPoint from = point;
			point = cursor.point();
			double dx = from.getXCoord() - point.getXCoord();
			double dy = from.getYCoord() - point.getYCoord();
			length += Math.sqrt(dx * dx + dy * dy);
			cursor.advance();
		}
		// Compute lengths
		double start = 0;
		int u = 0;
		point = (cursor = path.segmentIterator()).point();
		cursor.advance();
		while(cursor.hasNext())
		{
			YPoint from = point;
			point = cursor.point();
			double dx = from.getXCoord() - point.getXCoord();
			double dy = from.getYCoord() - point.getYCoord();
			double l = Math.sqrt(dx * dx + dy * dy);
			starts[u] = start;
			// A zero total length gives NaN fractions.
			fractions[u] = l / length;
			start += l;
			++u;
			cursor.advance();
		}
		return length;
	}
}
