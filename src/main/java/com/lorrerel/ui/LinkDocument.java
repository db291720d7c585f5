/*
 * Styled document that colors link runs and can rewrite or underline them. A link is a character
 * run whose LinkEditorKit.linkAttribute holds a URL; relink gathers, through a recursive walk,
 * every content run whose URL differs from the given one and sets them all to that URL, while
 * underlineLinks underlines the link runs in a range.
 */
package com.lorrerel.ui;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public final class LinkDocument extends DefaultStyledDocument
{
	private LinkEditorKit	pane;

	public LinkDocument(LinkEditorKit editorKit)
	{
		super();
		pane = editorKit;
	}

	private void collectMismatchedLinks(String uris, Element root, Vector<Element> v)
	{
		if (root.getName().equals("content"))
		{
			AttributeSet as = root.getAttributes();
			Object o = as.getAttribute(LinkEditorKit.linkAttribute);
			if (o instanceof URL)
			{
				// Only collect links whose URL differs from the given one.
				String urls = o.toString();
				if (!urls.equals(uris))
				{
					v.add(root);
				}
			}
		}
		int ct = root.getElementCount();
		for (int i = 0; i < ct; i++)
		{
			Element e = root.getElement(i);
			collectMismatchedLinks(uris, e, v);
		}
	}

	public final void relink(String uris)
	{
		Vector<Element> v = new Vector<Element>();
		// All runs are gathered before any attribute changes, and setCharacterAttributes with
		// replace false keeps their other attributes.
		collectMismatchedLinks(uris, getRootElements()[0], v);
		if (v.size() > 0)
		{
			try
			{
				SimpleAttributeSet sas = new SimpleAttributeSet();
				// A malformed URL string throws here, so no run is changed.
				sas.addAttribute(LinkEditorKit.linkAttribute, new URL(uris));
				for (Element e : v)
				{
					setCharacterAttributes(e.getStartOffset(), e.getEndOffset() - e.getStartOffset(), sas, false);
				}
			}
			catch (MalformedURLException e)
			{
			}
		}
	}

	public final void underlineLinks(int start, int finish)
	{
		SimpleAttributeSet uas = new SimpleAttributeSet();
		StyleConstants.setUnderline(uas, true);
		while (start < finish)
		{
			Element e = getCharacterElement(start);
			int end = e.getEndOffset();
			AttributeSet as = e.getAttributes();
			Object o = as.getAttribute(LinkEditorKit.linkAttribute);
			if (o instanceof URL)
			{
				if (!StyleConstants.isUnderline(as))
				{
					setCharacterAttributes(e.getStartOffset(), e.getEndOffset() - e.getStartOffset(), uas, false);
				}
			}
			// Each step jumps to the end of the current run, so a link run that crosses finish is
			// underlined in full; e.g. with runs 0-4 plain and 4-12 linked, start 0 and finish 10
			// underline 4-12.
			start = end;
		}
	}

	public final Color getForeground(AttributeSet as)
	{
		Object o = as.getAttribute(LinkEditorKit.linkAttribute);
		if (o instanceof URL)
		{
			if (pane.editorPane.isEditable())
			{
				return LinkEditorKit.linkHoverColor;
			}
			else
			{
				return LinkEditorKit.linkColor;
			}
		}
		else
		{
			return super.getForeground(as);
		}
	}
}
