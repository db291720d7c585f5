/*
 * Tests the zoom of a ZoomableCanvas placed in a PanningScrollPane: how the slider maps to zoom in
 * both directions, rounding of set zoom values, and zoom to fit. Each test body runs through
 * onEventThread, which builds a fresh canvas sized 400 by 300 in a 500 by 500 viewport and fills
 * the canvas and slider fields before running the body. The platform is installed once for the
 * class, before any scroll pane is built.
 */
package unnamed;

import static org.junit.Assert.*;

import com.lorrerel.ui.ApplicationPlatform;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ZoomableCanvasTest {
  /**
   * Set anew inside onEventThread before each body runs, so a body always sees its own canvas.
   */
  private ZoomableCanvas canvas;
  private JSlider slider;

  @BeforeClass
  public static void installPlatform() {
    // The scroll pane asks the platform about its border.
    ApplicationPlatform.setInstance(new UnknownPlatform());
  }

  /**
   * Zooming must run on the event thread; a canvas showing 400 by 300 units sits in a 500 by 500
   * viewport.
   */
  private void onEventThread(Runnable body) throws Throwable {
    try {
      SwingUtilities.invokeAndWait(() -> {
        canvas = new ZoomableCanvas() {
        };
        canvas.setUserSize(new Vector2D(400.0, 300.0));
        PanningScrollPane pane = new PanningScrollPane(canvas, 22, 32);
        pane.setSize(500, 500);
        pane.getViewport().setSize(500, 500);
        slider = canvas.getZoomSlider();
        body.run();
      });
    } catch (InvocationTargetException e) {
      // Unwrapping the cause lets an assertion error inside the body fail the test as itself.
      throw e.getCause();
    }
  }

  @Test
  public void sliderRunsFrom400PercentThroughFullSizeTo25Percent() throws Throwable {
    onEventThread(() -> {
      // The slider's midpoint, 500, is full size; its ends, 0 and 1000, are 400 % and 25 %.
      assertEquals(500, slider.getValue());
      assertEquals(1.0, canvas.getZoom(), 0.0);

      slider.setValue(0);
      assertEquals(4.0, canvas.getZoom(), 0.0);

      slider.setValue(1000);
      assertEquals(0.25, canvas.getZoom(), 0.0);

      canvas.setZoom(1.0);
      assertEquals(500, slider.getValue());
    });
  }

  @Test
  public void sliderStepsMapBackToTheirZoom() throws Throwable {
    onEventThread(() -> {
      // 200 % and 50 % sit a third of the way along each half of the slider.
      assertEquals(333, canvas.zoomToSlider(2.0));
      // 667 mirrors 333 about the midpoint, since 50 % is the inverse of 200 %.
      assertEquals(667, canvas.zoomToSlider(0.5));
      assertEquals(2.0, canvas.sliderToZoom(canvas.zoomToSlider(2.0)), 0.01);
      assertEquals(0.5, canvas.sliderToZoom(canvas.zoomToSlider(0.5)), 0.01);
    });
  }

  @Test
  public void zoomIsRoundedDownToThreeDecimals() throws Throwable {
    onEventThread(() -> {
      canvas.setZoom(0.12345);
      assertEquals(0.123, canvas.getZoom(), 0.0);
    });
  }

  @Test
  public void fitZoomsOutOnlyAsFarAsNeeded() throws Throwable {
    onEventThread(() -> {
      canvas.zoomToFit();
      assertEquals("a diagram that fits stays at full size", 1.0, canvas.getZoom(), 0.0);

      canvas.setUserSize(new Vector2D(2000.0, 1000.0));
      canvas.zoomToFit();
      // The width needs 500 / 2000 = 0.25 and the height 500 / 1000 = 0.5; the smaller one wins.
      assertEquals(0.25, canvas.getZoom(), 0.0);
    });
  }

  @Test
  public void aCanvasWithoutASizeOrASliderYetCanBeResetAndZoomed() throws Throwable {
    try {
      SwingUtilities.invokeAndWait(() -> {
        ZoomableCanvas bare = new ZoomableCanvas() {
        };
        // Neither setUserSize nor getZoomSlider is called on this canvas.
        new PanningScrollPane(bare, 22, 32).getViewport().setSize(500, 500);
        bare.resetView();
        bare.setZoom(2.0);
        assertEquals(2.0, bare.getZoom(), 0.0);
      });
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
