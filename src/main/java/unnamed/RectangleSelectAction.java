/*
 * Drag tool that selects the diagram elements inside the rectangle being dragged. onBegin opens a
 * multi-select batch on the document and records the scaled anchor and the selection at drag
 * start, which is empty unless the drag is additive. It then applies the first update. onUpdate
 * and onEnd scale each point and reapply the selection, and onEnd or onReset closes the batch.
 * Each update toggles the rectangle's elements against the start selection, so dragging over an
 * element that was already selected deselects it.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.InvalidGraphException;
import com.lannetia.app.Diagram;
import com.lannetia.app.FLDocument;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class RectangleSelectAction extends ShapeTool {
    
    private DiagramPanel view;
    private Diagram docHolder;
    /**
     * When false, onBegin clears the selection first, so the start selection is empty and the
     * rectangle's elements become the whole selection.
     */
    private boolean additive;
    /**
     * Every update is computed against this start state rather than the previous result, so
     * shrinking the rectangle gives back what it had toggled.
     */
    private Set previousSelection;
    private Point2 anchor;
    private Point2 lastPoint;
    /**
     * The element the drag began on, or null; when set, only elements that go with it can be
     * picked.
     */
    private ElementId hitElement;
    
    public RectangleSelectAction(EventDispatcher dispatcher, DiagramPanel view, Point2 start, Point2 about, Diagram doc,
            ElementId id, boolean additive) {
        super(dispatcher, view.getScrollPane(), view, start, about);
        this.view = view;
        this.docHolder = doc;
        this.hitElement = id;
        this.additive = additive;
    }
    
    @Override
    public final void onBegin(Point2 dragStart) {
        FLDocument doc = this.docHolder.getDocument();
        // Paired with endMultiSelect in both onEnd and onReset, so every drag closes the
        // batch.
        doc.beginMultiSelect();
        this.anchor = this.lastPoint = this.view.scale(dragStart);
        if (!this.additive) {
            doc.clearSelection();
        }
        // Copied after any clearing, so it keeps the start state while setSelection changes the
        // document's selection.
        this.previousSelection = new HashSet(this.docHolder.getDocument().getImmutableSelection());
        this.updateSelection(dragStart);
    }
    
    @Override
    public final void onUpdate(Point2 currentPoint) {
        this.updateSelection(this.view.scale(currentPoint));
    }
    
    @Override
    public final void onEnd(Point2 currentPoint) {
        this.updateSelection(this.view.scale(currentPoint));
        FLDocument doc = this.docHolder.getDocument();
        doc.endMultiSelect();
    }
    
    @Override
    public final void onReset() {
        FLDocument doc = this.docHolder.getDocument();
        doc.endMultiSelect();
    }
    
    // Selects the symmetric difference of the earlier selection and the elements in the drag rectangle
    private void updateSelection(Point2 currentPoint) {
        // Skips the recomputation when the point has not moved since the last applied update.
        if (!currentPoint.equals(this.lastPoint)) {
            FLDocument doc = this.docHolder.getDocument();
            Rect2 dragRect = new Rect2(this.anchor, currentPoint);
            Set elements = this.view.getElementsIn(dragRect);
            
            // A node is kept only if it is attached to the hit element, and any other element only
            // if it can group with it; an element whose check throws stays in the set.
            if (this.hitElement != null) {
                Iterator iter = elements.iterator();
                while (iter.hasNext()) {
                    ElementId elem = (ElementId) iter.next();
                    
                    try {
                        if (doc.hasNode(elem)) {
                            if (!doc.isAttachedTo(elem, this.hitElement)) {
                                iter.remove();
                            }
                        } else if (!doc.canGroupWith(elem, this.hitElement)) {
                            iter.remove();
                        }
                    } catch (InvalidGraphException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // Example: a start selection of {A, B} and a rectangle holding {B, C} give the union
            // {A, B, C} minus the intersection {B}, so {A, C} gets selected.
            Set prevSel = this.previousSelection;
            Set curSel = elements;
            elements = new HashSet(elements);
            elements.addAll(prevSel);
            Set intersection = new HashSet(curSel);
            intersection.retainAll(prevSel);
            elements.removeAll(intersection);
            doc.setSelection(elements);
            // Stored only after the selection is applied, for the no-movement check above.
            this.lastPoint = currentPoint;
        }
    }
}
