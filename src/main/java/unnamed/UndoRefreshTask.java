/*
 * Marks the document modified, then invalidates the domain manager; used after class deletions
 * that reassigned vertices.
 */
package unnamed;

final class UndoRefreshTask implements Runnable {
  private DomainTreeController controller;
  
  UndoRefreshTask(DomainTreeController controller) {
    this.controller = controller;
  }
  
  @Override
  public final void run() {
    controller.getDocument().setModified(true);
    controller.modelRefresh.run();
  }
}
