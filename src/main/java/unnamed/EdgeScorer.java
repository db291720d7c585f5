package unnamed;

/**
 * Returns scores for edge labels.
 */
public class EdgeScorer
{
	
	/**
	 * Returns a score for how well the label's position matches
	 * the preferred side of its owner.
	 */
	public double computeEdgeScore(Label2 label)
	{
		Labeled owner;
		// Owners that are a LabelOwner score a flat 1; every other owner is cast to EdgeRealizer
		// below and fails with a ClassCastException if it is not one.
		if ((owner = label.getOwner()) instanceof LabelOwner) return 1;
		EdgeRealizer realizer;
		byte side = (realizer = (EdgeRealizer)owner).getSide();
		PortPlacer placer = realizer.getPlacer();
		double target = 0.5;
		// Only the low three bits choose the target position: 1 maps to 0, 2 maps to 1, and 4 or
		// any other value keeps 0.5.
		switch (side & 7)
		{
		case 1: target = 0; break;
		case 2: target = 1; break;
		case 4: target = 0.5; break;
		}
		double cost = 0;
		if (placer instanceof ModelEdgeLayouter)
		{
			// When the placer is a ModelEdgeLayouter, the label's user object must be a
			// SampleInfo, and its cost is the position along the path as a fraction of 0 to 1.
			cost = ((SampleInfo)label.getUserObject()).getCost();
		}
		if (placer instanceof ArrowType)
		{
			switch (((Integer)label.getUserObject()).intValue())
			{
				case 1:
				case 2:
				case 4:
				case 8:
				case 16:
				case 32:
				case 64:
				case 128:
				case 256:
					cost = 0.95;
					break;
			}
		}
		// A cost equal to the target scores 1, and the score falls by 2 for each unit of distance,
		// so target 0 with cost 0.5 scores 0 and cost 1 scores -1.
		return 1 - Math.abs(2 * (target - cost));
	}
}
