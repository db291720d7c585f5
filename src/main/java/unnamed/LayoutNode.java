package unnamed;

/**
 * Layout state of one graph node. Every change to position or mass goes through this class, so the
 * sums in LayoutGraph2 stay current.
 */
public class LayoutNode
{
	private double mass;
	private double weight;
	private double radius;
	private double pinned;
	private LayoutNode parent;
	private boolean inTree;
	/**
	 * Bit set of FLAGS_PINNED and FLAGS_FIXED.
	 */
	private short flags;
	/**
	 * The position is the node center, not its box corner.
	 */
	private Vector3 position;
	private Vector3 velocity;

	private double width;

	private double height;

	private final LayoutGraph2 layout;

	private Node2 key;

	LayoutNode(LayoutGraph2 island,Node2 key)
	{
		this.layout = island;
		this.position = new Vector3F();
		// Must match the 0.9 per node that LayoutGraph2 assumes for its initial mass sums.
		this.mass = (0.9);
		this.velocity = new Vector3F();
		this.flags = 0;
		this.key = key;
		// Called last, because it needs layout and key. Its move from the zero position adds this
		// node into the sums.
		reset();
	}

	public Vector3 getPosition()
	{
		return position;
	}

	public double getX()
	{
		return position.getX();
	}

	public double getY()
	{
		return position.getY();
	}

	public double getZ()
	{
		return position.getZ();
	}

	public double getMass()
	{
		return mass;
	}

	public Vector3 getVelocity()
	{
		return velocity;
	}

	public double getPinnedValue()
	{
		return pinned;
	}

	public double getRadius()
	{
		return radius;
	}

	/**
	 * The length scale the node's mass stands for: Initializer sets the mass to 0.9 times a
	 * length, as every node starts with 0.9.
	 */
	public double getLength()
	{
		return mass / 0.9;
	}

	public double getWeight()
	{
		return weight;
	}

	public Node2 getKey()
	{
		return key;
	}

	public boolean hasFlags()
	{
		return flags != 0;
	}

	public LayoutNode getParent()
	{
		return parent;
	}

	public boolean hasParent()
	{
		return parent != null;
	}

	public boolean isFixed()
	{
		// True only when both bits are set.
		return flags == (FLAGS_FIXED | FLAGS_PINNED);
	}

	public void markFixed(boolean fixed)
	{
		if (fixed)
			flags |= FLAGS_FIXED;
		else
			flags &= ~FLAGS_FIXED;
	}

	public void setParent(LayoutNode parent)
	{
		this.parent = parent;
	}

	/** The group node this node belongs to, or null; same as getParent. */
	public LayoutNode getTreeParent()
	{
		return parent;
	}

	public void setTreeParent(LayoutNode parent)
	{
		this.parent = parent;
	}

	/** Whether this node is a group node of the hierarchy. */
	public boolean isInTree()
	{
		return inTree;
	}

	public void setInTree(boolean inTree)
	{
		this.inTree = inTree;
	}

	/** The graph node this node stands for; same as getKey. */
	public Node2 getNode()
	{
		return key;
	}

	public Node2 getGraphNode()
	{
		return key;
	}

	public Vector3 position()
	{
		return position;
	}

	/** How firmly the node is held in place, 1 for not at all movable; same as getPinnedValue. */
	public double getBalance()
	{
		return pinned;
	}

	/** Whether the forces may move the node. */
	public boolean isMovable()
	{
		return !isFixed();
	}

	/** Adds the force to the node's velocity. */
	public void addForce(Vector3 force)
	{
		velocity.setX(velocity.getX() + force.getX());
		velocity.setY(velocity.getY() + force.getY());
		velocity.setZ(velocity.getZ() + force.getZ());
	}

	public void markPinned(boolean val)
	{
		if (val)
			flags |= FLAGS_PINNED;
		else
			flags &= ~FLAGS_PINNED;
	}

