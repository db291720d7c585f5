/*
 * Observer that maps a notification's extra object to a tree node through findNode and selects it
 * quietly; an object with no matching node changes nothing.
 */
package unnamed;

final class NodeLookupListener implements Observer {
    private DomainTree panel;

    NodeLookupListener(DomainTree panel) {
        this.panel = panel;
    }

    public final void onNotification(Notification notification) {
        EntityTreeNode node;
        Object extra = notification.getExtra();
        if ((node = this.panel.findNode(extra)) != null) {
            this.panel.selectQuietly(node);
        }
    }
}
