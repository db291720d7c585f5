package unnamed;

/**
 * The forward/reverse selection. This exists as an enumerated type
 * to facilitate selection in a Combobox.
 */
enum Direction
{
  /**
   * Labels are read once, when the enum is first used, from the dialog's static bundle.
   */
  FORWARD (OpmlExportDialog.resources.getString("fl.opml.direction.forward")),
  REVERSE (OpmlExportDialog.resources.getString("fl.opml.direction.reverse"))
  ;

  private String label;

  Direction(String label)
  {
    this.label = label;
  }

  /**
   * The combo box shows this label as the item text.
   */
  public final String toString()
  {
    return label;
  }
}
