/*
 * Static helpers for a rich text pane. They turn a format-menu map into character attributes, read
 * the style of the selection back into such a map, open links, and insert, edit or remove links
 * through a dialog. Style and link changes are not applied directly; they are wrapped in a
 * FontSizeChangeTask or a LinkEditTask and scheduled through FocusedTask, so they run on the event
 * thread with the pane focused. The class also creates the menu, hyperlink and auto-link listeners
 * for a pane.
 */
package com.lorrerel.app;

import java.awt.Color;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentListener;
import javax.swing.event.MenuListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.LinkDocument;
import com.lorrerel.ui.LinkEditorKit;
import com.lorrerel.ui.PopupLayer;

import unnamed.XmlUtils;

public class RichTextUtils {

	/**
	 * Only keys present in the map become attributes, so a missing key leaves that property of the
	 * text unchanged.
	 */
	public static void applyStyle(JTextPane pane, HashMap map) {
		assert pane.getDocument() instanceof LinkDocument;

		SimpleAttributeSet att = new SimpleAttributeSet();
		AttributeSet current = pane.getCharacterAttributes();
		Float weight;
		Float posture;
		Integer fontsize;
		Color fgcolor;
		Integer underline;
		Boolean bigger = false;
		Boolean smaller = false;

		if ((weight = (Float) map.get("weight")) != null) {
			StyleConstants.setBold(att, weight.floatValue() == FormatMenu.BOLD_WEIGHT);
		}

		if ((posture = (Float) map.get("posture")) != null) {
			StyleConstants.setItalic(att, posture.floatValue() == FormatMenu.OBLIQUE_POSTURE);
		}

		if ((underline = (Integer) map.get("underline")) != null) {
			// Any underline value other than 1 turns underline off and adds the STM_UNDERLINEOFF
			// flag, which makes FontSizeChangeTask call underlineLinks on the selection.
			StyleConstants.setUnderline(att, underline == 1);
			if (underline != 1) {
				att.addAttribute("STM_UNDERLINEOFF", "STM_UNDERLINEOFF");
			}
		}

		Boolean strikethrough;
		if ((strikethrough = (Boolean) map.get("strikethrough")) != null) {
			StyleConstants.setStrikeThrough(att, strikethrough);
		}

		String fontfamily;
		if ((fontfamily = (String) map.get("fontfamily")) != null) {
			StyleConstants.setFontFamily(att, fontfamily);
		}

		// An explicit fontsize takes priority over bigger and smaller, and bigger takes priority
		// over smaller.
		if ((fontsize = (Integer) map.get("fontsize")) != null) {
			StyleConstants.setFontSize(att, fontsize);
		} else {
			Boolean boolVal;
			bigger = ((boolVal = (Boolean) map.get("bigger")) != null) && boolVal;
			smaller = !bigger && ((boolVal = (Boolean) map.get("smaller")) != null) && boolVal;

			// With no selection, the new size comes from the current input attributes and is set
			// directly, for example 12 made bigger becomes 14. The flags are then cleared so
			// FontSizeChangeTask does no per-character stepping.
			if ((bigger || smaller) && (pane.getSelectionStart() == pane.getSelectionEnd())) {
				if (bigger) {
					fontsize = StyleConstants.getFontSize(current);
					fontsize = enlargeFont(fontsize);
					StyleConstants.setFontSize(att, fontsize);
					bigger = false;
				} else {
					fontsize = StyleConstants.getFontSize(current);
					fontsize = shrinkFont(fontsize);
					if (fontsize < 4) {
						fontsize = 4;
					}
					StyleConstants.setFontSize(att, fontsize);
					smaller = false;
				}
			}
		}

		if ((fgcolor = (Color) map.get("fgcolor")) != null) {
			StyleConstants.setForeground(att, fgcolor);
		}

		// When there is nothing to apply, the only effect is to give focus back to the pane.
		if (att.isEmpty() && !bigger && !smaller) {
			if (!pane.hasFocus()) {
				pane.requestFocusInWindow();
			}
		} else {
			new FontSizeChangeTask(pane, att, bigger, smaller);
		}
	}

