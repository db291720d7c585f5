/*
 * Describes one kind of document: its display name, accepted file extensions, optional open
 * command, template extensions and whether a save file is created. The resource-driven constructor
 * reads keys derived from the document type and turns each extension into lower case with a
 * leading dot. When a ".expired.ext" key exists, it also builds a nested DocumentInfo for the
 * prefix documentType + ".expired". File checks try this object's own extensions first and then
 * fall back to the expired variant, which may itself have one. A separate modified flag is kept
 * for callers.
 */
package com.lorrerel.ui;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.lorrerel.FLResources;

public final class DocumentInfo {
	/**
	 * Extensions in lower case, each starting with a dot; extensions from the ".template" key are
	 * added here too.
	 */
	private List extensions;
	/**
	 * Template extensions exactly as split from the resource value, without lower-casing or dot
	 * prefixing; null when the type has no template.
	 */
	private String[] templateExtensions = null;
	private String templateDescription = null;
	private String name;
	private String openCommand;
	/**
	 * Description of the "expired" variant of this type, or null when its ".expired.ext" key is
	 * absent.
	 */
	private DocumentInfo expiredInfo;
	private boolean createSaveFile;
	private boolean modified;

	public DocumentInfo(String documentType, FLResources resources) {
		extensions = new ArrayList();
		String extString = resources.getString(documentType + ".ext");
		// For a type "text" with "text.ext" set to "TXT .log", the list becomes [".txt", ".log"].
		addExtensions(extString.split(" "));
		name = resources.getString(documentType);
		openCommand = resources.getStringOrDefault(documentType + ".open", null);
		String createSaveString = resources.getStringOrDefault(documentType + ".create.save.file", "1");
		// Any value other than "0" or a case-insensitive "false" turns the flag on, and a missing
		// key defaults to "1", so creating a save file is the default.
		createSaveFile = !(createSaveString.equals("0") || createSaveString.toLowerCase().equals("false"));
		extString = resources.getStringOrDefault(documentType + ".expired" + ".ext", null);
		// The variant is built by a recursive call on documentType + ".expired", so it reads its
		// own name, extensions, open command and template keys under that prefix.
		if (extString != null) {
			expiredInfo = new DocumentInfo(documentType + ".expired", resources);
		}

		extString = resources.getStringOrDefault(documentType + ".template", null);
		if (extString != null) {
			templateExtensions = extString.split(" ");
			// Template extensions from ".template" also count as ordinary extensions, so
			// acceptsFile matches template files too.
			addExtensions(templateExtensions);
			templateDescription = resources.getStringOrDefault(documentType + ".tmplDesc", null);
			// Without a ".tmplDesc" key, the description is the "templateName.0" pattern formatted
			// with the document name as argument {0}.
			if (templateDescription == null) {
				templateDescription = MessageFormat.format(UIRes.resources.getString("templateName.0"), new Object[] { name });
			}
		}
		// A ".template.noload" value replaces any template extensions set above but is not added
		// to the ordinary extensions, so such files match only through acceptsTemplateFile.
		extString = resources.getStringOrDefault(documentType + ".template.noload", null);
		if (extString != null) {
			templateExtensions = extString.split(" ");
			templateDescription = resources.getStringOrDefault(documentType + ".tmplDesc", null);
			if (templateDescription == null) {
				templateDescription = MessageFormat.format(UIRes.resources.getString("templateName.0"), new Object[] { name });
			}
		}
	}

	private DocumentInfo(String[] exts, String name, boolean createSaveFile) {
		extensions = new ArrayList(exts.length);
		addExtensions(exts);
		this.name = name;
		this.createSaveFile = true;
	}

	/**
	 * Builds a description from a space-separated extension list, with no open command, template
	 * or expired variant.
	 */
	public DocumentInfo(String extensions, String name) {
		this(extensions.split(" "), name, true);
	}

