/*
 * Carries out one link edit on a pane, picked by its fields: style an existing range as a link,
 * insert new link text at the selection, replace a link's text and URL, or strip link styling. The
 * link string is first parsed into a URL. If parsing fails, an error dialog is shown and the
 * document stays unchanged. AutoLinkListener and RichTextUtils build these tasks, and a
 * FocusedTask runs them.
 */
package com.lorrerel.app;

import java.awt.Color;
import java.net.URI;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.lorrerel.ui.LinkEditorKit;

final class LinkEditTask implements Runnable {
	private JTextPane pane;
	private String text;
	private String link;
	private int caret;
	private int originalStart;
	private int originalEnd;
	private int start;
	private int end;

	private boolean justStyleLink;

	private boolean clearFormat;

	public LinkEditTask(JTextPane pane, String text, String link, int caret, int originalStart, int originalEnd, int start, int end, boolean justRestoreStyle, boolean justStyleLink,
			boolean clearFormat) {
		this.pane = pane;
		this.text = text;
		this.link = link;
		this.caret = caret;
		this.originalStart = originalStart;
		this.originalEnd = originalEnd;
		this.start = start;
		this.end = end;
		this.justStyleLink = justStyleLink;
		this.clearFormat = clearFormat;
	}

	@Override
	public final void run() {
		URL url = null;
		// The link string is null only when a link is being removed, and then url stays null.
		if (link != null) {
			try {
				URI uri = LinkEditorKit.parseUri(link);
				url = LinkEditorKit.toURL(uri);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, link + '\n' + AppRes.instance.getString("app.is.not.valid.url"), AppRes.instance.getString("app.parsing.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// This is the auto-link case: the range [start, end) gets the URL and an underline, then
		// the caret goes back to where typing left it.
		if (justStyleLink) {
			SimpleAttributeSet sas = new SimpleAttributeSet();
			sas.addAttribute(LinkEditorKit.linkAttribute, url);
			StyleConstants.setUnderline(sas, true);
			pane.setSelectionStart(start);
			pane.setSelectionEnd(end);
			pane.setCharacterAttributes(sas, false);
			pane.setCaretPosition(caret);
		} else if ((link != null) && (start == -1)) {
			// insert a new link
			SimpleAttributeSet sas = new SimpleAttributeSet();
			sas.addAttribute(LinkEditorKit.linkAttribute, url);
			StyleConstants.setUnderline(sas, true);
			// The selection starts at originalStart, so the new text is inserted there; it is then
			// selected and marked as a link.
			pane.replaceSelection(text);
			pane.setSelectionStart(originalStart);
			originalEnd = originalStart + text.length();
			pane.setSelectionEnd(originalEnd);
			pane.setCharacterAttributes(sas, false);

			// Setting the start to originalEnd leaves an empty selection, so these attributes go
			// to the input attributes, and text typed after the link is not linked or underlined.
			sas = new SimpleAttributeSet();
			sas.addAttribute(LinkEditorKit.linkAttribute, LinkEditorKit.invalidLinkAttribute);
			StyleConstants.setUnderline(sas, false);
			pane.setSelectionStart(originalEnd);
			pane.setCharacterAttributes(sas, false);
		} else if ((link != null) && (text != null)) {
			// edit link (same place)
			SimpleAttributeSet sas = new SimpleAttributeSet();
			sas.addAttribute(LinkEditorKit.linkAttribute, url);
			StyleConstants.setUnderline(sas, true);
			pane.setSelectionStart(start);
			pane.setSelectionEnd(end);
			pane.replaceSelection(text);
			pane.setSelectionStart(start);
			pane.setSelectionEnd(start + text.length());
			// Replacing instead of merging leaves the edited text with only the link and underline
			// attributes.
			pane.setCharacterAttributes(sas, true);
			// The old caret is put back only if it falls before the end of the new text; otherwise
			// the caret stays at the end of the selection just made.
			if (caret < start + text.length()) {
				pane.setCaretPosition(caret);
			}
		} else {
			// remove existing link
			SimpleAttributeSet sas = new SimpleAttributeSet();
			sas.addAttribute(LinkEditorKit.linkAttribute, LinkEditorKit.invalidLinkAttribute);
			StyleConstants.setUnderline(sas, false);
			// When clearing formatting, bold, italic and strike-through are turned off, and the
			// font family and size are reset to the pane's font with black text.
			if (clearFormat) {
				StyleConstants.setBold(sas, false);
				StyleConstants.setItalic(sas, false);
				StyleConstants.setStrikeThrough(sas, false);
				StyleConstants.setFontSize(sas, pane.getFont().getSize());
				StyleConstants.setFontFamily(sas, pane.getFont().getFamily());
				StyleConstants.setForeground(sas, Color.BLACK);
			}
			pane.setSelectionStart(start);
			pane.setSelectionEnd(end);
			pane.setCharacterAttributes(sas, false);
			// Once the link range is restyled, the user's original selection and caret are
			// restored.
			pane.setSelectionStart(this.originalStart);
			pane.setSelectionEnd(originalEnd);
			pane.setCaretPosition(caret);
		}
	}
}
