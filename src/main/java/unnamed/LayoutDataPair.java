package unnamed;

final class LayoutDataPair {

    /**
     * Both cells are unlinked and the list cleared, so the list ends empty and the cells belong to
     * this pair.
     */
    LayoutDataPair(Node2 node, LinkedNodeList list) {
        marked = false;
        first = null;
        second = null;
        // obtain two cells for the node and detach them from the list again
        second = list.addLast(node);
        first = list.addLast(node);
        list.unlink(second);
        list.unlink(first);
        list.clear();
    }

    ListCell first;
    ListCell second;
    boolean marked;
}
