/*
 * Base for runnables that carry one point to a drag tool callback.
 */
package unnamed;

abstract class PointTask implements Runnable {

	Point2 point;

	PointTask(AbstractDragTool tool,
			  Point2 point) {
		this.point = point;
	}

}
