/*
 * Exposes the characters of styled text one at a time through Keyed, so a caller can read each
 * character and replace it in place. The constructor parses the text with a LinkEditorKit in the
 * document's default note font. getKey advances a cursor, setKey replaces the character just read
 * while keeping its attributes, and getLabel writes the result back out through the kit.
 */
package com.lannetia.app;

import com.lorrerel.Keyed;
import com.lorrerel.ui.LinkDocument;
import com.lorrerel.ui.LinkEditorKit;

import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;

final class RedactableTextSource implements Keyed {
	private DefaultStyledDocument styledDocument;
	private LinkEditorKit kit;
    /**
     * Index of the next character getKey returns. setKey works on readPosition - 1, so it must
     * follow a getKey call.
     */
    private int readPosition;
    /**
     * Length captured after parsing. It is used by isValid and getLabel, and stays accurate
     * because each replacement swaps one character for one.
     */
    private int length;

    public RedactableTextSource(FLDocument document, String text) {
        try {
            kit = new LinkEditorKit();
            kit.setBaseFont(document.getDefaultNoteFont().toFont());
            styledDocument = (DefaultStyledDocument)kit.createDefaultDocument();
            kit.read(new StringReader(text), styledDocument, 0);
            readPosition = 0;
            length = styledDocument.getLength();
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    public final Character getKey() {
        try {
        	return styledDocument.getText(readPosition++, 1).charAt(0);
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // On a read error the result is a space, and readPosition has still advanced, because the
        // increment is evaluated before getText throws.
        return ' ';
    }

    @Override
    public final void setKey(Character replacement) {
        try {
			int i = readPosition-1;
			Element elem = styledDocument.getCharacterElement(i);
            AttributeSet set = elem.getAttributes();
			// Reusing the replaced character's attribute set keeps its formatting.
			styledDocument.replace(i, 1, replacement.toString(), set);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    public final boolean isValid() {
        return readPosition < length;
    }

    @Override
    public final String getLabel() {
        try {
			((LinkDocument)styledDocument).relink(FLRes.INSTANCE.getString("fl.redact.url"));
        	StringWriter stringwriter = new StringWriter();
			kit.write(stringwriter, styledDocument, 0, length);
			return stringwriter.toString();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return "";
    }
}
