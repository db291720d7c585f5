// Stand-in for the Windows look-and-feel tree UI that only a Windows JDK ships.
// It is a plain BasicTreeUI.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTreeUI;

public class WindowsTreeUI extends BasicTreeUI {
}
