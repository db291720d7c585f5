/*
 * Pulls a node toward its tree parent once they are more than half the parent's length apart. The
 * pull is set into out. out is left untouched when there is no parent, the parent is fixed, or the
 * gap is under 0.001.
 */
package unnamed;

final class ParentSpring
		implements ForceModel {
	ParentSpring() {

	}
	@Override
	public final Vector3 apply(LayoutNode n,
			LayoutContext2 c,
			Vector3 out) {
		LayoutNode n2 = n.getTreeParent();
		if (n2 == null || n2.isFixed())
			return out;
		Vector3 n1Pos = n.getPosition();
		Vector3 n2Pos = n2.getPosition();
		double xd = n2Pos.getX()-n1Pos.getX();
		double yd = n2Pos.getY()-n1Pos.getY();
		double zd = n2Pos.getZ()-n1Pos.getZ();
		double d = Math.sqrt(xd*xd+yd*yd+zd*zd);
		double dk = d-n2.getLength()*0.5;
		if (dk < 0.001) {
			return out;
		}
		double len = n2.getLength()*0.5;
		if (len == 0) {
			len = 0.001;
		}
		// k times the raw offset gives a pull of length dk/len, raised by sqrt(radius/(2*len))
		// when the parent's radius exceeds its length.
		double k = dk/(len*d);
		if (n2.getRadius() > n2.getLength()) {
			k *= Math.sqrt(n2.getRadius()/(len*2));
		}
		out.set(xd*k, yd*k, zd*k);
		return out;
	}
}
