/*
 * Creates the interaction tool for a press at a point, given the modifier key states.
 */
package unnamed;

public interface EditableShapeFactory {
  AxisConstrainedTool create(EventDispatcher dispatcher, Point2 point, boolean shift, boolean alt, boolean meta);
}
