/*
 * Mutable 3D vector whose setX, setY, setZ, set, scale and normalize reject NaN or infinite values
 * with an exception instead of storing them. add and copyFrom assign fields directly without those
 * checks.
 */
package unnamed;

/**
 * A vector in 3-space with operations for point and vector behaviors.
 */
public final class Vector3F
		implements Vector3 {
	private double x;
	private double y;
	private double z;

	public Vector3F() {

	}

	@Override
	public final void reset() {
		x = 0;
		y = 0;
		z = 0;
	}

	/**
	 * Throws for an infinite component; e.g. (3,4,0) gives 5.
	 */
	@Override
	public final double length() {
		if (Double.isInfinite(x)) {
			throw new IllegalStateException("x is Inifite");
		}
		if (Double.isInfinite(y)) {
			throw new IllegalStateException("y is Inifite");
		}
		if (Double.isInfinite(z)) {
			throw new IllegalStateException("z is Inifite");
		}
		return Math.sqrt(x*x+y*y+z*z);
	}
	@Override
	public final void copyFrom(Vector3 v) {
		x = v.getX();
		y = v.getY();
		z = v.getZ();
	}

	/**
	 * Writes this plus v into res and returns res, leaving this unchanged; res may be this, since
	 * each component is computed on its own.
	 */
	@Override
	public final Vector3 addInto(Vector3 v, Vector3 res) {
		res.setX(x+v.getX());
		res.setY(y+v.getY());
		res.setZ(z+v.getZ());
		return res;
	}

	@Override
	public final Vector3 subtractInto(Vector3 sub, Vector3 res) {
		res.setX(x-sub.getX());
		res.setY(y-sub.getY());
		res.setZ(z-sub.getZ());
		return res;
	}

	/**
	 * A null vector throws an explicit NullPointerException.
	 */
	public final void add(Vector3 vec) {
		if (vec == null) {
			throw new NullPointerException("additionalForce must not be null");
		}
		x += vec.getX();
		y += vec.getY();
		z += vec.getZ();
	}

	public final void add(double dx, double dy, double dz) {
		x += dx;
		y += dy;
		z += dz;
	}

	/**
	 * Scales this force's components by a scalar.
	 *
	 * @param scalar The value to multiply each component by.
	 */
	public final void scale(double scalar) {
		// A finite factor can still overflow a component, and the setter then throws partway
		// through.
		if (Double.isInfinite(scalar)) {
			throw new IllegalArgumentException("factor is infinite");
		}
		if (Double.isNaN(scalar)) {
			throw new IllegalArgumentException("factor is NaN");
		}
		setX(x*scalar);
		setY(y*scalar);
		setZ(z*scalar);
	}

	/**
	 * Exact comparison, so -0.0 counts as zero but 1e-300 does not.
	 */
	public final boolean isZero() {
		if (x != 0 || y != 0 || z != 0) {
			return false;
		}
		return true;
	}

	/**
	 * A zero vector stays as it is; otherwise each component is multiplied by 1/length, e.g.
	 * (3,4,0) becomes (0.6,0.8,0).
	 */
	public final void normalize() {
		double d = length();
		if (d == 0) return;
		d = 1/d;
		if (d == 0) {
			throw new IllegalStateException("length is 0");
		}
		if (Double.isNaN(d)) {
			throw new IllegalStateException("length is NaN");
		}
		setX(x*d);
		setY(y*d);
		setZ(z*d);
	}

	public final double getX() {
		return x;
	}

	public final void setX(double val) {
		if (Double.isNaN(val)) {
			throw new IllegalArgumentException("x is NaN");
		}
		if (Double.isInfinite(val)) {
			throw new IllegalArgumentException("x must not be Infinite");
		}
		x = val;
	}
	public final double getY() {
		return y;
	}
	public final void setY(double val) {
		if (Double.isNaN(val)) {
			throw new IllegalArgumentException("y is NaN");
		}
		if (Double.isInfinite(val)) {
			throw new IllegalArgumentException("y must not be Infinite");
		}
		y = val;
	}
	public final double getZ() {
		return z;
	}
	public final void setZ(double val) {
		if (Double.isNaN(val)) {
			throw new IllegalArgumentException("z is NaN");
		}
		if (Double.isInfinite(val)) {
			throw new IllegalArgumentException("z must not be Infinite");
		}
		z = val;
	}
	/**
	 * Components are written one at a time, so a rejected yP or zP leaves the earlier ones already
	 * changed.
	 */
	public final void set(double xP, double yP, double zP) {
		setX(xP);
		setY(yP);
		setZ(zP);
	}
    @Override
    public final String toString() {
        return "Point3F{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                '}';
    }
}
