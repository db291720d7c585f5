/*
 * During a depth-first walk, onEnter moves each visited node's list cell to the end of chain
 * indices-1, so each chain ends up in visit order. Index 0 leaves the node where it is.
 */
package unnamed;

final class EdgeLinker extends DfsWalker {
	private final ListCell[] edges;
	
	private final int[] indices;
	
	private final LinkedNodeList[] chains;
	
	EdgeLinker(CrossingMinimizer owner, ListCell[] edges,
			int[] indices, LinkedNodeList[] chains) {
		this.edges = edges;
		this.indices = indices;
		this.chains = chains;
	}
	
	public final void onEnter(Node2 node) {
		ListCell n = edges[node.index()];
		int i = indices[node.index()]-1;
		if(i >= 0) {
			LinkedNodeList chain = chains[i];
			chain.unlink(n);
			chain.linkLast(n);
		}
	}
}
