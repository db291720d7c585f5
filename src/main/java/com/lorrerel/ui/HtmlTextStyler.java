/*
 * Appends a DOM fragment of simple HTML to a styled document, turning b, i, u, strike, br, a, span
 * and font elements into character attributes. appendHtml walks each sibling chain and recurses
 * into children; every formatting element saves the matching TextStyle field, changes it, renders
 * its children and restores it, so the formatting applies only inside that element. appendText
 * builds the attribute set for each text run from the current fields and inserts the text at the
 * document's end.
 */
package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.w3c.dom.Element;

public final class HtmlTextStyler extends TextStyle
{
	private DefaultStyledDocument	document;

	public HtmlTextStyler(DefaultStyledDocument _document, String _fontName, int _fontSize)
	{
		fontFamily = _fontName;
		fontSize = 12;
		fontStyle = Font.PLAIN;
		document = _document;
		SimpleAttributeSet sas = new SimpleAttributeSet();
		StyleConstants.setFontFamily(sas, fontFamily);
		StyleConstants.setFontSize(sas, fontSize);
		document.setCharacterAttributes(0, 0, sas, true);
		// reset() copies the base family and size into the current values that appendText reads.
		reset();
	}

	public HtmlTextStyler(DefaultStyledDocument _document, Font font)
	{
		document = _document;
		fontFamily = font.getFamily();
		fontSize = font.getSize();
		fontStyle = font.getStyle();
		SimpleAttributeSet sas = new SimpleAttributeSet();
		StyleConstants.setFontFamily(sas, fontFamily);
		StyleConstants.setFontSize(sas, fontSize);
		if ((fontStyle & Font.BOLD) != 0)
		{
			StyleConstants.setBold(sas, true);
		}
		if ((fontStyle & Font.ITALIC) != 0)
		{
			StyleConstants.setItalic(sas, true);
		}
		document.setCharacterAttributes(0, 0, sas, true);
		reset();
	}

	private void appendText(String text) throws BadLocationException
	{
		SimpleAttributeSet sas = new SimpleAttributeSet();
		if (bold)
		{
			StyleConstants.setBold(sas, true);
		}
		if (italic)
		{
			StyleConstants.setItalic(sas, true);
		}
		if (underline)
		{
			StyleConstants.setUnderline(sas, true);
		}
		if (strike)
		{
			StyleConstants.setStrikeThrough(sas, true);
		}
		StyleConstants.setForeground(sas, currentColor);
		if (link != null)
		{
			// A link run carries its URL under LinkEditorKit.linkAttribute and is underlined
			// whatever the underline flag says.
			sas.addAttribute(LinkEditorKit.linkAttribute, link);
			StyleConstants.setUnderline(sas, true);
		}
		// A current size of zero falls back to the base font size, and a null current family to
		// the base family.
		StyleConstants.setFontSize(sas, currentSize != 0 ? currentSize : fontSize);
		StyleConstants.setFontFamily(sas, currentFamily != null ? currentFamily : fontFamily);
		document.insertString(document.getLength(), text, sas);
	}

	public final void appendHtml(org.w3c.dom.Node n) throws BadLocationException
	{
		for (; n != null; n = n.getNextSibling())
		{
			switch (n.getNodeType())
			{
				case org.w3c.dom.Node.TEXT_NODE:
				case org.w3c.dom.Node.CDATA_SECTION_NODE:
					appendText(n.getTextContent());
					break;
				case org.w3c.dom.Node.ELEMENT_NODE:
					String tag = n.getNodeName();
					if (tag.equals("b"))
					{
						boolean oldBold = bold;
						bold = true;
						appendHtml(n.getFirstChild());
						bold = oldBold;
					}
					else if (tag.equals("i"))
					{
						boolean oldItalic = italic;
						italic = true;
						appendHtml(n.getFirstChild());
						italic = oldItalic;
					}
					else if (tag.equals("u"))
					{
						boolean oldUn = underline;
						underline = true;
						appendHtml(n.getFirstChild());
						underline = oldUn;
					}
					else if (tag.equals("strike"))
					{
						boolean oldStrike = strike;
						strike = true;
						appendHtml(n.getFirstChild());
						strike = oldStrike;
					}
					else if (tag.equals("br"))
					{
						appendText("\n");
					}
					else if (tag.equals("a"))
					{
						String huri = ((Element) n).getAttribute("href");
						if (huri != null)
						{
							URL old = link;
							try
							{
								// If the href cannot be parsed, the exception is dropped and link
								// keeps its outer value, so the children still render with any
								// enclosing link.
								link = LinkEditorKit.toURL(LinkEditorKit.parseUri(huri));
							}
							catch (Exception e)
							{
							}
							appendHtml(n.getFirstChild());
							link = old;
						}
					}
					else if (tag.equals("span"))
					{
						String oldFam = currentFamily;
						int oldSize = currentSize;
						String styles = ((Element) n).getAttribute("style");
						if (styles != null)
						{
							StringTokenizer st = new StringTokenizer(styles, ";");
							while (st.hasMoreTokens())
							{
								String next = st.nextToken().trim();
								if (next.startsWith("font-size"))
								{
									// For example, "font-size: 14pt" gives colon 9, and the text
									// between it and "pt" trims to 14; a value such as 1.5pt makes
									// parseInt throw NumberFormatException, which leaves
									// appendHtml.
									int colon = next.indexOf(':');
									int pt = next.indexOf("pt", colon + 1);
									if (colon > 0 && pt > 0)
									{
										String sz = next.substring(colon + 1, pt).trim();
										int size = Integer.parseInt(sz);
										if (size > 0)
										{
											currentSize = size;
										}
									}
								}
								else if (next.startsWith("font-family"))
								{
									int colon = next.indexOf(':');
									String fams = next.substring(colon + 1);
									StringTokenizer m = new StringTokenizer(fams, ",");
									// Every non-empty family is assigned in turn, so the last one
									// listed wins: "font-family: 'Arial', serif" sets serif.
									while (m.hasMoreTokens())
									{
										String fam = m.nextToken().trim().replace("'", "");
										if (fam.length() > 0)
										{
											currentFamily = fam;
										}
									}
								}
							}
						}
						appendHtml(n.getFirstChild());
						currentSize = oldSize;
						currentFamily = oldFam;
					}
					else if (tag.equals("font"))
					{
						Color oldCol = currentColor;
						String colrc = ((Element) n).getAttribute("color");
						if (colrc != null)
						{
							// Only the #rrggbb form is read, e.g. #ff8000 gives red 255, green
							// 128, blue 0; any other value keeps the enclosing color.
							if (colrc.startsWith("#") && colrc.length() == 7)
							{
								String rs = colrc.substring(1, 3);
								String gs = colrc.substring(3, 5);
								String bs = colrc.substring(5);
								int r = Integer.parseInt(rs, 16);
								int g = Integer.parseInt(gs, 16);
								int b = Integer.parseInt(bs, 16);
								currentColor = new Color(r, g, b);
							}
						}
						appendHtml(n.getFirstChild());
						currentColor = oldCol;
					}
					else
					{
						// Unknown elements add no formatting but still render their children.
						appendHtml(n.getFirstChild());
					}
					break;
				default:
					// Other node types, such as a document node, are rendered through their
					// children; nodes without children add nothing.
					appendHtml(n.getFirstChild());
					break;
			}
		}
	}
}
