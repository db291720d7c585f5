/*
 * Turns the about dialog into a splash window. It supplies the Splash.png icon, a bold form of the
 * default font, and insets measured from the icon height.
 */
package com.lannetia.app;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.Icon;

import com.lorrerel.app.AboutDialog;
import unnamed.Point2i;

public final class SplashScreen extends AboutDialog {

	public SplashScreen(Frame owner) {
		super(null);
	}

	@Override
	public final Icon createIcon() {
		return FLRes.INSTANCE.getIcon("Splash.png");
	}

	@Override
	public final Font getDefaultFont() {
		return super.getDefaultFont().deriveFont(Font.BOLD);
	}

	@Override
	public final Point2i getTopInset(Icon icon) {
		// For an icon 300 pixels high, the top inset is (10, 275) and the bottom inset in
		// getBottomInset is (10, 290).
		return new Point2i(10, icon.getIconHeight() - 25);
	}

	@Override
	public final Point2i getBottomInset(Icon icon) {
		return new Point2i(10, icon.getIconHeight() - 10);
	}
}
