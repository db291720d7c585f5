package com.lannetia.app;

import java.util.Set;

/**
 * A document command of the kind that FLDocument's setters record: a DocumentCompoundEdit
 * built the same ways, except that a command lays the document out after undo and redo unless
 * it is told not to.
 */
public class DocumentCommand extends DocumentCompoundEdit {
	public DocumentCommand(FLDocument document, String presentationName) {
		// Passes true, so undo and redo lay out. DocumentCompoundEdit's two-argument form passes
		// no sets and so never lays out.
		super(document, presentationName, true);
	}

	public DocumentCommand(FLDocument document, String presentationName, Set removed, Set added) {
		super(document, presentationName, removed, added);
	}

	public DocumentCommand(FLDocument document, String presentationName, boolean layout) {
		super(document, presentationName, layout);
	}

	public DocumentCommand(FLDocument document, String presentationName, Set removed, Set added, boolean layout) {
		super(document, presentationName, removed, added, layout);
	}
}
