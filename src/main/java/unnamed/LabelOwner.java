package unnamed;

/**
 * This interface adds label access to Labeled.
 */
public interface LabelOwner extends Labeled {
  public Label getLabel();
}