	/**
	 * A non-null "plain" removes the link at the caret and clears its formatting. A true "link"
	 * opens the dialog as if the caret were outside any link.
	 */
	public static void editLink(JTextPane pane, HashMap map) {
		Boolean plain = (Boolean) map.get("plain");
		Boolean cancel = (Boolean) map.get("link");
		AttributeSet current = pane.getCharacterAttributes();
		Object currentLinkAtt = current.getAttribute(LinkEditorKit.linkAttribute);
		// Only URL values count as a link; the invalid-link marker is treated as no link.
		if (!(currentLinkAtt instanceof URL))
			currentLinkAtt = null;

		int originalStart = pane.getSelectionStart();
		int originalEnd = pane.getSelectionEnd();
		int originalCaretPosition = pane.getCaretPosition();

		String initialText = null;
		URL initialURL = null;

		if (plain != null) {
			// remove
			applyLink(pane, originalCaretPosition, originalStart, originalEnd, currentLinkAtt, null, null, true);
		} else {
			boolean inLink = (currentLinkAtt != null) && !cancel;
			if (inLink) {
				initialText = getLinkText(pane, originalCaretPosition, currentLinkAtt);
				initialURL = (URL) currentLinkAtt;
			} else {
				initialText = pane.getSelectedText();
			}

			boolean isEditingExisting = inLink;
			// The dialog is modal, so setVisible returns only after it closes; Remove is enabled
			// only when an existing link is being edited.
			LinkPropertiesDialog dialog = new LinkPropertiesDialog(AbstractApplication.getInstance().getMainFrame(), initialText, initialURL, isEditingExisting);
			PopupLayer.setSuppressed(true);
			dialog.setVisible(true);

			int result = dialog.getResult();
			if (result == JOptionPane.OK_OPTION) {
				String text = dialog.getLinkText();
				String url = dialog.getUrl();

				// An empty URL changes nothing and only gives focus back to the pane; empty link
				// text falls back to the URL.
				if (url.length() > 0) {
					if (text.length() == 0) {
						text = url;
					}
					if (isEditingExisting) {
						applyLink(pane, originalCaretPosition, originalStart, originalEnd, currentLinkAtt, text, url, false);
					} else {
						// A start of -1 makes LinkEditTask insert new link text at the selection.
						LinkEditTask task = new LinkEditTask(pane, text, url, originalCaretPosition, originalStart, originalEnd, -1, -1, false, false, false);
						new FocusedTask(pane, task);
					}
				} else {
					pane.requestFocusInWindow();
				}
			} else if (result == 1) {
				// remove
				applyLink(pane, originalCaretPosition, originalStart, originalEnd, currentLinkAtt, null, null, false);
			}
		}
	}

	/**
	 * Grows a size by 9% and rounds up, so any positive size grows by at least 1: 10 becomes 11
	 * and 12 becomes 14.
	 */
	static int enlargeFont(int point) {
		double newPoint = point * 1.09;
		return (int) Math.ceil(newPoint);
	}

	/**
	 * Shrinks a size by 10% and rounds down: 10 becomes 9 and 4 becomes 3, so callers clamp the
	 * result to 4.
	 */
	static int shrinkFont(int point) {
		double newPoint = point * .9;
		return (int) Math.floor(newPoint);
	}

	/**
	 * Starting from the character element at the caret, the range grows left and right over
	 * neighbouring elements whose link attribute equals linkAtt. The method returns the text of
	 * the whole span, or null if reading it fails.
	 */
	private static String getLinkText(JTextPane pane, int caretPosition, Object linkAtt) {
		String initialText = null;
		Element eLink = ((DefaultStyledDocument) pane.getDocument()).getCharacterElement(caretPosition);
		int start = eLink.getStartOffset();
		int end = eLink.getEndOffset();
		Object att;
		while (start > 0 && (att = (eLink = ((DefaultStyledDocument) pane.getDocument()).getCharacterElement(start - 1)).getAttributes().getAttribute(LinkEditorKit.linkAttribute)) != null && att.equals(linkAtt)) {
			start = eLink.getStartOffset();
		}
		while (end < eLink.getDocument().getLength() && (att = (eLink = ((DefaultStyledDocument) pane.getDocument()).getCharacterElement(end)).getAttributes().getAttribute(LinkEditorKit.linkAttribute)) != null && att.equals(linkAtt)) {
			int newEnd = eLink.getEndOffset();
			assert newEnd != end;
			end = newEnd;
		}
		try {
			initialText = pane.getText(start, end - start);
		} catch (Exception e) {
			// ignore
		}
		return initialText;
	}

	/**
	 * Inside a link, the range grows from originalStart over neighbouring elements with the same
	 * link, the same way getLinkText does; otherwise the selection is used as it is. A null text
	 * and URL make LinkEditTask remove the link, while non-null values make it edit the link in
	 * place.
	 */
	private static void applyLink(JTextPane pane, int originalCaretPosition, int originalStart, int originalEnd, Object currentLinkAtt, String text, String url, boolean clearFormat) {
		Element e = ((DefaultStyledDocument) pane.getDocument()).getCharacterElement(originalStart);

		int start = originalStart;
		int end = originalEnd;
		if (currentLinkAtt != null) {
			Object att;
			start = e.getStartOffset();
			end = e.getEndOffset();
			while (start > 0 && (att = (e = ((DefaultStyledDocument) pane.getDocument()).getCharacterElement(start - 1)).getAttributes().getAttribute(LinkEditorKit.linkAttribute)) != null && att.equals(currentLinkAtt)) {
				start = e.getStartOffset();
			}
			while (end < e.getDocument().getLength() && (att = (e = ((DefaultStyledDocument) pane.getDocument()).getCharacterElement(end)).getAttributes().getAttribute(LinkEditorKit.linkAttribute)) != null && att.equals(currentLinkAtt)) {
				int newEnd = e.getEndOffset();
				assert newEnd != end;
				end = newEnd;
			}
		}

		LinkEditTask task = new LinkEditTask(pane, text, url, originalCaretPosition, originalStart, originalEnd, start, end, text == null, false, clearFormat);
		new FocusedTask(pane, task);
	}

