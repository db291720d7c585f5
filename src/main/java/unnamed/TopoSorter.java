package unnamed;

/**
 * Iterative post-order numbering and collection, using an explicit arc stack.
 */
final class TopoSorter {
	private int	counter;

	private final void numberPostOrder(Node2 n,
						Arc edgeScan[], int numPost[]) {
		// Iterative post-order numbering: -1 marks unvisited nodes,
		// -2 marks nodes whose visit is in progress.
		if (n.outDegree()==0) {
			// The start node is terminal.
			numPost[n.index()] = counter++;
		}
		else {
			Node2 w;
			int     tos, lox;
			Arc e, next;
			// Prepare for processing in the depth-first scheme.
			numPost[n.index()] = -2;
			// Each stack slot holds the arc being scanned for the node at that depth.
			edgeScan[tos = 0] = n.firstOutArc();
			while (tos>=0) {
				w = (e = edgeScan[tos]).getHead();
				lox = w.index();
				// Reaching a node marked -2 is a back arc; it is not treated as an error and the
				// scan just moves on.
				if (numPost[lox] == -1) {
					// New node: is it terminal?
					if (w.outDegree()==0) {
						// Yes - number immediately.
						numPost[lox] = counter++;
					}
					else {
						// Mark it and stack it for processing.
						numPost[lox] = -2;
						edgeScan[++tos] = w.firstOutArc();
					}
					continue;
				}
				// The tail of e is the node at the top of the stack, so it is finished once its
				// last out-arc is done.
				if ((next = e.getNextTail())==null) {
					// Last arc of the tail node: number it and pop the stack.
					numPost[e.getTail().index()] = counter++;
					tos--;
				}
				else {
					// Move to next tail edge.
					edgeScan[tos] = next;
				}
			}
		}
	}

	final private static void collectPostOrder(Node2 n,
						Arc edgeScan[], byte numPost[],
										TreeList pto) {
		// Iterative post-order collection: 0 marks unvisited nodes,
		// -1 nodes whose visit is in progress, -2 finished nodes.
		if (n.outDegree()==0) {
			// The start node is terminal.
			numPost[n.index()] = -2;
			pto.add(n);
		}
		else {
			Node2 w;
			int     tos, lox;
			Arc e, next;
			// Prepare for processing in the depth-first scheme.
			numPost[n.index()] = -1;
			edgeScan[tos = 0] = n.firstOutArc();
			while (tos>=0) {
				w = (e = edgeScan[tos]).getHead();
				lox = w.index();
				// Marks fit in a byte because only three states are needed.
				if (numPost[lox] == 0) {
					// New node: is it terminal?
					if (w.outDegree()==0) {
						// The node visit is finished (terminal).
						numPost[lox] = -2;
						pto.add(w);
					}
					else {
						// Mark it and stack it for processing.
						numPost[lox] = -1;
						edgeScan[++tos] = w.firstOutArc();
					}
					continue;
				}
				if ((next = e.getNextTail())==null) {
					// The tail node visit is finished.
					numPost[e.getTail().index()] = -2;
					pto.add(e.getTail());
					// Pop the stack:
					tos--;
				}
				else {
					// Move to next tail edge.
					edgeScan[tos] = next;
				}
			}
		}
	}

	TopoSorter() {
	}

	void numberNodes(Graph nwd, int[] NumPost) {
		TreeCursor c;
		Node2 v;
		final Graph G = nwd;

		int i;
		// NumPost is indexed by node index and cleared for every node; edgeScan is sized by the
		// arc count.
		for (i=G.nodeCount()-1; i>=0; i--) {
			NumPost[i] = -1;
		}
		Arc edgeScan[] = new Arc[G.arcCount()];
		// Mark-off and post-order numbering, iterative style.
		counter = 0;
		c = G.nodeCursor();
		// Order by components: look for a node with in-degree zero.
		while (c.hasCurrent()) {
			if ((v = c.tree()).inDegree()==0) {
				numberPostOrder(v, edgeScan, NumPost);
				break;
			}
			c.moveNext();
		}
		// Pick up unmarked nodes for stragglers.
		c = G.nodeCursor();
		while (c.hasCurrent()) {
			v = c.tree();
			if (NumPost[v.index()]==-1) {
				numberPostOrder(v, edgeScan, NumPost);
			}
			c.moveNext();
		}
		return;
	}

	TreeList postOrderList(Graph nwd) {
		TreeCursor c;
		Node2 v;
		final Graph G = nwd;

		TreeList pto = new TreeList();

		// Zero-filled by Java, which makes every node start as unvisited.
		byte numPost[] = new byte[G.nodeCount()];
		Arc edgeScan[] = new Arc[G.arcCount()];
		// Mark-off and post-order collection, iterative style.
		c = G.nodeCursor();
		// Order by components: look for a node with in-degree zero.
		while (c.hasCurrent()) {
			if ((v = c.tree()).inDegree()==0) {
				collectPostOrder(v, edgeScan, numPost, pto);
				break;
			}
			c.moveNext();
		}
		// Pick up unmarked nodes for stragglers.
		c = G.nodeCursor();
		while (c.hasCurrent()) {
			v = c.tree();
			if (numPost[v.index()]==0) {
				collectPostOrder(v, edgeScan, numPost, pto);
			}
			c.moveNext();
		}
		return pto;
	}
}
