package unnamed;

/**
 * The label model of a LabelOwner: where its label stands now and where it may be placed.
 */
public interface Label {
  /**
   * The current position of the label.
   */
  public YPoint getPosition();

  /**
   * The model parameter used when the owner gives none.
   */
  public Object getContext();

  /**
   * The current box of the label.
   */
  public YRectangle getBox();

  /**
   * The candidate boxes (LabelBox) the label may be placed in.
   */
  public LinkedNodeList layoutItems();
}
