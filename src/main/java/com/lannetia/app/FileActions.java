package com.lannetia.app;

import javax.swing.Action;

/**
 * The items a document window's File menu takes from the window's actions, in the order the menu
 * shows them: open examples, new document from selection, the diagram exports (PDF, JPEG, PNG,
 * DOT), OPML, the notes (PDF, text) and the project (XML, MPX).
 */
final class FileActions {
	private final MainFrame frame;

	FileActions(MainFrame frame) {
		this.frame = frame;
	}

	/**
	 * The File menu's open-path item is the open-examples action.
	 */
	final Action getOpenPathAction() {
		return frame.getOpenExamplesAction();
	}

	final Action getNewDocumentFromSelectionAction() {
		return frame.getNewDocumentFromSelectionAction();
	}

	/**
	 * The import item given here is the diagram CSV import.
	 */
	final Action getImportAction() {
		return frame.getImportDiagramCsvAction();
	}

	/**
	 * The numbered getters follow the menu order; FLFileMenu puts separators after the fourth,
	 * fifth, seventh and ninth.
	 */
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
