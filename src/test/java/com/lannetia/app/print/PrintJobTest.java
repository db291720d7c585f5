package com.lannetia.app.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lannetia.app.Diagram;
import com.lannetia.app.FLDocument;
import com.lannetia.app.RunningApp;

import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.DiagramPanel;

/**
 * File > Print: the print preview's page setup starts on the document's paper, its header and
 * footer go to the document when applied, and the diagram prints on one page with the header; a
 * margin refused as too large leaves the last accepted margins in force.
 */
public class PrintJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Renders one page into an image of the page format's size, with width and height cut to whole
	 * pixels, and returns its pixels so two renderings can be compared. The print code goes into
	 * result[0].
	 */
	private static int[] printPage(DiagramPanel canvas, PageFormat format, int index, int[] result) {
		BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		result[0] = canvas.print(g, format, index);
		// Disposed before the pixels are read, so the drawing is finished.
		g.dispose();
		return page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
	}

	@Test(timeout = 90000)
	public void previewAppliesHeaderAndTheDiagramPrintsOnOnePage() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Flood,\n");
		final Diagram diagram = RunningApp.diagramOf(doc);
		final PrinterJob job = PrinterJob.getPrinterJob();
		final PaperSetup paper = doc.getPrintPrefs(job);
		final PageFormat format = paper.getPageFormat();
		final DiagramPanel canvas = diagram.getDiagramPanel();
		final int[] code = new int[1];
		final PrintPreview preview = RunningApp.onEdt(() -> PrintPreview.create(diagram, canvas, job, paper));
		try {
			// The preview lays the diagram out on the page grid that printing uses (on the event
			// queue, as it opens).
			int[] plain = RunningApp.onEdt(() -> printPage(canvas, format, 0, code));
			assertEquals(Printable.PAGE_EXISTS, code[0]);
			RunningApp.onEdt(() -> {
				// The printer's default page (Letter here) is named in the size list.
				assertEquals(PaperSize.LETTER, preview.sizeCombo.getSelectedItem());
				preview.headerFooterFields[1].setText("Weather causes");
				preview.applySettings();
				return null;
			});
			assertEquals("Weather causes", doc.getHeaders()[1]);
			int[] withHeader = RunningApp.onEdt(() -> printPage(canvas, format, 0, code));
			assertEquals(Printable.PAGE_EXISTS, code[0]);
			// The same page, before and after the header was applied, must differ, which shows the
			// header reached the printout.
			assertFalse("the header is printed", Arrays.equals(plain, withHeader));
			RunningApp.onEdt(() -> printPage(canvas, format, 1, code));
			// Page 1 does not exist: the two-entity diagram fits on page 0.
			assertEquals(Printable.NO_SUCH_PAGE, code[0]);
		} finally {
			RunningApp.onEdt(() -> {
				preview.dispose();
				return null;
			});
		}
	}

	@Test(timeout = 90000)
	public void marginRefusedAsTooLargeKeepsTheLastAcceptedMargins() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		final Diagram diagram = RunningApp.diagramOf(doc);
		final PrinterJob job = PrinterJob.getPrinterJob();
		final PrintPreview preview = RunningApp.onEdt(() -> PrintPreview.create(diagram, diagram.getDiagramPanel(), job, doc.getPrintPrefs(job)));
		try {
			// The width before the refused margin; applying must leave it unchanged.
			final double width = doc.getPrintPrefs(job).getPageFormat().getImageableWidth();
			final JTextField left = preview.marginFields[PrintPreview.PORTRAIT_MARGIN_MAP[0]];
			final String accepted = RunningApp.onEdt(() -> left.getText());
			// A left margin of 20 inches is typed and the field left; the refusal is acknowledged.
			SwingUtilities.invokeLater(() -> {
				left.setText("20");
				// Only the margin listener is called by hand, so no real focus change is needed.
				for (FocusListener listener : left.getFocusListeners())
					if (listener instanceof MarginFocusListener)
						listener.focusLost(new FocusEvent(left, FocusEvent.FOCUS_LOST));
			});
			String ok = UIManager.getString("OptionPane.okButtonText");
			// Polls every 100 ms until the refusal's OK button appears; the test timeout bounds
			// the wait.
			while (RunningApp.onEdt(() -> RunningApp.findButton(ok)) == null)
				Thread.sleep(100);
			RunningApp.onEdt(() -> {
				RunningApp.findButton(ok).doClick();
				return null;
			});
			RunningApp.onEdt(() -> {
				// The field is put back to the last accepted margin.
				assertEquals(accepted, left.getText());
				preview.applySettings();
				return null;
			});
			assertEquals(width, doc.getPrintPrefs(job).getPageFormat().getImageableWidth(), 0.001);
		} finally {
			RunningApp.onEdt(() -> {
				preview.dispose();
				return null;
			});
		}
	}
}
