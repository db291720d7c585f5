package com.lannetia.app;

import com.lorrerel.app.AppRes;
import com.lorrerel.app.license.License;
import com.lorrerel.graph.Vertex;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;

import unnamed.LanneTia;

/**
 * The program as a person starts it (LanneTia.main, trial continued), once for the test run, and
 * documents built in it the way the File menu's CSV import builds them. Needs a display.
 */
public final class RunningApp {

	private RunningApp() {
	}

	/**
	 * synchronized so that two callers cannot both run LanneTia.main. Later calls reuse the
	 * running application.
	 */
	public static synchronized FLApplication start() throws Exception {
		// Without a display the test is skipped, not failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		if (FLApplication.getApplication() == null) {
			LanneTia.main(new String[0]);
			// The trial notice is modal; the trial is continued, as a person would.
			String continueLabel = AppRes.instance.getString("app.continue.trial");
			AbstractButton button = null;
			// Polls every 100 ms until the trial notice's button is showing.
			while (button == null) {
				Thread.sleep(100);
				button = onEdt(() -> findButton(continueLabel));
			}
			// Clicked later on the EDT, so this thread is never held inside the click.
			SwingUtilities.invokeLater(button::doClick);
			// Ready once the application exists and has at least one window.
			while (onEdt(() -> FLApplication.getApplication() == null
					|| FLApplication.getApplication().getWindowCount() == 0))
				Thread.sleep(100);
		}
		return FLApplication.getApplication();
	}

	/** The running program's licence, as Help > Registration works on it. */
	public static License license() throws Exception {
		return start().license;
	}

	/** A new document from CSV rows, through Diagram.importDocument as File > Import runs it. */
	public static FLDocument importCsv(File folder, String csv) throws Exception {
		start();
		// Same file name on every call, written afresh each time.
		File file = new File(folder, "diagram.csv");
		Files.write(file.toPath(), csv.getBytes(StandardCharsets.UTF_8));
		FLDocument document = onEdt(() -> {
			// The import runs through the current document's controller and opens a new document.
			Diagram diagram = (Diagram) FLApplication.getApplication().getCurrentDocument().getDocumentController();
			return diagram.importDocument(file, FLRes.INSTANCE.getString("fl.menu.import.diagram.csv.script"));
		});
		// The layout is done before any caller reads entities or positions.
		settle(document);
		return document;
	}

	/** Waits for the pending layout and the selection notifications that follow it. */
	public static void settle(FLDocument doc) throws Exception {
		// Polls every 50 ms for the layout, waits 400 ms for the notifications that follow it,
		// then runs an empty EDT round so events queued by then have run.
		while (onEdt(() -> doc.isLayoutNeeded()))
			Thread.sleep(50);
		Thread.sleep(400);
		onEdt(() -> null);
	}

	public static Diagram diagramOf(FLDocument document) {
		return (Diagram) document.getDocumentController();
	}

	public static Vertex entityTitled(FLDocument document, String title) {
		for (Vertex v : document.getGraph().entityIterable())
			if (title.equals(document.getGraph().getTitle(v)))
				return v;
		throw new AssertionError("no entity " + title);
	}

	/**
	 * Runs call on the EDT and waits. An Error, assertion failures included, is rethrown as it is,
	 * and anything else as an Exception. Must not be called from the EDT, because invokeAndWait
	 * refuses that.
	 */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		if (failure.get() instanceof Error)
			throw (Error) failure.get();
		if (failure.get() != null)
			throw (Exception) failure.get();
		return result.get();
	}

	public static AbstractButton findButton(String text) {
		return findShowing(AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The first component of the type that passes the test, in a window on screen. */
	public static <T> T findShowing(Class<T> type, Predicate<T> test) {
		// Windows are searched in Window.getWindows order, and those not showing are skipped.
		for (Window w : Window.getWindows()) {
			T found = w.isShowing() ? find(w, type, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Depth first: a matching component is returned before its own children are searched.
	 */
	private static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && test.test(type.cast(k)))
				return type.cast(k);
			T found = k instanceof Container ? find((Container) k, type, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
