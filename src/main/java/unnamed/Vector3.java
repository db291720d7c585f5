/*
 * Mutable three-component vector for positions, velocities and forces, changed in place by its
 * setters, add, scale and reset, which lets callers reuse scratch vectors.
 */
package unnamed;

public abstract interface Vector3
{
	public void copyFrom(Vector3 v);
	public void reset();
	public void set(double x, double y, double z);
	public void add(double dx, double dy, double dz);
	public Vector3 addInto(Vector3 v,Vector3 tmp);
	public Vector3 subtractInto(Vector3 v,Vector3 tmp);
	public void scale(double val);
	public void normalize();
	public double length();
	public boolean isZero();
	public double getX();
	public double getY();
	public double getZ();
	public void setX(double val);
	public void setY(double val);
	public void setZ(double val);
}
