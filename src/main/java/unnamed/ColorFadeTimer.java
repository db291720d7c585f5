package unnamed;

import com.lorrerel.graphics.ColorRGB;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Fades the background of a component from one colour to another. Every tick of the timer moves
 * the fraction on by the step; at 1 the component keeps the target colour and the timer stops.
 */
public final class ColorFadeTimer implements ActionListener {
  private final Timer timer;
  private final Component component;
  private final ColorRGB fromColor;
  /**
   * Not final: setToColor may change the target during a fade, and the next tick already blends
   * toward it.
   */
  private ColorRGB toColor;
  private final double step;
  private double fraction;

  public ColorFadeTimer(int delay, Component component, ColorRGB fromColor, ColorRGB toColor, double step) {
    this.component = component;
    this.fromColor = fromColor;
    this.toColor = toColor;
    this.step = step;
    this.timer = new Timer(delay, this);
    this.timer.setRepeats(true);
  }

  public final void setToColor(ColorRGB color) {
    this.toColor = color;
  }

  /**
   * Starts again from the first colour, also while a fade is running.
   */
  public final void startFade() {
    this.fraction = 0.0;
    this.component.setBackground(this.fromColor.toAwtColor());
    this.timer.restart();
  }

  public final void actionPerformed(ActionEvent e) {
    // With step 0.25 and delay 40 the fade ends after four ticks, about 160 ms. step must be
    // positive for the timer to stop.
    this.fraction += this.step;
    if (this.fraction >= 1.0) {
      // Clamped so a step that does not divide 1 evenly still ends exactly on the target colour.
      this.fraction = 1.0;
      this.timer.stop();
    }
    this.component.setBackground(this.fromColor.interpolate(this.toColor, this.fraction).toAwtColor());
    this.component.repaint();
  }
}
