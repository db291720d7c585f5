package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Applies the slider's zoom again after a resize, because zoomLimit depends on the viewport
 * extent.
 */
final class ResizeListener2 extends ComponentAdapter {
  private ZoomableCanvas canvas;

  ResizeListener2(ZoomableCanvas canvas) {
    this.canvas = canvas;
  }

  @Override
  public final void componentResized(ComponentEvent event) {
    if (canvas.zoomSlider != null) {
      canvas.setZoom(canvas.sliderToZoom(canvas.zoomSlider.getValue()));
    }

  }
}
