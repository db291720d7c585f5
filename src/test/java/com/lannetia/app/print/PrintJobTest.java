package com.lannetia.app.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lannetia.app.Diagram;
import com.lannetia.app.FLDocument;
import com.lannetia.app.RunningApp;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.DiagramPanel;

/**
 * File > Print: the print preview's page setup starts on the document's paper, its header and
 * footer go to the document when applied, and the diagram prints on one page with the header.
 */
public class PrintJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static int[] printPage(DiagramPanel canvas, PageFormat format, int index, int[] result) {
		BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		result[0] = canvas.print(g, format, index);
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
			assertFalse("the header is printed", Arrays.equals(plain, withHeader));
			RunningApp.onEdt(() -> printPage(canvas, format, 1, code));
			assertEquals(Printable.NO_SUCH_PAGE, code[0]);
		} finally {
			RunningApp.onEdt(() -> {
				preview.dispose();
				return null;
			});
		}
	}
}
