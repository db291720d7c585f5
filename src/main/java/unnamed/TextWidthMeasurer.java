package unnamed;

import java.text.AttributedString;

final
class TextWidthMeasurer
implements SizeCalculator
{
  private FontSpec2 metrics;

  /**
   * The view argument is not kept; both measure methods read only the metrics passed here.
   */
  TextWidthMeasurer(DiagramPanel view, FontSpec2 metrics)
  {
    this.metrics = metrics;
  }


/**
 *  Returns the size of the font spec, whatever the text is.
 */
  @Override
  public
  final
  float
  measure(String str)
  {
    return ((metrics).size);
  }


/**
 *  Returns the size of the font spec, whatever the text is.
 */
  @Override
  public
  final
  float
  measure(AttributedString text)
  {
    return (metrics.size);
  }
}
