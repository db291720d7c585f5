/*
 * On each notification, replaces the outline tree's model with a new GraphTreeModel for the
 * current document and repaints, since that model fixes its nodes when built.
 */
package unnamed;

final class OutlineModelUpdater implements Observer {
  private OutlinePanel outline;
  OutlineModelUpdater(OutlinePanel outline) {
    this.outline = outline;
  }

  @Override
  public final void onNotification(Notification notification) {
    outline.tree.setModel(new GraphTreeModel(outline, ((EditorWindow)outline.container).getDocumentHolder().getDocument2()));
    outline.tree.repaint();
  }
}
