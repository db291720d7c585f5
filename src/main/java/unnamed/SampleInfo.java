package unnamed;

/**
 * Descriptor for grid samples and topology measures.
 */
public final class SampleInfo
{
	// Remember backbone segment index
	private int index;
	// Line offset, relative to backbone segment
	private double offset;
	// Default cost assigned to each sample point
	private double cost;
	// Apportionment line
	private YVector matrix;
	// Side mode of the sample
	private byte model;
	
	/**
	 * Default constructor.
	 */
	public SampleInfo
	(
		int index, 
		double offset, 
		YVector matrix, 
		byte model,
		double cost
	)
	{
		this.index = index;
		this.offset = offset;
		// Copied so later changes to the caller's vector, such as normalized.add in the sampling
		// loop, do not alter stored samples.
		this.matrix = new YVector(matrix);
		this.model = model;
		this.cost = cost;
	}
	
	/**
	 * Returns the backbone line index.
	 */
	public final int getIndex()
	{
		return index;
	}
	
	/**
	 * Returns the trim line offset.
	 */
	public final double getOffset()
	{
		return offset;
	}
	
	/**
	 * Returns the trim line direction vector.
	 */
	public final YVector getMatrix()
	{
		return matrix;
	}
	
	/**
	 * Returns the label model face constant.
	 */
	public final byte getModel()
	{
		return model;
	}
	
	/**
	 * Returns the cost for this sample point.
	 */
	public final double getCost()
	{
		return cost;
	}
}
