package unnamed;

/**
 * A force model that leaves the force vector unchanged.
 */
public final class StageChain implements ForceModel {
  private ForceModel stage;

  /**
   * Creates a new StageChain.
   */
  public StageChain() {
    // create force modifiers
    new GravityForce(1.0);
    new BoundingBoxForce(0, 0, 500, 500, 50);
    new DistanceDampingForce();
    new PlanarDistanceForceModel();
  }

  /**
   * Resets the model
   */
  public final void reset() {
    // Only clears the stored stage; apply never reads it.
    this.stage = null;
  }

  /**
   * Returns the force vector unchanged.
   *
   * @param candidate node on which forces are applied.
   * @param context the layout context
   * @param forceVector vector receiving the force
   *
   * @return the force vector
   */
  public final Vector3 apply(LayoutNode candidate,
      LayoutContext2 context, Vector3 forceVector) {
    // Passes the vector through untouched.
    return forceVector;
  }
}
