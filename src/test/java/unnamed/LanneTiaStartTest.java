package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannetia.app.FLApplication;
import com.lannetia.app.RunningApp;
import com.lorrerel.app.AppDocument;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.ui.DataFile;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;

import javax.swing.JFrame;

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
		// Without a display the class is skipped, not failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// A fresh machine: no licence, no accepted agreement (takes effect when no test before
		// this one has used the preferences).
		System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("lannetia-prefs").toString());
	}

	/**
	 * The start waits on a modal notice and the window; the timeout ends a hung run instead of
	 * blocking the build.
	 */
	@Test(timeout = 60000)
	public void startShowsMainWindowWithUntitledDocument() throws Exception {
		// LanneTia.main, then the modal trial notice continued as a person would: once a run, as a
		// JVM holds one program (the other display tests share this start).
		final FLApplication app = RunningApp.start();
		// Swing state is read only on the event dispatch thread.
		final BaseDocument document = RunningApp.onEdt(() -> (BaseDocument) app.getDocuments().get(0));
		final AppDocument controller = document.getDocumentController();
		final JFrame frame = RunningApp.onEdt(() -> controller.getMainWindow().getFrame());
		// The frame can show some time after the document exists, so the state is polled every 100
		// ms until it is visible.
		while (!RunningApp.onEdt(frame::isShowing))
			Thread.sleep(100);

		assertNull("a new document has no file", controller.getDataFile().getFile());
		assertTrue(controller.getFileName(), controller.getFileName().startsWith(DataFile.untitledName));
		assertNotNull("the main window has the menus", frame.getJMenuBar());
	}
}
