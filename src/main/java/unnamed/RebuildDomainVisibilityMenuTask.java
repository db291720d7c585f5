package unnamed;

import com.lannetia.app.MainFrame;

/**
 * Rebuilds the Domain Visibility menu (the domains changed); used after adding, deleting or
 * duplicating a domain and on its undo and redo.
 */
final class RebuildDomainVisibilityMenuTask implements Runnable {
  private DomainTreeController controller;
  
  RebuildDomainVisibilityMenuTask(DomainTreeController controller) {
    this.controller = controller;
  }

  @Override
  public final void run() {
    // The main frame is looked up on every run, not when the task is created.
    MainFrame frame = controller.appController.getMainFrame();
    frame.refreshDomainVisibility((true));
  }
}
