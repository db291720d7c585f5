/*
 * Keeps nodes inside a rectangle in the x-y plane by writing a vector with z set to zero into out.
 * Positions are measured from the rectangle's centre, shifted by the node radius, and compared
 * with an inner box that is radius smaller on every side. Points inside the inner box get a unit
 * vector pointing away from the centre, and points in the edge band get a vector scaled by their
 * depth into it. Points outside the rectangle get zero.
 */
package unnamed;

final class BoundaryForce
		implements ForceModel {
	private double radius = 50.0;
	private double width;
	private double height;
	private double originX;
	private double originY;
	/**
	 * Field initialisers run before a constructor body while width and height are still zero, so
	 * the five-argument constructor recomputes the centre.
	 */
	private double centerX = originX+width/2;
	private double centerY = originY+height/2;
	public BoundaryForce() {

	}
	public BoundaryForce(double x, double y, double w, double h, double r) {
		originX = x;
		originY = y;
		width = w;
		height = h;
		centerX = originX+width/2;
		centerY = originY+height/2;
		radius = r;
	}
	@Override
	public final Vector3 apply(LayoutNode n, LayoutContext2 c, Vector3 out) {
		Vector3 p = n.getPosition();
		// An unsized rectangle, as left by the no-argument constructor, returns out untouched,
		// while every other path overwrites out instead of adding to it.
		if (width <= 0 || height <= 0)
			return out;
		// Inner box; e.g. width 400 and radius 50 give bWidth 300, so the x band spans 150 to 200
		// from the centre.
		double bWidth = width-2*radius;
		double bHeight = height-2*radius;
		double relX = p.getX()-centerX-n.getRadius();
		double relY = p.getY()-centerY-n.getRadius();
		if (Math.abs(relX) > width/2 || Math.abs(relY) > height/2) {
			out.reset();
			return out;
		}
		if (Math.abs(relX) <= bWidth/2 && Math.abs(relY) <= bHeight/2) {
			out.set(relX, relY, 0);
			out.normalize();
			return out;
		}
		double diffX = 0;
		double diffY = 0;
		if (relX > bWidth/2) {
			diffX = width/2-relX;
			if (Math.abs(relY) <= bHeight/2) {
				out.set(diffX/radius, 0, 0);
				return out;
			}
		} else if (relX < -bWidth/2) {
			diffX = -width/2-relX;
			if (Math.abs(relY) <= bHeight/2) {
				out.set(diffX/radius, 0, 0);
				return out;
			}
		}
		if (relY > bHeight/2) {
			diffY = height/2-relY;
			if (Math.abs(relX) <= bWidth/2) {
				out.set(0, diffY/radius, 0);
				return out;
			}
		} else if (relY < -bHeight/2) {
			diffY = -height/2-relY;
			if (Math.abs(relX) <= bWidth/2) {
				out.set(0, diffY/radius, 0);
				return out;
			}
		}
		// Both offsets are set only in a corner; e.g. diffX 20 and diffY 10 with radius 50 give k1
		// 30, k2 40, d 50, so k is 0.
		double k1 = radius-Math.abs(diffX);
		double k2 = radius-Math.abs(diffY);
		// distance from boundary
		double d = Math.sqrt(k1*k1+k2*k2);
		if (d > radius) {
			out.reset();
			return out;
		}
		double k = 1-d/radius;
		out.set(diffX, diffY, 0);
		out.normalize();
		out.scale(k);
		return out;
	}
}
