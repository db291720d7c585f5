/*
 * Separator whose preferred height is fixed at 4 pixels, keeping the width that the base class
 * computes.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JSeparator;

final class ThinSeparator extends JSeparator
{
  ThinSeparator()
  {
  }

  @Override
  public final Dimension getPreferredSize()
  {
    Dimension size;
    (size = super.getPreferredSize()).height = 4;
    return size;
  }
}
