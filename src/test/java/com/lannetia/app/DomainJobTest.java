/*
 * Runs the domain features against a live document through the domain tree controller and checks
 * the results. Each test builds its document from a one-line CSV in a temporary folder. Any work
 * that touches Swing runs on the event thread through RunningApp.onEdt.
 */
package com.lannetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lorrerel.symbol.Symbol;

import unnamed.DomainFileHandler;
import unnamed.DomainTreeController;
import unnamed.NotificationCenter;
import unnamed.Observer;

/**
 * Domain menu: a new domain with a class and its duplicate is exported and imported into another
 * document; Export Domain proposes the domain folder for an untitled document; the example domain
 * imports; a custom symbol comes and goes with undo.
 */
public class DomainJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Gets the controller from the active window of the document's diagram; that window must be a
	 * DocumentHolder or the cast fails.
	 */
	private static DomainTreeController controllerOf(FLDocument doc) {
		return ((DocumentHolder) RunningApp.diagramOf(doc).getActiveWindow()).getDispatcher();
	}

	/**
	 * Keeps the order getEntityClasses returns, so comparing two such lists also compares class
	 * order.
	 */
	private static List<String> classNames(DomainRecord domain) {
		List<String> names = new ArrayList<>();
		for (Object c : domain.getEntityClasses())
			names.add(((EntityClass) c).getName());
		return names;
	}

	/**
	 * Returns the first domain with that name; a missing name fails the test instead of returning
	 * null.
	 */
	private static DomainRecord domainNamed(FLDocument doc, String name) {
		for (Object d : doc.getDomainManager().getDomains())
			if (name.equals(((DomainRecord) d).getName()))
				return (DomainRecord) d;
		throw new AssertionError("no domain " + name);
	}

	@Test(timeout = 90000)
	public void exportedDomainImportsIntoAnotherDocument() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		final File exported = new File(folder.getRoot(), "Weather.xlogic-d");
		final DomainRecord domain = RunningApp.onEdt(() -> {
			DomainTreeController controller = controllerOf(doc);
			DomainRecord d = controller.createDomain(false);
			// createClass adds one class and duplicateClass adds a copy of it, so the new domain
			// ends up with 2 classes.
			controller.duplicateClass(controller.createClass(false));
			// As Domain > Export Domain writes it.
			try (OutputStream out = new FileOutputStream(exported)) {
				new DomainFileHandler(doc, d).writeTo(out);
			}
			return d;
		});
		assertEquals(2, domain.getEntityClasses().size());

		final FLDocument other = RunningApp.importCsv(folder.newFolder(), "ID,Title,Successors\nb,Wind,\n");
		assertNotNull(RunningApp.onEdt(() -> controllerOf(other).importDomainsFrom(exported)));
		assertEquals(classNames(domain), classNames(domainNamed(other, domain.getName())));

		// The example domain that ships with the program imports as well.
		final File risk = new File(FLApplication.getApplication().getDataDirectory("Examples"), "Risk/Risk Analysis.xlogic-d");
		assertNotNull(RunningApp.onEdt(() -> controllerOf(other).importDomainsFrom(risk)));
		for (Object c : domainNamed(other, "Risk Analysis").getEntityClasses())
			assertFalse(((EntityClass) c).isBuiltIn());
	}

	@Test(timeout = 90000)
	public void customSymbolObserversHearWhatCameAndWent() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		image.setRGB(3, 3, Color.RED.getRGB());
		final File png = folder.newFile("dot.png");
		ImageIO.write(image, "png", png);

		final List<Object[]> heard = new ArrayList<>();
		// Each notification's extra is read as an Object[] whose element 0 is a Boolean and
		// element 1 a list of symbols.
		final Observer observer = n -> heard.add((Object[]) n.getExtra());
		final Symbol symbol = RunningApp.onEdt(() -> {
			NotificationCenter.getInstance().addObserver(observer, "CUSTOM_SYMBOLS_CHANGED", doc, true);
			return doc.importSymbolFromFile(png, new Rectangle(0, 0, 16, 16));
		});
		assertNotNull(symbol);
		RunningApp.onEdt(() -> {
			doc.getUndoSystem().getUndoAction().actionPerformed(new ActionEvent(this, 0, "undo"));
			NotificationCenter.getInstance().removeObserver(observer, "CUSTOM_SYMBOLS_CHANGED", doc);
			return null;
		});

		// One notification comes from the import and one from its undo: the first carries FALSE
		// and the new symbol, the second TRUE.
		assertEquals(2, heard.size());
		assertEquals(Boolean.FALSE, heard.get(0)[0]);
		assertSame(symbol, ((List<?>) heard.get(0)[1]).get(0));
		assertEquals(Boolean.TRUE, heard.get(1)[0]);
		assertFalse(doc.getSymbolManager().getSymbols().contains(symbol));
	}

	@Test(timeout = 90000)
	public void exportDomainOfAnUntitledDocumentProposesTheDomainFolder() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,\n");
		// The preferred domain folder, LanneTia in the home folder unless the preferences name another.
		final File domains = new File(System.getProperty("user.home"), "LanneTia");
		domains.mkdirs();
		final DomainRecord domain = RunningApp.onEdt(() -> controllerOf(doc).createDomain(false));
		// Domain > Export Domain... with the new domain selected.
		SwingUtilities.invokeLater(() -> controllerOf(doc).exportSelectedDomain());
		JFileChooser chooser = null;
		// Polls every 100 ms until the chooser is showing; if it never appears, the 90-second test
		// timeout ends the loop.
		while (chooser == null) {
			Thread.sleep(100);
			chooser = RunningApp.onEdt(() -> RunningApp.findShowing(JFileChooser.class, c -> true));
		}
		final JFileChooser shown = chooser;
		RunningApp.onEdt(() -> {
			// The proposed file sits in the domain folder and is named after the domain, plus the
			// first extension of the domain file type.
			assertEquals(new File(domains, domain.getName() + DomainTreeController.domainFileType.getFirstExtension()),
					shown.getSelectedFile());
			// Cancelling closes the modal chooser, so the queued export call can return.
			shown.cancelSelection();
			return null;
		});
	}
}
