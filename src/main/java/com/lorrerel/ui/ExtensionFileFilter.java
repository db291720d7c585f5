/*
 * File chooser filter built from a DocumentInfo, showing that description's name. It copies the
 * description's extensions plus those of its direct expired variant, if any. Directories always
 * pass so the user can navigate; other files pass when their lower-cased name ends with any copied
 * extension.
 */
package com.lorrerel.ui;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter {
	/**
	 * Filled once at construction, so later changes to the DocumentInfo's list are not seen here.
	 */
	private List extensions = new LinkedList();
	private String description;

	public ExtensionFileFilter(DocumentInfo info) {
		this.extensions.addAll(info.getExtensions());
		DocumentInfo eInfo = info.getExpiredInfo();
		if (eInfo != null) {
			this.extensions.addAll(eInfo.getExtensions());
		}
		this.description = info.getName();
	}

	public final String getDescription() {
		return this.description;
	}

	public final boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		boolean accepts = false;
		String ubName = file.getName().toLowerCase();
		Iterator iterator = this.extensions.iterator();
		while (!accepts && iterator.hasNext()) {
			if (ubName.endsWith((String) iterator.next())) {
				accepts = true;
			}
		}
		return accepts;
	}

	/**
	 * Same suffix test as accept, but for a bare name and with no directory check.
	 */
	public final boolean acceptsName(String name) {
		boolean accepts = false;
		String ubName = name.toLowerCase();
		Iterator iterator = this.extensions.iterator();
		while (!accepts && iterator.hasNext()) {
			String extension = (String) iterator.next();
			if (ubName.endsWith(extension)) {
				accepts = true;
			}
		}
		return accepts;
	}
}
