/*
 * Scrolls the tool's canvas to the offset multiplied by scale, converted to an integer vector;
 * AbstractDragTool passes a scale of 1.
 */
package unnamed;

final class ScrollOffsetTask implements Runnable {
    private Vector2D	offset;
    private double		scale;
    private AnimationTask tool;

    ScrollOffsetTask(AnimationTask tool, Vector2D offset, double scale) {
    	super();
    	this.tool = tool;
        this.offset = offset;
        this.scale = scale;
    }

    @Override
    public final void run() {
        tool.getCanvas().scrollTo(offset.scale(scale).toVector2i());
    }
}
