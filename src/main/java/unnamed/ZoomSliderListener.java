/*
 * Turns each slider change into a canvas zoom by passing the slider value through sliderToZoom,
 * but ignores changes while the canvas's sliderUpdating flag is set.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZoomSliderListener implements ChangeListener {
  private ZoomableCanvas canvas;

  ZoomSliderListener(ZoomableCanvas canvas) {
    this.canvas = canvas;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    JSlider slider = (JSlider) event.getSource();
    if (!canvas.sliderUpdating) {
      canvas.setZoom(canvas.sliderToZoom(slider.getValue()));
    }

  }
}
