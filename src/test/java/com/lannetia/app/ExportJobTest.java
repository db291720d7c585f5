/*
 * Exports one small diagram in each format Diagram offers here, then reads each file back. The DOT
 * and OPML output is checked for edges, labels and the note, the PDFs only by their header, and
 * the PNG by its width. A second test switches to outer-to-inner orientation, which puts braces
 * around the DOT labels. A third checks the image dialog's resolution conversion without a
 * document.
 */
package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrerel.graph.Vertex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import unnamed.ExportImageDialog;
import unnamed.ExportOptions;
import unnamed.Options;
import unnamed.Orientation;
import unnamed.ResolutionUnit;

/**
 * File > Export on a chain Rain -> Wet street -> Slippery road with a note on Rain: each export
 * the Export menu offers (but project data, which ProjectXmlExportTest covers) writes a real file.
 */
public class ExportJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reads the whole file as UTF-8; it also serves as the assertion message, so a failure shows
	 * the file's content.
	 */
	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test(timeout = 90000)
	public void exportsWriteTheDiagramNotesAndOutline() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(),
				"ID,Title,Successors\na,Rain,b\nb,Wet street,c\nc,Slippery road,\n");
		final Diagram diagram = RunningApp.diagramOf(doc);
		final Vertex rain = RunningApp.entityTitled(doc, "Rain");
		final Vertex wet = RunningApp.entityTitled(doc, "Wet street");
		final File dot = folder.newFile("d.dot"), opml = folder.newFile("d.opml"), text = folder.newFile("n.txt"),
				notes = folder.newFile("n.pdf"), pdf = folder.newFile("d.pdf"), png = folder.newFile("d.png");
		// The note is set first in the same event-thread task, so it is present when each export
		// runs.
		RunningApp.onEdt(() -> {
			doc.setNoteText("Comes from clouds.", rain.getId());
			diagram.exportDot(dot);
			Options outline = new Options();
			outline.put("OPMLExportForward", Boolean.TRUE);
			outline.put("OPMLExportUnicode", Boolean.FALSE);
			outline.put("OPMLExportIncludeEquation", Boolean.FALSE);
			diagram.exportOpml(opml, outline);
			diagram.exportText(text);
			diagram.exportPdfDirect(notes);
			diagram.exportPdf(pdf, new ExportOptions());
			ExportOptions size = new ExportOptions();
			size.put("Width", 300);
			size.put("Height", 100);
			diagram.exportPng(png, size);
			return null;
		});

		// An edge line joins the two ids, each prefixed with eid; for example, ids 1 and 2 give a
		// tab, then eid1 -- eid2 [dir=forward]; and a newline.
		assertTrue(read(dot), read(dot).contains("\teid" + rain.getId().getValue() + " -- eid"
				+ wet.getId().getValue() + " [dir=forward];\n"));
		// DOT escapes spaces in labels with a backslash, which the Java literal writes as Wet\\
		// street.
		assertTrue(read(dot).contains("label=\"Generic | Wet\\ street\""));

		// Forward, the outline starts at the cause and nests each effect in its cause.
		Element body = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(opml)
				.getElementsByTagName("body").item(0);
		// getElementsByTagName searches all descendants in document order, so item(0) is the
		// outermost outline, the first cause.
		Element first = (Element) body.getElementsByTagName("outline").item(0);
		assertEquals("Generic: Rain", first.getAttribute("text"));
		assertEquals("Comes from clouds.", first.getAttribute("_note"));
		Element second = (Element) first.getElementsByTagName("outline").item(0);
		assertEquals("Generic: Wet street", second.getAttribute("text"));
		assertEquals("Generic: Slippery road",
				((Element) second.getElementsByTagName("outline").item(0)).getAttribute("text"));

		assertTrue(read(text), read(text).contains("\"Rain\":\nComes from clouds.\n"));
		assertTrue(read(notes).startsWith("%PDF-1.4"));
		assertTrue(read(pdf).startsWith("%PDF-1.4"));
		// The Width option of 300 sets the PNG's pixel width.
		assertEquals(300, ImageIO.read(png).getWidth());
	}

	@Test(timeout = 90000)
	public void anOuterToInnerDiagramExportsItsEntityTitlesToDot() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		final Diagram diagram = RunningApp.diagramOf(doc);
		final File dot = folder.newFile("o.dot");
		RunningApp.onEdt(() -> {
			doc.setOrientation(Orientation.OUTER_TO_INNER);
			return null;
		});
		// Waits for the document to settle so the export sees the new orientation.
		RunningApp.settle(doc);
		RunningApp.onEdt(() -> {
			diagram.exportDot(dot);
			return null;
		});

		assertTrue(read(dot), read(dot).contains("label=\"{ Generic | Wet\\ street }\""));
	}

	@Test
	public void imageResolutionConvertsBetweenPixelsPerInchAndPerCentimetre() {
		final JTextField field = new JTextField();
		// 254 pixels per inch shown per centimetre is 254 / 2.54 = 100, and parseResolution turns
		// 100 per centimetre back into 254.
		ExportImageDialog.setResolutionField(254, ResolutionUnit.PIXELS_PER_CM, field);
		assertEquals("100", field.getText());
		assertEquals(254, ExportImageDialog.parseResolution("100", ResolutionUnit.PIXELS_PER_CM));
	}
}
