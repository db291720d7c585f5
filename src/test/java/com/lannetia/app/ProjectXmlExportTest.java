/*
 * Exports a two-entity document to an XML file in the temporary folder and parses it with the
 * JDK's DOM parser. It then checks that the task named Wet street has a PredecessorLink whose
 * PredecessorUID is the UID of the task named Rain.
 */
package com.lannetia.app;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * File > Export > Project as XML writes Microsoft Project XML (MSPDI) through MPXJ: a task per
 * entity, the cause as the effect's predecessor. MPXJ's MSPDI writer needs a JAXB runtime.
 */
public class ProjectXmlExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 90000)
	public void entitiesBecomeTasksWithTheirCausesAsPredecessors() throws Exception {
		final FLDocument doc = RunningApp.importCsv(folder.getRoot(), "ID,Title,Successors\na,Rain,b\nb,Wet street,\n");
		final File xml = folder.newFile("p.xml");
		RunningApp.onEdt(() -> {
			RunningApp.diagramOf(doc).exportXml(xml);
			return null;
		});

		// The file is parsed only after onEdt has returned from the export call.
		Document project = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
		assertEquals("Project", project.getDocumentElement().getTagName());
		NodeList tasks = project.getElementsByTagName("Task");
		Element wet = null;
		String rainUid = null;
		// Tasks are matched by their Name text, so their order in the file does not matter and
		// other tasks are skipped.
		for (int i = 0; i < tasks.getLength(); i++) {
			Element task = (Element) tasks.item(i);
			String name = text(task, "Name");
			if ("Rain".equals(name))
				rainUid = text(task, "UID");
			else if ("Wet street".equals(name))
				wet = task;
		}
		// If no task is named Wet street, wet stays null and this line throws a
		// NullPointerException.
		Element link = (Element) wet.getElementsByTagName("PredecessorLink").item(0);
		assertEquals(rainUid, text(link, "PredecessorUID"));
	}

	/**
	 * getElementsByTagName searches all descendants, so the first match in document order wins. It
	 * returns null when there is none.
	 */
	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}
}
