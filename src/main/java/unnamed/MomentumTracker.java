/*
 * Keeps the last two vectors passed to update, the cosine of the angle between them and the cosine
 * from the update before. The cosine is 0 when either vector has zero length, so the first update,
 * with previous still zero, yields 0.
 */
package unnamed;

final class MomentumTracker
{
	private Vector3 current = new Vector3F();
	private Vector3 previous = new Vector3F();
	private double cosine;
	private double previousCosine;

	public final void update(Vector3 input)
	{
		previous.setX(current.getX());
		previous.setY(current.getY());
		previous.setZ(current.getZ());
		current.setX(input.getX());
		current.setY(input.getY());
		current.setZ(input.getZ());
		// Saved before cosine is overwritten, so it always lags exactly one update.
		previousCosine = cosine;
		final double currentLen = current.length();
		final double previousLen = previous.length();
		if (currentLen == 0 || previousLen == 0)
			cosine = 0;
		else
			cosine = ((current.getX() * previous.getX() + current.getY() * previous.getY() + current.getZ() * previous.getZ()) / (currentLen * previousLen));
	}

	public final double getCosine()
	{
		return cosine;
	}

	public final double getPreviousCosine()
	{
		return previousCosine;
	}
}
