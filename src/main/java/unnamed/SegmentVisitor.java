/*
 * On entering each node of a depth-first walk, moves the node's list cell to the end of its
 * EdgeList when VariableReorderer reports the node fixed, so fixed cells collect at the tail in
 * entry order.
 */
package unnamed;

final class SegmentVisitor extends DfsWalker {
    private final ListCell[] firstLinks;
    private final int[] indexes;
    private final EdgeList[] lists;
    private final VariableReorderer owner;
    
    SegmentVisitor(VariableReorderer owner, ListCell[] firstLinks, int[] indexes, EdgeList[] lists) {
        this.owner = owner;
        this.firstLinks = firstLinks;
        this.indexes = indexes;
        this.lists = lists;
    }
    
    public final void onEnter(Node2 node) {
        ListCell link = this.firstLinks[node.index()];
        // Stored indexes are one-based, and a value of zero or below means the node has no list.
        int n = this.indexes[node.index()] - 1;
        if (n >= 0) {
            EdgeList list = this.lists[n];
            ListCell link2 = link;
            if (VariableReorderer.isFixedIn(this.owner, node)) {
                list.unlink(link2);
                list.linkLast(link2);
            }
        }
    }
}