	public final DocumentInfo getExpiredInfo() {
		return expiredInfo;
	}

	public final boolean isCreateSaveFile() {
		return createSaveFile;
	}

	/**
	 * Lower-cases each entry and prefixes a dot when it lacks one, so "Doc" and ".doc" both become
	 * ".doc"; an empty entry, as from "".split(" ") or a doubled space, becomes ".".
	 */
	private void addExtensions(String[] exts) {
		for (String s : exts) {
			String extension = s.toLowerCase();
			if (extension.startsWith(".")) {
				extensions.add(extension);
			} else {
				extensions.add('.' + extension);
			}
		}
	}

	/**
	 * Extensions keep configuration order, so this is the first one listed under ".ext".
	 */
	public final String getFirstExtension() {
		return (String) extensions.get(0);
	}

	/**
	 * Returns the internal list itself, so a caller's changes alter this description's matching.
	 */
	public final List getExtensions() {
		return extensions;
	}

	public final String getName() {
		return name;
	}

	public final String getOpenCommand() {
		return openCommand;
	}

	public final boolean acceptsFile(File file) {
		String filename = file.getName();
		Iterator i = extensions.iterator();
		boolean filenameMatchesExtension = false;
		while ((!filenameMatchesExtension) && (i.hasNext())) {
			String ext = (String) i.next();
			// Like ExtensionFileFilter this match ignores case; the stored extensions are lower case.
			if (filename.toLowerCase().endsWith(ext)) {
				filenameMatchesExtension = true;
				break;
			}
		}

		// A name that matches none of the own extensions is still accepted when the expired
		// variant accepts it, and that variant checks its own expired variant in the same way.
		if (!filenameMatchesExtension) {
			if (expiredAccepts(file)) {
				return true;
			}
			return false;
		}
		return true;
	}

	public final boolean acceptsTemplateFile(File file) {
		String filename = file.getName();
		boolean filenameMatchesExtension = false;
		if (templateExtensions != null) {
			String[] templateExts;
			int count = (templateExts = templateExtensions).length;
			for (int i = 0; i < count; i++) {
				String s = templateExts[i];
				// Unlike acceptsFile, this match uses the template extensions as configured and
				// the file name in its own case.
				if (filename.endsWith(s)) {
					filenameMatchesExtension = true;
					break;
				}
			}
		}

		if (!filenameMatchesExtension) {
			if (acceptsExpiredTemplate(file)) {
				return true;
			}
			return false;
		}
		return true;
	}

	public final boolean acceptsExpiredTemplate(File file) {
		boolean expiredAccepts = false;
		if (expiredInfo != null) {
			expiredAccepts = expiredInfo.acceptsTemplateFile(file);
		}
		return expiredAccepts;
	}

	public final boolean expiredAccepts(File file) {
		if (expiredInfo == null)
			return false;
		return expiredInfo.acceptsFile(file);
	}

	public final boolean hasTemplate() {
		return templateExtensions != null;
	}

	public final String getTemplateDescription() {
		return templateDescription;
	}

	/**
	 * Returns the first template extension as written in the resources, or null when none is set.
	 */
	final String getFirstTemplateExtension() {
		if (templateExtensions != null) {
			return templateExtensions[0];
		}
		return null;
	}

	/**
	 * For name "Text", extensions .txt and .log and no open command, this yields "DocumentInfo:
	 * Text [ .txt .log ] ".
	 */
	public final String toString() {
		StringBuilder buf = new StringBuilder();
		for (String extension : (List<String>) extensions) {
			buf.append(' ');
			buf.append(extension);
		}
		return "DocumentInfo: " + name + " [" + buf + " ] " + (openCommand == null ? "" : openCommand);
	}

	public final boolean isModified() {
		return modified;
	}

	public final void markModified(boolean modified) {
		// Sets the flag to the given value, so it can also be cleared after saving.
		this.modified = modified;
	}
}
