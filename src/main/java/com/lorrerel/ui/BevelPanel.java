package com.lorrerel.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * A JPanel with a 'raised' bevel border (as opposed to 'lowered').
 */


public final class BevelPanel extends JPanel {

  /**
   * BorderLayout lets a single child fill the panel inside the raised bevel.
   */
  public BevelPanel() {
    super(new BorderLayout());
    setOpaque(true);
    setBorder(new BevelBorder(BevelBorder.RAISED));
  }

}
