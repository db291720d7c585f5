/*
 * Holds two axis flags, horizontal and vertical, for subclasses to read; its own execute does
 * nothing.
 */
package unnamed;

public class AxisConstrainedTool extends InteractionTask {

	protected boolean horizontal;
	protected boolean vertical;

	public AxisConstrainedTool(EventDispatcher dispatchers,
			boolean horizontal, boolean vertical) {
		super(dispatchers);

		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	@Override
	public void execute() {
	}

}
