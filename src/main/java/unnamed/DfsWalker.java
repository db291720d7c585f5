/*
 * Walks a graph depth first without recursion, keeping frames on a DfsStack and reporting each
 * entered node and each examined arc to overridable hooks. With retainMarks false, each arc is
 * followed once in either direction, out arcs before in arcs, tracked in savedMarks. With it true,
 * only out arcs are followed, to their heads. Each node's mark goes from null to enterMark to
 * exitMark, and both maps live only for one traverseFrom call.
 */
package unnamed;

public class DfsWalker {
	private ValueAccessor	marks;
	private ValueAccessor	savedMarks;
	private int	depth;
	private int	finished;
	private boolean	retainMarks;
	private boolean	recurse;
	private static Object	enterMark = new Object();
	private static Object	exitMark  = new Object();
	private final byte stateBuf[] = new byte[1];

	public DfsWalker() {
		retainMarks = false;
		recurse = true;
	}

	public final void clearRetain(boolean state) {
		retainMarks = false;
	}

	public final void enableRecurse(boolean state) {
		recurse = true;
	}

	public final void traverse(Graph g) {
		if (g.nodeCount() == 0) {
			return;
		}
		traverseFrom(g, g.firstNode());
	}

	public final void traverseFrom(Graph g, Node2 n) {
		if (n == null) {
			return;
		}

		marks = g.createNodeMap();
		if (!retainMarks) {
			savedMarks = g.createNodeMap();
		}
		depth = 0;
		finished = 0;

		// Initial stack size; the stack grows on demand.
		int maxDepth = Math.min(60, g.arcCount()+3);

		DfsStack ds = new DfsStack(maxDepth);

		// Defend finally block against user function exceptions -
		// reset state of graph before rethrowing the exception.
		try {
			visit(ds, n);
			if (recurse) {
				TreeCursor c = g.nodeCursor();
				while (c.hasCurrent()) {
					Node2 m = c.tree();
					// With recurse set, each node still unmarked after earlier visits roots a new
					// tree, and onExit runs before each such extra visit.
					if (marks.getValue(m) == null) {
						onExit();
						visit(ds, m);
					}
					c.moveNext();
				}
			}
		}
		finally {
			// Runs even when a hook throws, so both maps are released either way.
			g.releaseAccessor(marks);
			marks = null;

			if (!retainMarks) {
				g.releaseAccessor(savedMarks);
				savedMarks = null;
			}
		}
	}

	/**
	 * step is the frame's scan state: 0 not started, 1 out arcs only, 2 out arcs with in arcs
	 * still to come, 3 in arcs. A node without out arcs goes from 0 straight to its first in arc
	 * in state 3. The state is kept in the frame's flag, so a frame resumed after a pop continues
	 * in the right list.
	 */
	private final Arc nextEdge(Node2 v, Arc e, byte step[]) {
		Arc	result;
		switch (step[0]) {
			case 0 :
			if (retainMarks) {
				step[0] = 1;
				return v.firstOutArc();
			}
			else {
				if ((result = v.firstOutArc()) == null) {
					result = v.firstInArc();
					step[0] = 3;
					return result;
				}
				step[0] = 2;
				return result;
			}
			case 1 :
			return e.getNextTail();
			case 2 :
			if ((result = e.getNextTail()) == null) {
				result = v.firstInArc();
				step[0] = 3;
			}
			return result;
			case 3 :
			return e.getNextHead();
			default :
			throw new InternalError();
		}
	}

	private final void visit(DfsStack ds, Node2 n) {
		Node2		v;
		Node2		w;
		Arc	e;
		// Push new state
		stateBuf[0] = 0;
		v = n;
		marks.setValue(v, enterMark);
		// depth is never decremented, so the value pushed as order is the node's discovery number
		// within this traverseFrom call.
		depth++;
		onEnter(v);
		e = nextEdge(v, null, stateBuf);
		ds.push(v, e, stateBuf[0], depth);
		while (!ds.isEmpty()) {
			e = ds.topEdge();
			stateBuf[0] = ds.topFlag();
			while (e != null) {
				// An arc already used from its other end is skipped, so each arc is crossed once.
				if (!retainMarks && savedMarks.getBoolValue(e)) {
					e = nextEdge(v, e, stateBuf);
					ds.setTop(e, stateBuf[0]);
				} else {
					if (!retainMarks) {
						savedMarks.setBoolValue(e, true);
						w = e.getOther(v);
					} else {
						w = e.getHead();
					}
					// An unmarked node makes e a tree arc: the child is pushed and the inner loop
					// goes on with the child's arcs.
					if (marks.getValue(w) == null) {
						onEdge(e, w, true);
						marks.setValue(w, enterMark);
						v = w;
						depth++;
						onEnter(v);
						stateBuf[0] = 0;
						e = nextEdge(v, null, stateBuf);
						ds.push(v, e, stateBuf[0], depth);
					} else {
						onEdge(e, w, false);
						e = nextEdge(v, e, stateBuf);
						ds.setTop(e, stateBuf[0]);
					}
				}
			}
			// Done with a node - pop frame
			int	curOrder = ds.order[ds.top];
			finished++;
			marks.setValue(v, exitMark);
			ds.top--;
			if (!ds.isEmpty()) {
				// The parent frame still points at the tree arc to the finished child, so that arc
				// is stepped past before scanning resumes.
				e = ds.topEdge();
				v = ds.nodes[ds.top];
				stateBuf[0] = ds.topFlag();
				e = nextEdge(v, e, stateBuf);
				ds.setTop(e, stateBuf[0]);
			}
		}
	}

	protected void onEnter (Node2 d) {
	}

	protected void onEdge (Arc e, Node2 c, boolean Enter) {
	}

	protected void onExit () {
	}
}
