// Stand-in for the Windows look-and-feel slider UI that only a Windows JDK ships.
// It is a plain BasicSliderUI, so the Linux platform can create it at run time.
package com.sun.java.swing.plaf.windows;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class WindowsSliderUI extends BasicSliderUI {
	public WindowsSliderUI(JSlider slider) {
		super(slider);
	}
}
