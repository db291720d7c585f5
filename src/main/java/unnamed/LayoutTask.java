/*
 * Base for per-element layout tasks: subclasses fill items in layout, and the attached flag, false
 * until markAttached, chooses their branch.
 */
package unnamed;

abstract class LayoutTask {

  protected LinkedNodeList items;
  private boolean attached = false;

  public LayoutTask(int key) {

  }

  public final LinkedNodeList getItems() {
    return items;
  }

  public final boolean isAttached() {
    return attached;
  }

  public final void markAttached(boolean value) {
    attached = value;
  }

  public abstract void layout(LayoutGraph graph);

  public abstract void update();
}
