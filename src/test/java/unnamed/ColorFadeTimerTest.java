package unnamed;

import static org.junit.Assert.*;

import com.lorrerel.graphics.ColorRGB;

import java.awt.Color;

import javax.swing.JPanel;

import org.junit.Test;

public class ColorFadeTimerTest {
  @Test
  public void fadeStartsAtTheFlashColourAndEndsAtTheTarget() {
    JPanel panel = new JPanel();
    // A delay this long keeps the Swing timer from stepping on its own during the test.
    ColorFadeTimer fade = new ColorFadeTimer(Integer.MAX_VALUE, panel, ColorRGB.YELLOW, null, 0.25);
    fade.setToColor(ColorRGB.BLUE);
    fade.startFade();
    assertEquals(Color.YELLOW, panel.getBackground());

    // Each tick moves a quarter of the way, so two ticks from yellow to blue give about 128 red
    // and 128 blue.
    fade.actionPerformed(null);
    fade.actionPerformed(null);
    Color half = panel.getBackground();
    assertEquals(128, half.getRed(), 1);
    assertEquals(128, half.getBlue(), 1);

    fade.actionPerformed(null);
    fade.actionPerformed(null);
    assertEquals(Color.BLUE, panel.getBackground());
    // Further ticks stay on the target.
    fade.actionPerformed(null);
    assertEquals(Color.BLUE, panel.getBackground());

    // A new fade starts over from the flash colour.
    fade.startFade();
    assertEquals(Color.YELLOW, panel.getBackground());
  }
}
