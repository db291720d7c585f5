/*
 * Button states a drag tool tracks: released, pressed, and moved past the threshold area.
 */
package unnamed;

enum DragState
{
	UP,
	DOWN,
	MOVED,
}
