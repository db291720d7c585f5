/*
 * Compound edit that records the tree selection when it is created and again in end(). On undo and
 * redo it restores the matching selection, then runs an optional after action. The after action
 * runs only on undo and redo, never when the edit is first made, so callers run it themselves.
 * end() must follow the caller's own selection change.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

public final class DomainUndoableEdit extends NamedCompoundEdit {
  private DomainTree tree;
  private EntityTreeNode selectionBefore;
  private EntityTreeNode selectionAfter;
  private Runnable afterAction;

  public DomainUndoableEdit(String presentationName, DocumentHolder app) {
    this(presentationName, app.getActiveInspector());
  }

  private DomainUndoableEdit(String presentationName, DomainTree domainTree) {
    super(presentationName);
    this.tree = domainTree;
    this.selectionBefore = this.tree.getSelectedNode();
  }

  @Override
  public final String getPresentationName() {
    return null;
  }

  public final void setAfterAction(Runnable run) {
    this.afterAction = run;
  }

  /**
   * True once at least one edit has been added.
   */
  public final boolean hasEdits() {
    return (this.lastEdit() != null);
  }

  @Override
  public final void undo() {
    super.undo();
    this.restoreSelection(this.selectionBefore);
    if (this.afterAction != null) {
      this.afterAction.run();
    }
  }

  @Override
  public final void redo() {
    super.redo();
    this.restoreSelection(this.selectionAfter);
    if (this.afterAction != null) {
      this.afterAction.run();
    }
  }

  @Override
  public final void end() {
    this.selectionAfter = this.tree.getSelectedNode();
    super.end();
  }

  private void restoreSelection(EntityTreeNode node) {
    if (node != null) {
      this.tree.setSelectionPath(node.getPath());
    }
  }
}
