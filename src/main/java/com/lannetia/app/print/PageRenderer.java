/*
 * Declares a Printable that also lays its content out as a grid of pages, counting pages and rows,
 * placing and painting single pages with header and footer texts.
 */
package com.lannetia.app.print;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import unnamed.Vector2i;

public interface PageRenderer
    extends Printable
{

    // Stores the number of pages across and down in the given dimension.
    public abstract void computePageGrid(Dimension dimension, PageFormat pageFormat, String headers[], String footers[]);

    public abstract int countPages(PageFormat pageFormat, int pageIndex, String headers[], String footers[]);

    public abstract Vector2i layoutPage(PageFormat pageFormat, int column, int row, String headers[], String footers[]);

    /**
     * Takes a zero-based page index; drawHalo and saveInk carry the states of the preview's two
     * print option check boxes.
     */
    public abstract int paintPage(Graphics graphics, PageFormat pageFormat, int pageIndex, String headers[], String footers[], boolean drawHalo, boolean saveInk);

    public abstract int countRows(PageFormat pageFormat, int pageIndex, String headers[], String footers[]);
}
