package unnamed;

import com.lannetia.app.MainFrame;

/**
 * Renames and re-checks the Domain Visibility items in place; used after hiding or showing a domain
 * and on its undo and redo.
 */
final class UpdateDomainVisibilityMenuTask implements Runnable {
  private DomainTreeController controller;
  
  UpdateDomainVisibilityMenuTask(DomainTreeController controller) {
    this.controller = controller;
  }
  
  @Override
  public final void run() {
    // The frame is looked up through the controller on each run, not held by the task.
    MainFrame frame = controller.appController.getMainFrame();
    frame.refreshDomainVisibility(false);
  }
}
