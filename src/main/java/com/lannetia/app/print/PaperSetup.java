/*
 * Holds one PageFormat plus a paper name, a millimeters flag and a defaulted flag, and converts
 * between it and the plain strings kept in preferences. The five-argument constructor parses those
 * strings over a source setup or the printer job's default page. The getters produce the same
 * string formats, so getPaperSize, getOrientationName and getMargins output can be fed back into
 * that constructor. Any applied setting clears the defaulted flag.
 */
package com.lannetia.app.print;

import com.lannetia.app.FLRes;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.StringTokenizer;

/**
 * Contains paper size, orientation and margin settings
 *
 */
public final class PaperSetup implements Cloneable {

	/**
	 * Only labels the size; getPaperSize writes "mm" or "in" from it, but no value is converted.
	 */
	private boolean millimeters;
	private String paperName;
	private PageFormat pageFormat;
	/**
	 * True until a size, orientation, margins or setPaperSettings call changes the page.
	 */
	private boolean defaulted;

	static {
		FLRes.INSTANCE.getString("fl.paper.custom");
	}

	public PaperSetup() {
		pageFormat = PrinterJob.getPrinterJob().defaultPage();
		paperName = FLRes.INSTANCE.getString("fl.paper.default");
		millimeters = false;
		defaulted = true;
	}

	public PaperSetup(PrinterJob printerJob) {
		pageFormat = printerJob.defaultPage();
		paperName = FLRes.INSTANCE.getString("fl.paper.default");
		millimeters = false;
		defaulted = true;
	}

	/**
	 * Initial paper setup used to configure the dialog.
	 * Without a source, the printer job's default page is used.
	 */
	public PaperSetup(PaperSetup source, String name, String size,
			String orientation, String margins) {
		if (source != null) {
			this.paperName = source.paperName;
			pageFormat = (PageFormat) source.pageFormat.clone();
			this.millimeters = source.millimeters;
			this.defaulted = source.defaulted;
		} else {
			pageFormat = PrinterJob.getPrinterJob().defaultPage();
			defaulted = true;
		}
		Paper paper = pageFormat.getPaper();
		double pw = paper.getWidth();
		double ph = paper.getHeight();
		// An empty name falls back to the localized default paper name even when a source was
		// given.
		paperName = name.length() > 0 ? name : FLRes.INSTANCE
				.getString("fl.paper.default");
		// Expects "width height units", for example "612 792 in"; the unit word only sets the
		// millimeters flag and the numbers go to setSize unchanged, while parse errors or missing
		// tokens are ignored.
		if (size.length() > 0) {
			try {
				StringTokenizer tok = new StringTokenizer(size, " ");
				pw = Double.parseDouble(tok.nextToken());
				ph = Double.parseDouble(tok.nextToken());
				String units = tok.nextToken();
				paper.setSize(pw, ph);
				millimeters = units.equals("mm");
				defaulted = false;
			} catch (Exception e) {
			}
		}
		if (orientation.length() > 0) {
			// Any non-empty value other than "landscape" gives portrait.
			pageFormat.setOrientation(orientation.equals("landscape") ? PageFormat.LANDSCAPE
					: PageFormat.PORTRAIT);
			defaulted = false;
		}
		// Expects "left top right bottom"; with pw 612, ph 792 and "72 72 72 72" the imageable
		// area becomes 72, 72, 468 by 648.
		if (margins.length() > 0) {
			try {
				StringTokenizer tok = new StringTokenizer(margins, " ");
				double marginLeft = Double.parseDouble(tok.nextToken());
				double marginTop = Double.parseDouble(tok.nextToken());
				double marginRight = Double.parseDouble(tok.nextToken());
				double marginBottom = Double.parseDouble(tok.nextToken());
				paper.setImageableArea(marginLeft, marginTop, pw - marginLeft - marginRight,
						ph - marginTop - marginBottom);
				defaulted = false;
			} catch (Exception e) {
			}
		}
		// getPaper hands back a copy, so the edited paper takes effect only once set back here.
		pageFormat.setPaper(paper);
	}

	/**
	 * Starts from the no-arg constructor, then overwrites every field; the PageFormat is cloned so
	 * the copy and original never share it.
	 */
	public final Object clone() throws CloneNotSupportedException {
		PaperSetup copy = new PaperSetup();
		copy.defaulted = defaulted;
		copy.millimeters = millimeters;
		copy.paperName = this.paperName;
		copy.pageFormat = (PageFormat) this.pageFormat.clone();
		return copy;
	}

	public final PageFormat getPageFormat() {
		return pageFormat;
	}

	/**
	 * Replaces orientation and paper wholesale and marks the setup as no longer defaulted.
	 */
	public final void setPaperSettings(Paper paper, int orientation,
			String paperName, boolean millimeters) {
		pageFormat.setOrientation(orientation);
		pageFormat.setPaper(paper);
		this.paperName = paperName;
		this.millimeters = millimeters;
		defaulted = false;
	}

	public final String getPaperName() {
		return paperName;
	}

	public final String getPaperSize() {
		Paper paper = pageFormat.getPaper();
		StringBuffer b = new StringBuffer();
		b.append(paper.getWidth());
		b.append(' ');
		b.append(paper.getHeight());
		b.append(' ');
		b.append(millimeters ? "mm" : "in");
		return b.toString();
	}

	public final String getOrientationName() {
		return (pageFormat.getOrientation() == PageFormat.LANDSCAPE) ? "landscape"
				: "portrait";
	}

	/**
	 * Right and bottom are derived and rounded to two decimals, for example 612 - 72 - 468.004 =
	 * 71.996 printed as 72.0; left and top are written unrounded.
	 */
	public final String getMargins() {
		Paper paper = pageFormat.getPaper();
		StringBuffer b = new StringBuffer();
		b.append(paper.getImageableX());
		b.append(' ');
		b.append(paper.getImageableY());
		b.append(' ');
		double right = paper.getWidth() - paper.getImageableX()
				- paper.getImageableWidth();
		b.append(Math.round(right * 100.0) / 100.0);
		b.append(' ');
		double bottom = paper.getHeight() - paper.getImageableY()
				- paper.getImageableHeight();
		b.append(Math.round(bottom * 100.0) / 100.0);
		return b.toString();
	}

	public final boolean isMillimeters() {
		return millimeters;
	}

	public final boolean isDefaulted() {
		return defaulted;
	}

}
