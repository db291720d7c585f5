package unnamed;

/**
 * Pulls a node toward the plane z equals 0, scaled by the cooling factor raised to exponent.
 */
class DragForce
		implements ForceModel {
	/**
	 * The exponent of the power function used to calculate drag.
	 */
	private int exponent = 1;
	@Override
	public Vector3 apply(LayoutNode node, LayoutContext2 ctx, Vector3 dest) {
		// prepare is called before the cooling factor is read.
		ctx.prepare();
		// Only z is written; x and y of dest are kept.
		dest.setZ(-node.getPosition().getZ()
				*LayoutContext2.power(ctx.getCoolingFactor(), exponent));
		return dest;
	}
}
