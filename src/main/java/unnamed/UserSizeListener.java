/*
 * Keeps the zoom slider in step when the user size changes, because that size feeds the zoom limit
 * used by the slider mapping.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class UserSizeListener implements PropertyChangeListener {
  private ZoomableCanvas canvas;

  UserSizeListener(ZoomableCanvas canvas) {
    this.canvas = canvas;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent event) {
    canvas.updateSlider();
  }
}
