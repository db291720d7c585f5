package com.lannetia.app;

import com.lorrerel.app.RecentFilesMenu;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * The items a document window's File menu takes from the window's actions, in the order the menu
 * shows them: the diagram exports (PDF, JPEG, PNG, DOT), OPML, the notes (PDF, text) and the
 * project (XML, MPX).
 */
final class FileActions {
	private final MainFrame frame;
	private JMenu recentFilesMenu;

	FileActions(MainFrame frame) {
		this.frame = frame;
	}

	final Action getOpenPathAction() {
		return frame.getOpenExamplesAction();
	}

	/**
	 * Built once per window, so the menu keeps the one instance it was given.
	 */
	final JMenu getRecentFilesMenu() {
		if (recentFilesMenu == null) {
			recentFilesMenu = new RecentFilesMenu();
		}
		return recentFilesMenu;
	}

	final Action getImportAction() {
		return frame.getImportDiagramCsvAction();
	}

	final Action getExportAction() {
		return frame.getExportDiagramPdfAction();
	}

	final Action getSecondExportAction() {
		return frame.getExportDiagramJpegAction();
	}

	final Action getThirdExportAction() {
		return frame.getExportDiagramPngAction();
	}

	final Action getFourthExportAction() {
		return frame.getExportDiagramDotAction();
	}

	final Action getFifthExportAction() {
		return frame.getExportOpmlAction();
	}

	final Action getSixthExportAction() {
		return frame.getExportNotesPdfAction();
	}

	final Action getSeventhExportAction() {
		return frame.getExportNotesTextAction();
	}

	final Action getEighthExportAction() {
		return frame.getExportProjectXmlAction();
	}

	final Action getNinthExportAction() {
		return frame.getExportProjectMpxAction();
	}

	final Action getPrintAction() {
		return frame.getPrintAction();
	}
}
