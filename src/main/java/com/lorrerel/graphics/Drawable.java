/*
 * Something that paints onto a Graphics2D and reports its Rect2 bounds.
 */
package com.lorrerel.graphics;

import java.awt.Graphics2D;

import unnamed.Rect2;

public interface Drawable
{
  void draw(Graphics2D g);

  Rect2 getBounds();
}
