/*
 * Invalidates the document's domain manager; used directly and as an undo or redo after action.
 */
package unnamed;

final class ModelRefreshTask implements Runnable {
  private DomainTreeController controller;
  
  ModelRefreshTask(DomainTreeController controller) {
    this.controller = controller;
  }
  
  @Override
  public final void run() { controller.getDocument().getDomainManager().invalidate(); }
}
