/*
 * Defers a shape-change animation on the panel until run, passing the stored enabled flag and the
 * inverse of the negated flag.
 */
package unnamed;

final class DeferredToggleRunnable implements Runnable
{
  private DiagramPanel view;

  private boolean enabled;

  private boolean negated;

  DeferredToggleRunnable(DiagramPanel view, boolean enabled, boolean negated) { this.view = view; this.enabled = enabled; this.negated = negated; }

  public final void run()
  {
    this.view.animateShapeChange(enabled, !negated);
  }
}
