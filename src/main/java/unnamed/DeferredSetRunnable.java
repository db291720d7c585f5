/*
 * Runnable that later calls the panel's animateShapeChange with the stored animate flag and the
 * inverse of the stored smooth flag.
 */
package unnamed;

final class DeferredSetRunnable implements Runnable {
  private boolean animate;
  private boolean smooth;
  private DiagramPanel owner;

  DeferredSetRunnable(DiagramPanel owner, boolean animate, boolean smooth) {
    this.owner = owner;
    this.animate = animate;
    this.smooth = smooth;
  }

  @Override
  public final void run() {
    this.owner.animateShapeChange(this.animate, !this.smooth);
  }
}
