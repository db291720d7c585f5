package unnamed;

import com.sun.java.swing.plaf.windows.WindowsSliderUI;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JSlider;

public final class WindowsThumbSliderUI extends WindowsSliderUI
{
  /**
   * Pixels removed from the theme's thumb height. It is static and shared by all instances.
   */
  static int thumbHeightInset = 6;

  public WindowsThumbSliderUI(JSlider paramJSlider)
  {
    super(paramJSlider);
  }

  @Override
  protected final Dimension getThumbSize()
  {
    Dimension localDimension = super.getThumbSize();
    (localDimension = localDimension).height -= thumbHeightInset;
    return localDimension;
  }

  @Override
  public final void paintThumb(Graphics paramGraphics)
  {
    ThemeSettings localThemeSettings;
    if ((localThemeSettings = ThemeSettings.getCurrent()) != null)
    {
      int i = 0;
      if (! slider.isEnabled())
        i = 4;
      WindowsThumbSliderUI localWindowsThumbSliderUI = this;
      ThemeSettings localThemeSettings1 = ThemeSettings.getCurrent();
      // Orientation 1 is JSlider.VERTICAL.
      boolean paintRight = localWindowsThumbSliderUI.slider.getOrientation() == 1;
      boolean leftToRight = localWindowsThumbSliderUI.slider.getComponentOrientation().isLeftToRight();
      Object localObject;
      // A plain thumb is used when the arrow property is FALSE, or when it is unset and no ticks
      // are painted. Otherwise the thumb points right or left for vertical sliders, depending on
      // component orientation, and down for horizontal ones.
      String str = ((((localObject = (Boolean) localWindowsThumbSliderUI.slider.getClientProperty("Slider.paintThumbArrowShape")) == null) && (! localWindowsThumbSliderUI.slider.getPaintTicks())) || (localObject == Boolean.FALSE)) ? paintRight ? "trackbar.thumbvert" : "trackbar.thumb" : paintRight ? leftToRight ? "trackbar.thumbright" : "trackbar.thumbleft" : "trackbar.thumbbottom";
      localThemeSettings1.getPart(str).draw(paramGraphics, thumbRect.x, thumbRect.y, i);
    }
    else
    {
      super.paintThumb(paramGraphics);
    }
  }
}
