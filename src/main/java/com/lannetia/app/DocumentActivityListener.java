/*
 * Acts as one KeyListener and MouseListener for a single FLDocument, so the same object can be
 * registered for both kinds of event. Every handled event makes the same call and no other state
 * is kept, so repeated input only sets the flag to false again.
 */
package com.lannetia.app;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Ends the document's find shading on key and mouse input. Release, enter and exit events do not
 * count as activity.
 */
final class DocumentActivityListener
    implements KeyListener, MouseListener
{
    private FLDocument document;

    DocumentActivityListener(FLDocument flDocument)
    {
        document = flDocument;
    }

    public final void keyTyped(KeyEvent keyevent)
    {
        document.setRenderWithFindShading(false);
    }

    public final void keyPressed(KeyEvent keyevent)
    {
        document.setRenderWithFindShading(false);
    }

    public final void keyReleased(KeyEvent keyevent)
    {
    }

    /**
     * A click normally follows a press that has already cleared the shading. The call is repeated
     * here so that a click delivered without a press still clears it.
     */
    public final void mouseClicked(MouseEvent mouseevent)
    {
        document.setRenderWithFindShading(false);
    }

    public final void mousePressed(MouseEvent mouseevent)
    {
        document.setRenderWithFindShading(false);
    }

    public final void mouseReleased(MouseEvent mouseevent)
    {
    }

    public final void mouseEntered(MouseEvent mouseevent)
    {
    }

    public final void mouseExited(MouseEvent mouseevent)
    {
    }

}
