/*
 * Combo box that keeps a layout rectangle and a fixed margin, with the rectangle recomputed on
 * each resize by ComboResizeListener.
 */
package com.lorrerel.ui;

import java.awt.event.ComponentListener;

import javax.swing.JComboBox;

import unnamed.Rect2;

public class ResizableComboBox extends JComboBox {
  /**
   * Written by ComboResizeListener; until the first resize event it is null.
   */
  Rect2 layout;
  final int margin;

  public ResizableComboBox(Object[] c, int margin) {
    super(c);
    // This constructor stores the margin argument.
    this.margin = margin;
    // Both constructors install the listener, so every instance tracks its size.
    installResizeListener();
  }

  public ResizableComboBox(int margin) {
    super();
    this.margin = margin;
    installResizeListener();
  }

  private void installResizeListener() {
      ComponentListener cl = new ComboResizeListener(ResizableComboBox.this);
      addComponentListener(cl);
  }

}
