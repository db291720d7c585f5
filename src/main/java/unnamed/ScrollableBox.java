/*
 * Acts as the inspector's scrolling content column and makes scroll steps land on row title panels
 * (ToolbarBox components) rather than moving a fixed number of pixels. It tracks the viewport's
 * width but not its height, so only vertical scrolling occurs.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Scrollable;

final class ScrollableBox extends Box implements Scrollable {
	
	private InspectorPanel owner;
	
	ScrollableBox(InspectorPanel panel, int axis) {
		super(BoxLayout.Y_AXIS);
		this.owner = panel;
	}
	
	@Override
	public final Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}
	
	// scrolls so that the next or previous row header lines up with the top of the view
	@Override
	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		Component component;
		// Example: with headers at 0, 150 and 300 and the view's top at 100, a step down returns
		// 50 and a step up returns 100, back to the header at 0.
		if (direction > 0) {
			Component[] components = this.owner.contentBox.getComponents();
			int leng = components.length;
			
			for (int i = 0; i < leng; i++) {
				component = components[i];
				if (component instanceof ToolbarBox && component.getY() > visibleRect.getMinY()) {
					return (int) (component.getY() - visibleRect.getMinY());
				}
			}
			
			// With no header below the view's top, a step down moves one pixel.
			return 1;
		} else {
			int componentY = 0;
			Component[] components = this.owner.contentBox.getComponents();
			int leng = components.length;
			
			for (int i = 0; i < leng; i++) {
				component = components[i];
				if (component instanceof ToolbarBox) {
					if (component.getY() >= visibleRect.getMinY()) {
						break;
					}
					componentY = component.getY();
				}
			}
			
			// If no header lies above the view's top, componentY stays 0 and the step goes back to
			// the very top.
			return (int) (visibleRect.getMinY() - componentY);
		}
	}
	
	@Override
	public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		Component component;
		// A page down tracks the last header between the view's top and bottom, and a header
		// exactly at the bottom edge is taken at once. Example: a view from 100 to 300 with
		// headers at 150, 250 and 400 returns 250 - 100 = 150, so the header at 250 becomes the
		// new top.
		if (direction > 0) {
			int componentY = 0;
			Component[] components = this.owner.contentBox.getComponents();
			int leng = components.length;
			
			for (int i = 0; i < leng; i++) {
				component = components[i];
				if (component instanceof ToolbarBox && component.getY() > visibleRect.getMinY()) {
					if (component.getY() == visibleRect.getMaxY()) {
						return (int) (component.getY() - visibleRect.getMinY());
					}
					if (component.getY() > visibleRect.getMaxY() && componentY > 0) {
						break;
					}
					componentY = component.getY();
				}
			}
			
			if (componentY > 0) {
				return (int) (componentY - visibleRect.getMinY());
			}
		} else {
			double rectY;
			// A page up searches only when a full page fits above the view; otherwise the returned
			// minY scrolls to the top.
			if ((rectY = visibleRect.getMinY() - visibleRect.getHeight()) > 0.0D) {
				int componentY = Integer.MAX_VALUE;
				int lowerY = Integer.MAX_VALUE;
				Component component2 = null;
				List<Component> components;
				// Reversing the component array means headers are met from the bottom of the
				// column upward.
				Collections.reverse(components = Arrays.asList(this.owner.contentBox.getComponents()));
				
				for (Component element : components) {
					component = element;
					if (component instanceof ToolbarBox) {
						if (lowerY == Integer.MAX_VALUE && component.getY() > visibleRect.getMinY()) {
							lowerY = component.getY();
							continue;
						}
						if (lowerY != Integer.MAX_VALUE && component.getY() >= rectY) {
							if (!((componentY = component.getY()) + component.getHeight() > visibleRect.getMinY())) {
								continue;
							}
						} else if (componentY != Integer.MAX_VALUE) {
							if (component2 == null || visibleRect.getHeight() - (component2.getY() + component2.getHeight()) - component.getY() < 0.0D) {
								if (component2 == null || componentY != visibleRect.getMinY()) {
									break;
								}
								component2 = component;
								componentY = component.getY();
								break;
							}
							componentY = component.getY();
							continue;
						}
						component2 = component;
					}
				}
				
				if (componentY != Integer.MAX_VALUE) {
					return (int) (visibleRect.getMinY() - componentY);
				}
				
				if (lowerY != Integer.MAX_VALUE && component2 != null) {
					return (int) (visibleRect.getMinY() - component2.getY());
				}
				
				return (int) rectY;
			}
		}
		return (int) visibleRect.getMinY();
	}
	
	@Override
	public final boolean getScrollableTracksViewportWidth() {
		// Tracking the width keeps the content as wide as the viewport, so no horizontal scrolling
		// is needed.
		return true;
	}
	
	@Override
	public final boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
