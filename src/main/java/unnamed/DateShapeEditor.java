/*
 * A hold tool over a group shape's hit area, converted back with unscaleRect. Hold start, hold end
 * and each hold tick post a select, deselect or toggle-collapse task with invokeLater, so the work
 * runs on the event dispatch thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class DateShapeEditor extends HoldTool {
	final DateRangeShape shape;

	public DateShapeEditor(DateRangeShape shape, EventDispatcher eventDispatcher,
			int clickCount, int step) {
		super(eventDispatcher, shape.owner.unscaleRect(shape.getHitBounds()), clickCount, step);
		this.shape = shape;
	}

	@Override
	protected final void onHoldStart() {
		SwingUtilities.invokeLater(new SelectShapeTask(this));
	}

	@Override
	protected final void onHoldEnd() {
		SwingUtilities.invokeLater(new DeselectShapeTask(this));
	}

	@Override
	protected final void onHoldTick(int modifiers) {
		boolean constrained = (modifiers & 8) != 0;
		SwingUtilities.invokeLater(new ToggleGroupCollapsedTask(this, constrained));
	}
}
