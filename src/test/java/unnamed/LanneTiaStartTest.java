package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannetia.app.FLApplication;
import com.lorrerel.app.AppDocument;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.ui.DataFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start job: LanneTia's main shows the trial notice of a fresh machine and then the main
 * window with an untitled document. Needs a display (Xvfb in CI).
 */
public class LanneTiaStartTest {

	@BeforeClass
	public static void freshPreferences() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// A fresh machine: no licence, no accepted agreement (takes effect when no test before
		// this one has used the preferences).
		System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("lannetia-prefs").toString());
	}

	@Test(timeout = 60000)
	public void startShowsMainWindowWithUntitledDocument() throws Exception {
		LanneTia.main(new String[0]);

		// The trial notice is modal; continue the trial as a person would.
		final String continueLabel = AppRes.instance.getString("app.continue.trial");
		AbstractButton continueButton = null;
		while (continueButton == null) {
			Thread.sleep(100);
			continueButton = onEdt(() -> findButton(continueLabel));
		}
		SwingUtilities.invokeLater(continueButton::doClick);

		BaseDocument document = null;
		while (document == null) {
			Thread.sleep(100);
			document = onEdt(() -> {
				FLApplication app = FLApplication.getApplication();
				return app != null && app.getWindowCount() > 0 ? app.getCurrentDocument() : null;
			});
		}
		final AppDocument controller = document.getDocumentController();
		final JFrame frame = onEdt(() -> controller.getMainWindow().getFrame());
		while (!onEdt(frame::isShowing))
			Thread.sleep(100);

		assertEquals(1, (int) onEdt(() -> FLApplication.getApplication().getWindowCount()));
		assertNull("a new document has no file", controller.getDataFile().getFile());
		assertTrue(controller.getFileName(), controller.getFileName().startsWith(DataFile.untitledName));
		assertNotNull("the main window has the menus", frame.getJMenuBar());
	}

	private static AbstractButton findButton(String text) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				AbstractButton b = findButton(w, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private static AbstractButton findButton(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = findButton((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private interface EdtCall<T> {
		T call() throws Exception;
	}

	private static <T> T onEdt(EdtCall<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}
}
