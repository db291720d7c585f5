/*
 * Receives mouse events for a canvas and forwards each one to activeDelegate, which the
 * constructor sets to the move listener. The constructor also builds a scroll listener and a
 * selection listener and records, in delegatesByModifier, which listener belongs to which modifier
 * combination. The key handlers only read the event ID.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// =========================================================================
public class DragDispatcher extends InputAdapter implements AWTEventListener, KeyListener
{
	/**
	 * These are all the modifier bits a delegate mask may contain; addDelegate asserts that every
	 * mask stays within them.
	 */
	private static int modifierMask = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK
			| InputEvent.ALT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;

	ZoomableCanvas canvas;

	private final DragListener dragHandler;

	private final DragListener moveDragHandler;

	private final DragListener selectionDragHandler;

	/**
	 * Target of every forwarded mouse event; while it is null, the forwarding methods drop events.
	 */
	private DragListener activeDelegate;

	/**
	 * Keys are boxed int masks, and each value is a list with the most recently added delegate
	 * first.
	 */
	private Map delegatesByModifier = new HashMap();

	// --------------------------------------------------------------------------
	public DragDispatcher(ZoomableCanvas canvas)
	{
		super();

		this.canvas = canvas;

		dragHandler = new DragDelegate(this);

		moveDragHandler = new MoveDragListener(this.canvas);
		
		selectionDragHandler = new SelectionDragListener(this.canvas);
		
		activeDelegate = moveDragHandler;

		// Plain drags map to the move listener and Shift drags to DragDelegate; Ctrl and Meta both
		// map to the same selection listener.
		addDelegate(0, moveDragHandler);
		addDelegate(InputEvent.SHIFT_DOWN_MASK, dragHandler);
		addDelegate(InputEvent.CTRL_DOWN_MASK, selectionDragHandler);
		addDelegate(InputEvent.META_DOWN_MASK, selectionDragHandler);
	}

	private void addDelegate(int mask, DragListener delegate)
	{
		// Both checks run only with assertions enabled; a mask carrying a non-modifier bit, such
		// as a button mask, fails the first one.
		assert((mask & modifierMask) == mask) : "Illegal modifier mask: 0x" + Integer.toHexString(mask);
		assert(delegate != null) : "Null DragListener is not allowed. To remove one, call removeDraggingDelegate()";

		List delegateList = (List) delegatesByModifier.get(mask);

		if (delegateList == null)
			delegateList = new LinkedList();

		// Inserting at index 0 puts a later registration ahead of earlier ones for the same mask;
		// put is always called because a newly created list is not yet in the map.
		delegateList.add(0, delegate);

		delegatesByModifier.put(mask, delegateList);
	}

	// --------------------------------------------------------------------------
	public void keyTyped(KeyEvent e)
	{
		e.getID();
	}

	// --------------------------------------------------------------------------
	public void keyPressed(KeyEvent e)
	{
		e.getID();
	}

	// --------------------------------------------------------------------------
	public void keyReleased(KeyEvent e)
	{
		e.getID();
	}

	// --------------------------------------------------------------------------
	public void mouseClicked(MouseEvent e)
	{
		if (activeDelegate != null)
			activeDelegate.mouseClicked(e);
	}

	// --------------------------------------------------------------------------
	public void mousePressed(MouseEvent e)
	{
		if (activeDelegate != null)
			activeDelegate.mousePressed(e);
	}

	// --------------------------------------------------------------------------
	public void mouseReleased(MouseEvent e)
	{
		if (activeDelegate != null)
			activeDelegate.mouseReleased(e);
	}

	// --------------------------------------------------------------------------
	public void mouseEntered(MouseEvent e)
	{
		if (activeDelegate != null)
			activeDelegate.mouseEntered(e);
	}

	// --------------------------------------------------------------------------
	public void mouseExited(MouseEvent e)
	{
		if (activeDelegate != null)
			activeDelegate.mouseExited(e);
	}

	// --------------------------------------------------------------------------
	public void mouseDragged(MouseEvent e)
	{
		if (activeDelegate != null)
		{
			activeDelegate.mouseDragged(e);
		}
	}

	// --------------------------------------------------------------------------
	public void mouseMoved(MouseEvent e)
	{
		if (activeDelegate != null)
		{
			activeDelegate.mouseMoved(e);
		}
	}

	// --------------------------------------------------------------------------
	public void eventDispatched(AWTEvent e)
	{
	}
}
