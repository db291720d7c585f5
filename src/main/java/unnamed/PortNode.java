/*
 * Layout node of type 0 that belongs to one side kind and carries two lazily built structures. The
 * first is a linked list of attached arcs, exposed through the LabelHolder methods. The second is
 * a four-slot cache of PortOffset objects, one per index 0 to 3, created from a NodeSize on first
 * request. Neither structure exists until its first add or create call, so the read methods return
 * null or 0 until then.
 */
package unnamed;

final class PortNode extends AbstractLayoutNode implements LabelHolder {
	private LinkedNodeList edges;
	private PortOffset[] sidePositions;
	private PortSideKind side;

	PortNode(final Metric owner, final Span span, PortSideKind side) {
		super(owner, span);
		// A null side is replaced by NEGATIVE, so getSide never returns null.
		if (side == null) {
			side = PortSideKind.NEGATIVE;
		}
		this.side = side;
	}

	public final PortSideKind getSide() {
		return this.side;
	}

	public final byte getType() {
		return 0;
	}

	public final ListCell getLabelHead() {
		if (this.edges != null) {
			return this.edges.headNode();
		}
		return null;
	}

	/**
	 * The list is created on the first call. Each call appends the arc, so the same arc added
	 * twice gets two cells.
	 */
	public final ListCell addLabel(final Arc edge) {
		if (this.edges == null) {
			this.edges = new LinkedNodeList();
		}
		return this.edges.addLast(edge);
	}

	/**
	 * Expects a cell returned by addLabel on this node; the list exists only after the first
	 * addLabel.
	 */
	public final void removeLabel(final ListCell listCell) {
		this.edges.unlink(listCell);
	}

	public final int getLabelCount() {
		if (this.edges != null) {
			return this.edges.size();
		}
		return 0;
	}

	/**
	 * n must be 0 to 3, since the cache has four slots. The offset is built only the first time an
	 * index is requested; later calls return the cached object and ignore nodeSize. For example,
	 * index 2 with width 30 and height 10 yields PortOffset(0.0, 30, 10), and a later call with
	 * another size still returns that object.
	 */
	public final PortOffset getOrCreatePosition(final int n,
			final NodeSize nodeSize) {
		if (this.sidePositions == null) {
			this.sidePositions = new PortOffset[4];
		}
		if (this.sidePositions[n] == null) {
			switch (n) {
			case 2: {
				this.sidePositions[n] = new PortOffset(0.0,
						nodeSize.getWidth(), nodeSize.getHeight());
				break;
			}
			case 3: {
				this.sidePositions[n] = new PortOffset(0.0,
						nodeSize.getHeight(), 0.0);
				break;
			}
			case 0: {
				this.sidePositions[n] = new PortOffset(0.0,
						nodeSize.getWidth(), 0.0);
				break;
			}
			case 1: {
				this.sidePositions[n] = new PortOffset(0.0,
						nodeSize.getHeight(), nodeSize.getWidth());
				break;
			}
			}
		}
		return this.sidePositions[n];
	}

	/**
	 * Reads the cache without creating anything, so it returns null before getOrCreatePosition has
	 * filled index n.
	 */
	public final PortOffset getPosition(final int n) {
		if (this.sidePositions == null) {
			return null;
		}
		return this.sidePositions[n];
	}
}
