package com.lorrerel.ui;

/**
 * The Class ViewerOptions.
 */
public class ViewerOptions {

	/** The show magnification. */
	public boolean showMagnification;

	/** The show cancel. */
	public boolean showCancel;

	/** The show accept. */
	public boolean showAccept;

	/** The editing. */
	public boolean editing;

	/** The show usage. */
	public boolean showUsage;

	/**
	 * Instantiates a new viewer options.
	 */
	public ViewerOptions() {
	}

	/**
	 * Instantiates a new viewer options.
	 * 
	 * @param showMagnification
	 *            the show magnification
	 * @param showCancel
	 *            the show cancel
	 * @param showAccept
	 *            the show accept
	 * @param editing
	 *            the editing
	 * @param showUsage
	 *            the show usage
	 */
	public ViewerOptions(final boolean showMagnification, final boolean showCancel, final boolean showAccept,
			final boolean editing, final boolean showUsage) {
		super();
		this.showMagnification = showMagnification;
		this.showCancel = showCancel;
		this.showAccept = showAccept;
		this.editing = editing;
		this.showUsage = showUsage;
	}

	/**
	 * Checks for controls.
	 * 
	 * @return true if any control is shown
	 */
	public boolean hasControls() {
		// Editing and showUsage do not count; only the three control flags decide whether the
		// control row is built.
		return this.showCancel || this.showAccept || this.showMagnification;
	}
}
