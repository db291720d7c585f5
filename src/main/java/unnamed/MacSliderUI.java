/*
 * Slider look that paints a fixed image as the thumb and reports a 12 by 12 thumb area.
 */
package unnamed;

import com.lorrerel.app.AppRes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public final class MacSliderUI extends BasicSliderUI
{
  private final ImageIcon thumbIcon;

  public MacSliderUI(JSlider slider)
  {
    super(slider);
    new Color(133, 189, 243);
    thumbIcon = (ImageIcon) AppRes.instance.loadIcon("MacSlider-15.png");
  }

  @Override
  protected final Dimension getThumbSize()
  {
    return new Dimension(12, 12);
  }

  @Override
  public final void paintThumb(Graphics g)
  {
    // The image is drawn at its own size, one pixel left of and two pixels above the thumb
    // rectangle's corner.
    g.drawImage(thumbIcon.getImage(), thumbRect.x - 1, thumbRect.y - 2, null);
  }
}