	/**
	 * Text longer than six characters that starts with "<html>" in any letter case is returned
	 * unchanged; anything else is escaped and wrapped. So "<HTML>x" is kept as it is, while
	 * "<html>" alone is only six characters and gets wrapped.
	 */
	public static String toHtml(String text) {
		String result;
		if (text == null) {
			result = null;
		} else {
			String startStr = "<html>";
			if (text.length() > startStr.length()) {
				result = text.substring(0, 6).toLowerCase();
				if (result.startsWith(startStr)) { return text; }
			}
			result = "<html><body>" + XmlUtils.escapeXml(text) + "</body></html>";
		}
		return result;
	}

	/**
	 * Percent-decodes the URL as UTF-8, which also turns '+' into a space; if decoding throws, the
	 * input is returned unchanged.
	 */
	static String urlDecode(String url) {
		String result;
		try {
			result = URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
			result = url;
		}
		return result;
	}

	public static MenuListener createMenuListener(JTextPane pane, boolean supportsLinks) {
		return new TextMenuListener(pane, supportsLinks);
	}

	public static void attachMenuTarget(MenuListener listener, DocumentWindow window) {
		if (listener instanceof TextMenuListener) {
			((TextMenuListener) listener).attach(window);
		}
	}

	public static void updateMenuListener(MenuListener listener) {
		if (listener instanceof TextMenuListener) {
			((TextMenuListener) listener).detach();
		}
	}

	private static boolean isLinkAttribute(AttributeSet att) {
		return att.getAttribute(LinkEditorKit.linkAttribute) instanceof URL;
	}

	/**
	 * With no selection, only the character at the caret is examined. A flag such as bold is set
	 * if any character in the range has it, and each bit in state makes sure a key is written only
	 * once. Font family, size and colour come from the first character, and underline is counted
	 * only on text that is not a link.
	 */
	public static HashMap extractStyleMap(JTextComponent pane) {
		int s = pane.getSelectionStart();
		int e = pane.getSelectionEnd();
		int cp = pane.getCaretPosition();
		if (s == e) {
			assert s == cp;
			e = s + 1;
		}
		HashMap map = new HashMap();
		DefaultStyledDocument doc = (DefaultStyledDocument) pane.getDocument();
		int state = 0;
		for (int i = s; i < e; ++i) {
			AttributeSet a = doc.getCharacterElement(i).getAttributes();
			if (((state & 1) == 0) && StyleConstants.isBold(a)) {
				map.put("weight", FormatMenu.BOLD_WEIGHT);
				state |= 1;
			}
			if (((state & 2) == 0) && StyleConstants.isItalic(a)) {
				map.put("posture", FormatMenu.OBLIQUE_POSTURE);
				state |= 2;
			}
			if (((state & 4) == 0) && StyleConstants.isUnderline(a) && !isLinkAttribute(a)) {
				map.put("underline", 1);
				state |= 4;
			}
			if (((state & 8) == 0) && StyleConstants.isStrikeThrough(a)) {
				map.put("strikethrough", true);
				state |= 8;
			}
			if (((state & 16) == 0) && isLinkAttribute(a)) {
				map.put("link", true);
				state |= 16;
			}
			if (i == s) {
				String fontfamily = StyleConstants.getFontFamily(a);
				map.put("fontfamily", fontfamily != null ? fontfamily : pane.getFont().getFamily());
				Integer fontsize = StyleConstants.getFontSize(a);
				map.put("fontsize", (fontsize != null) ? fontsize.intValue() : pane.getFont().getSize());
				Color fgcolor = StyleConstants.getForeground(a);
				map.put("fgcolor", fgcolor != null ? fgcolor : Color.BLACK);
			}
		}
		return map;
	}

	public static void openLink(DocumentWindow window, URL url) {
		if (LinkEditorKit.isFileUrl(url))
			try {
				String href;
				href = url.toString();
				href = urlDecode(href);
				String documentPath = window.getDocument().getFilePath();
				if (documentPath != null && documentPath.length() > 0 && !href.startsWith("file:/")) {
					// resolve the file link relative to the document's folder
					StringBuffer sb = new StringBuffer("file://");
					String parent = new File(documentPath).getParent();
					if (!parent.startsWith("/"))
						sb.append('/');
					sb.append(parent);
					sb.append('/');
					sb.append(href.substring(5));
					String urlStr = sb.toString();
					URI uri = LinkEditorKit.parseUri(urlStr);
					url = LinkEditorKit.toURL(uri);
				}
			} catch (Exception e1) {
				// ignore
			}
		// A URL the document cannot load itself is handed to the platform browser.
		if (!window.getDocument().loadUrl(url)) {
			ApplicationPlatform.getInstance().browseUrl(url.toString());
		}
	}

	public static void addHyperlinkHandler(JTextPane pane, DocumentWindow window) {
		pane.addHyperlinkListener(new LinkClickListener(window));
	}

	public static DocumentListener createAutoLinkListener(JTextPane pane) {
		return new AutoLinkListener(pane);
	}
}
