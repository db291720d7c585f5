/*
 * Drag tool that drops one element onto another, either to connect the two or to move the
 * selection into a group. While the drag goes on, updatePreview finds the element under the
 * pointer, or falls back to the document's hoist key. It chooses a LinkMode, checks whether the
 * drop is valid, and shows the result through the document's connect-target highlight and the
 * tool's colour and shape. onEnd uses the mode and parent from the last preview. Both onEnd and
 * onReset clear the highlight.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.ShapeType;
import com.lannetia.app.Diagram;
import com.lannetia.app.FLDocument;

public final class LinkDragTool extends ColorizeTool
{
    // -----[ static ]---------------------------------------------------
    public static final ColorRGB    validColor      = ColorRGB.BLUE.darken(0.3);
    /**
     * Colour when the previewed drop is invalid; validColor above marks a valid one.
     */
    public static final ColorRGB    invalidColor    = ColorRGB.RED.darken(0.5);

    // -----[ instance ]-------------------------------------------------
    private DiagramPanel            view;
    /**
     * Each step gets the current document from this holder rather than keeping its own copy.
     */
    private Diagram                 documentHolder;
    /**
     * The element being dragged.
     */
    private ElementId               target;
    /**
     * When true, a target outside the selection is added to the selection rather than replacing
     * it.
     */
    private boolean                 fresh;
    /**
     * The mode from the latest updatePreview; onEnd acts on it.
     */
    private LinkMode                mode;
    /**
     * The drop element from the latest updatePreview. It may be null if the pointer is over empty
     * space and the hoist key is null.
     */
    private ElementId               parent;

    // -----[ constructor ]----------------------------------------------
    public LinkDragTool(
        EventDispatcher dispatcher, 
        DiagramPanel view, 
        Point2 start, 
        Point2 startMarker, 
        Diagram documentHolder, 
        ElementId target, 
        boolean fresh
        )
    {
        super(
            dispatcher, 
            view.getScrollPane(), 
            view, 
            start, 
            startMarker
            );
        this.view           = view;
        this.documentHolder = documentHolder;
        this.target         = target;
        this.fresh          = fresh;
    }

    // -----[ onBegin ]--------------------------------------------------
    @Override
    public final void onBegin(Point2 start) 
    {
        FLDocument doc      = documentHolder.getDocument();

        // A drag from an unselected element replaces the selection unless fresh is set. Either way
        // the target ends up selected, so regroupSelectionInto moves it too.
        if (!fresh && !doc.isSelected(target)) {
            doc.clearSelection();
        }
        doc.addToSelection(target);
        updatePreview(start);
    }

    // -----[ onUpdate ]-------------------------------------------------
    @Override
    public final void onUpdate(Point2 end) 
    {
        updatePreview(end);
    }

    // -----[ onEnd ]----------------------------------------------------
    @Override
    public final void onEnd(Point2 end) 
    {
        FLDocument doc = documentHolder.getDocument();
        // The preview is recomputed at the release point, so mode and parent match where the drop
        // happened.
        updatePreview(end);
        doc.setConnectTargetKey(null, false);
        if (mode == LinkMode.CONNECT) {
            // A CONNECT drop with no parent changes nothing. Otherwise the target is disconnected
            // first and then connected to parent.
            if (parent != null) {
                doc.disconnect(target);
                doc.connect(target, parent);
            }
        } else if (mode == LinkMode.SET_PARENT) {
            // Moves the whole selection, not only the target, into parent.
            doc.regroupSelectionInto(parent);
        }
    }

    // -----[ onReset ]--------------------------------------------------
    @Override
    public final void onReset() 
    {
        FLDocument doc = documentHolder.getDocument();
        doc.setConnectTargetKey(null, false);
    }

    // -----[ helpers ]--------------------------------------------------
    private void updatePreview(Point2 p) 
    {
        FLDocument doc      = documentHolder.getDocument();
        // The pointer position is mapped through the view's scale before hit testing.
        Point2 q            = view.scale(p);
        parent              = view.getElementAt(q);

        if (parent == null) {
            parent = doc.getHoistKey();
        }

        boolean valid   = true;

        // decide whether dropping links the target or re-parents it
        if (doc.hasGroup(target)) {
            // A target with a group always re-parents, and a connectable target always connects.
            // Otherwise, over empty space it re-parents only if it already has a parent group.
            // Over an element it re-parents into an element that has a group, and connects to any
            // other.
            mode = LinkMode.SET_PARENT;
        } else if (!doc.isConnectable(target)) {
            if (parent == null) {
                mode = LinkMode.SET_PARENT;
                if (!doc.hasParentGroup(target)) {
                    mode = LinkMode.CONNECT;
                }
            } else {
                if (doc.hasGroup(parent)) {
                    mode = LinkMode.SET_PARENT;
                } else {
                    doc.isConnectable(parent);
                    mode = LinkMode.CONNECT;
                }
            }
        } else {
            mode = LinkMode.CONNECT;
        }

        switch (mode) {
            case CONNECT: 
                valid = doc.isConnected(target, parent); 
                break;

            case SET_PARENT: 
                valid = doc.isAttachableTo(parent);

                break;
        }
        // The parent and its validity drive the document's drop highlight until onEnd or onReset
        // passes null.
        doc.setConnectTargetKey(parent, valid);
        setColor(valid ? validColor : invalidColor);
        // CONNECT previews with the default shape, SET_PARENT with a pentagon.
        if (mode == LinkMode.CONNECT) {
            setShape(ShapeType.DEFAULT);
        } else if (mode == LinkMode.SET_PARENT) {
            setShape(ShapeType.PENTAGON);
        } else {
            setShape(null);
        }
    }
}
