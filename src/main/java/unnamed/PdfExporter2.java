/*
 * Writes the document's note list to a PDF, one block per note, and decorates each page with an
 * optional watermark and a header line. export opens the page and registers this object as the
 * writer's page-event listener so drawPageHeader runs for every page, then adds an
 * order/description table and a justified label paragraph for each note. The fonts and the
 * uppercase edition title are fixed at construction and shared by both methods.
 */
package unnamed;

import com.lorrerel.OutputStreamProvider;
import com.lorrerel.app.AbstractApplication;
import com.lannetia.app.Edition;
import com.lannetia.app.ElementListEntry;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public final class PdfExporter2 extends PdfPageStartListener implements Exporter {
	private final FLDocument document;
	private ResourceBundle resources = FLRes.INSTANCE.resources;
	private TextStyle titleFont;
	private TextStyle boldFont;
	private TextStyle smallBoldFont;
	private TextStyle footerFont;
	private String lanneTiaTitle;
	
	public PdfExporter2(FLDocument document) {
		this.document = document;
		titleFont = new TextStyle(TextStyle.HELVETICA, 12f, 0);
		boldFont = new TextStyle(TextStyle.HELVETICA, 12f, TextStyle.BOLD);
		smallBoldFont = new TextStyle(TextStyle.HELVETICA, 10f, TextStyle.BOLD);
		footerFont = new TextStyle(TextStyle.HELVETICA, 12f, TextStyle.ITALIC);
		this.lanneTiaTitle = Edition.getInstance().getDescription().toUpperCase();
	}
	
	@Override
	public final void export(OutputStreamProvider r) throws java.lang.CloneNotSupportedException, PdfExportException {
		PdfPage page = new PdfPage();
		try {
			// If opening the output fails with IOException, a message dialog is shown and export
			// returns without throwing.
			PdfWriter writer = PdfWriter.getInstance(page, r.openOutputStream());
			writer.setPageEvent(this);
			page.setLayout(PageLayout.DEFAULT);
			page.open();
		} catch  (IOException e) {
			JOptionPane.showMessageDialog(document.getView().getView().getFrame(), 
				FLRes.INSTANCE.getString("fl.file.error.export.pdf", "There was a file-related error while exporting to PDF."));
			return;
		}
			
		try {
			List notes = document.getNoteList(false);
			// Built once and appended only to entries whose isJunctor() is true.
			String hidden = " (" + resources.getString("fl.hidden") + ")";
			for (ElementListEntry note : (List<ElementListEntry>) notes) {
				PdfTable letterTable = new PdfTable(2);
				letterTable.setWidthPercentage(100f);
				letterTable.setSpacingBefore(0f);
				letterTable.setSpacingAfter(0f);
				letterTable.getDefaultCell().setBorderWidth(0f);
				TextRun letterRun = new TextRun("" + note.getOrder(), boldFont);
				letterTable.addCell(new TableCell(letterRun));
				// The default alignment changes after the first cell is added, so the order number
				// keeps the default and only the description cell is right-aligned.
				letterTable.getDefaultCell().setHorizontalAlignment(SpacedParagraph.ALIGN_RIGHT);
				String suffix = note.isJunctor() ? hidden : "";
				TextRun labelRun = new TextRun(note.describe() + suffix, smallBoldFont);
				letterTable.addCell(new TableCell(labelRun));
				page.addElement(letterTable);

				String text = note.getLabel().trim();
				TextRun textRun = new TextRun(text, titleFont);
				SpacedParagraph p = new SpacedParagraph(textRun);
				p.setSpacingBefore(0f);
				// The 20 points after each label separate one note from the next note's table.
				p.setSpacingAfter(20f);
				p.setAlignment(SpacedParagraph.ALIGN_JUSTIFIED);
				page.addElement(p);
			}
		} finally {
			// Closing in finally ends the document even when adding a note throws.
			page.close();
		}
	}
	
	@Override
	public final void drawPageHeader(PdfWriter writer, PdfPage page) throws CloneNotSupportedException {
		try {
			Edition.getInstance();
			boolean renamedFL = AbstractApplication.getInstance().isDocumentBased();
			// The watermark is drawn only when the application is not document-based, on the layer
			// under the page content.
			if (!renamedFL) {
				String text = renamedFL ? lanneTiaTitle : FLRes.INSTANCE.getString("fl.flying.logic");
				PdfContent content = writer.getDirectContentUnder();
				
				content.saveState();	
				try {
					// diagonal watermark across the page
					content.setColorFill(renamedFL ? PdfExporter.altWatermarkColor : PdfExporter.watermarkColor);
					content.beginText();
					content.setFontAndSize(PdfFont.create("Helvetica-Bold", "Cp1252", false), 64f);
					// The text is centred on the media box and rotated 45 degrees; a 600 by 800
					// box puts the centre at (300, 400).
					content.showTextAligned(1, text, page.getMediaBox().getWidth() / 2f, page.getMediaBox().getHeight() / 2f, 45f);
					content.endText();
				} catch (IOException ex) {
				} finally {
					// Restoring in finally keeps the watermark fill colour from reaching later
					// drawing; an IOException from font creation just drops the watermark.
					content.restoreState();
				}
			}
			PdfTable cellTable = new PdfTable(2);
			cellTable.setWidthPercentage(100f);
			cellTable.setSpacingBefore(0f);
			cellTable.setSpacingAfter(20f);
			cellTable.getDefaultCell().setBorderWidth(0f);
			TextRun left = new TextRun(document.getTitle(), footerFont);
			cellTable.addCell(new TableCell(left));
			// As in export, only the second cell, the page label, takes the changed alignment.
			cellTable.getDefaultCell().setHorizontalAlignment(2);
			TextRun right = new TextRun(resources.getString("fl.page") + " " + page.getPageNumber(), footerFont);
			cellTable.addCell(new TableCell(right));
			page.addElement(cellTable);
		} catch (PdfExportException ex) {
			ex.printStackTrace();
		}
	}
}
