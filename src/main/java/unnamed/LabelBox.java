/*
 * Final Label2 subtype whose constructor passes all four arguments to Label2 unchanged.
 */
package unnamed;

public final class LabelBox extends Label2 {
    
  public LabelBox(YPoint location, Dimension2 size, Object model, LabelOwner owner) {
    super(location, size, model, owner);
  }
}
