/*
 * Windows slider look with a shorter thumb. It draws the thumb from theme parts when a current
 * theme exists and otherwise falls back to the inherited painting.
 */
package unnamed;

import com.sun.java.swing.plaf.windows.WindowsSliderUI;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JSlider;

public final class WindowsThumbSliderUI extends WindowsSliderUI
{
  /**
   * Subtracted from the inherited thumb height, so a base height of 20 becomes 14. The value is
   * shared by all instances.
   */
  static int thumbHeightInset = 6;

  public WindowsThumbSliderUI(JSlider slider)
  {
    super(slider);
  }

  @Override
  protected final Dimension getThumbSize()
  {
    Dimension size = super.getThumbSize();
    size.height -= thumbHeightInset;
    return size;
  }

  @Override
  public final void paintThumb(Graphics g)
  {
    ThemeSettings theme;
    if ((theme = ThemeSettings.getCurrent()) != null)
    {
      int frame = 0;
      if (! slider.isEnabled())
        frame = 4;
      WindowsThumbSliderUI localWindowsThumbSliderUI = this;
      ThemeSettings currentTheme = ThemeSettings.getCurrent();
      boolean paintRight = localWindowsThumbSliderUI.slider.getOrientation() == JSlider.VERTICAL;
      boolean leftToRight = localWindowsThumbSliderUI.slider.getComponentOrientation().isLeftToRight();
      Object arrowShape;
      // The plain thumb part is used when the arrow-shape property is false, or when it is unset
      // and ticks are off. Otherwise vertical sliders pick right or left by component orientation,
      // and horizontal ones use the bottom part.
      String partName = ((((arrowShape = (Boolean) localWindowsThumbSliderUI.slider.getClientProperty("Slider.paintThumbArrowShape")) == null) && (! localWindowsThumbSliderUI.slider.getPaintTicks())) || (arrowShape == Boolean.FALSE)) ? paintRight ? "trackbar.thumbvert" : "trackbar.thumb" : paintRight ? leftToRight ? "trackbar.thumbright" : "trackbar.thumbleft" : "trackbar.thumbbottom";
      currentTheme.getPart(partName).draw(g, thumbRect.x, thumbRect.y, frame);
    }
    else
    {
      super.paintThumb(g);
    }
  }
}
