package unnamed;

/**
 * This interface adds label access to Labeled.
 */
public interface LabelOwner extends Labeled {
  public Label getLabel();

  /** The current box of the label. */
  public YRectangle getBox();

  public void setBox(YRectangle box);

  /** The size of the label. */
  public Dimension2 getReference();

  /** The model parameter of the label, or null for the model's own. */
  public Object getSpec();

  public void setContext(Object spec);

  /** Brings the label's model up to date with its owner before its position is read. */
  public void refresh();
}
