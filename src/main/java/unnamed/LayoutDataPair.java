package unnamed;

final class LayoutDataPair {

    /**
     * Both cells are unlinked and the list cleared, so the list ends empty and the cells belong to
     * this pair.
     */
    LayoutDataPair(Node2 node2, LinkedNodeList linkedNodeList) {
        marked = false;
        first = null;
        second = null;
        // obtain two cells for the node and detach them from the list again
        second = linkedNodeList.addLast(node2);
        first = linkedNodeList.addLast(node2);
        linkedNodeList.unlink(second);
        linkedNodeList.unlink(first);
        linkedNodeList.clear();
    }

    ListCell first;
    ListCell second;
    boolean marked;
}
