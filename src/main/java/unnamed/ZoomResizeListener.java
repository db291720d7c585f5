/*
 * Re-applies the zoom when the component is resized, reading it from the canvas's slider value;
 * with no slider set it does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ZoomResizeListener extends ComponentAdapter {
  private ZoomableCanvas canvas;

  ZoomResizeListener(ZoomableCanvas canvas) {
    this.canvas = canvas;
  }

  @Override
  public final void componentResized(ComponentEvent event) {
    if (canvas.zoomSlider != null) {
      canvas.setZoom(canvas.sliderToZoom(canvas.zoomSlider.getValue()));
    }

  }
}
