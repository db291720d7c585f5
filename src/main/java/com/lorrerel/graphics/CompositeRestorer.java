/*
 * Holds a Graphics2D and a composite captured earlier; running it sets that composite back,
 * undoing later alpha or blend changes.
 */
package com.lorrerel.graphics;

import java.awt.Composite;
import java.awt.Graphics2D;

import com.lorrerel.Action2;

final class CompositeRestorer extends Action2
{
  private Graphics2D graphics2d;
  private Composite composite;

  CompositeRestorer(Graphics2D graphics2d, Composite composite)
  {
    super();
    this.graphics2d = graphics2d;
    this.composite = composite;
  }

  @Override
  public final void run()
  {
    graphics2d.setComposite(composite);
  }
}
