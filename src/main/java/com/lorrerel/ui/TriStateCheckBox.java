package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JCheckBox;

/**
 * a JCheckBox that has three states: selected, unselected and indeterminant.
 * The new possible state, indeterminant, can be set by calling
 * setState(TriState.PARTIAL)
 * The indeterminant state is represented by a filled in box.
 */

public final class TriStateCheckBox extends JCheckBox {
  /**
   * Starts unchecked with no text.
   */
  public TriStateCheckBox() {
    this(null, TriState.UNCHECKED);
  }

  public TriStateCheckBox(String text) {
    this(text, TriState.UNCHECKED);
  }

  private TriStateCheckBox(String text, TriState state) {
    super.setText(text);
    setModel(new TriStateButtonModel(state));
    setRolloverEnabled(false);
  }

  /**
   * Use this for PARTIAL; setSelected can only reach CHECKED or UNCHECKED.
   */
  public final void setState(TriState state) {
    ((TriStateButtonModel) model).setState(state);
  }

  @Override
  public final void setSelected(boolean selected) {
    // Routed through the model so selection and tri-state stay consistent.
    model.setSelected(selected);
  }

  @Override
  public final void paintComponent(Graphics g) {
    super.paintComponent(g);

    if (((TriStateButtonModel) model).getState() == TriState.PARTIAL) {
      Graphics2D g2 = (Graphics2D) g;
      // The partial mark is a 6x6 square at fixed x offset 11, starting 2 px above the vertical
      // centre.
      int middle = getHeight() / 2;
      g2.setColor(Color.darkGray);
      g2.fillRect(11, middle - 2, 6, 6);
    }
  }
}