	/**
	 * Takes the size and the center position from the node's box in the graph.
	 */
	public void reset()
	{
		final NodeBox box = LayoutGraph2.graphOf(layout).getNodeBox(key);
		setSize(box.getWidth(),box.getHeight());
		moveTo(box.getX() + (box.getWidth() / 2),box.getY() + (box.getHeight() / 2),0);
	}

	public void setSize(double w,double h)
	{
		width = w;
		height = h;
		// Radius is half the mean side length: a 40 by 20 box gives 15.
		radius = ((width + height) / 4);
	}

	/**
	* Updates the running sums of x and of x squared for a move from oldX to newX.
	*/
	private void moveX(double oldX,double newX)
	{
		// Moving from 3 to 5 adds 2 to the sum and 16 to the sum of squares.
		LayoutGraph2.sumXOf(layout).setX(LayoutGraph2.sumXOf(layout).getX() - oldX + newX);
		LayoutGraph2.sumYOf(layout).setX(LayoutGraph2.sumYOf(layout).getX() + (newX*newX- oldX*oldX));
	}

	private void moveY(double oldY,double newY)
	{
		LayoutGraph2.sumXOf(layout).setY(LayoutGraph2.sumXOf(layout).getY() - oldY + newY);
		LayoutGraph2.sumYOf(layout).setY(LayoutGraph2.sumYOf(layout).getY() + (newY*newY- oldY*oldY));
	}

	public void moveTo(double x,double y,double z)
	{
		double oldX = position.getX();
		double oldY = position.getY();
		double oldZ = position.getZ();
		// Each sum update reads the old coordinate, so it must run before the setter.
		moveX(position.getX(), x);
		position.setX(x);
		moveY(position.getY(), y);
		position.setY(y);
		LayoutGraph2.sumXOf(layout).setZ(LayoutGraph2.sumXOf(layout).getZ() - position.getZ() + z);
		LayoutGraph2.sumYOf(layout).setZ(LayoutGraph2.sumYOf(layout).getZ() + (z*z- position.getZ()*position.getZ()));
		position.setZ(z);
		// Listeners are notified after the position and sums have changed.
		layout.fireNodeMoved(this, oldX, oldY, oldZ, x, y, z);
	}

	public void setX(double x)
	{
		double oldX = position.getX();
		moveX(position.getX(), x);
		position.setX(x);
		layout.fireNodeMoved(this, oldX, position.getY(), position.getZ(), x, position.getY(), position.getZ());
	}

	public void setY(double y)
	{
		double oldY = position.getY();
		moveY(position.getY(), y);
		position.setY(y);
		layout.fireNodeMoved(this, position.getX(), oldY, position.getZ(), position.getX(), y, position.getZ());
	}

	public void moveBy(Vector3 delta)
	{
		moveTo(delta.getX() + position.getX(), delta.getY() + position.getY(),
			delta.getZ() + position.getZ());
	}

	public void pin(double amount)
	{
		pinned = amount;
	}

	public void setWeight(double weight)
	{
		this.weight = weight;
	}

	public void setRadius(double radius)
	{
		this.radius = radius;
	}

	public void setVelocity(Vector3 velocity)
	{
		this.velocity.copyFrom(velocity);
	}

	public void resetVelocity()
	{
		velocity.reset();
	}

	public void setMass(double newMass)
	{
		// The sums are adjusted by the difference before mass is overwritten. Going from 0.9 to
		// 1.9 adds 1.0 to the mass sum and 2.8 to the squared sum.
		double deltaX = newMass - mass;
		LayoutGraph2.addX(layout, deltaX);
		LayoutGraph2.addY(layout, newMass*newMass- mass *mass);
		LayoutGraph2.updateScaleOf(layout);
		mass = (newMass);
	}

	/**
	 * Bits combined in flags; hasFlags is true when either bit is set.
	 */
	public static final short FLAGS_PINNED = 0x01;
	public static final short FLAGS_FIXED = 0x02;
}
