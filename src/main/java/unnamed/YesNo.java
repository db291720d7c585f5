package unnamed;

/**
 * The Yes/No selection. This exists as an enumerated type to facilitate
 * selection in a Combobox.
 */
enum YesNo
{
  /**
   * Localized labels are fixed at class initialization; toString supplies the combo text.
   */
  YES (OpmlExportDialog.resources.getString("fl.opml.unicode.yes")),
  NO (OpmlExportDialog.resources.getString("fl.opml.unicode.no"));

  private String label;

  YesNo(String label)
  {
    this.label = label;
  }

  public final String toString()
  {
    return label;
  }
}
