/*
 * Runnable that posts a PROJECT_MANAGEMENT_CHANGED notification for the editor's task document
 * through the shared NotificationCenter.
 */
package unnamed;

final class ProjectManagementChangedNotifier implements Runnable {
  private ProjectManagementEditor editor;

  ProjectManagementChangedNotifier(ProjectManagementEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void run() {
    NotificationCenter.getInstance().deliver(new Notification("PROJECT_MANAGEMENT_CHANGED", editor.owner.document));
  }
}
