/*
 * Applies a captured click to the document's selection on the event thread.
 */
package unnamed;

final class ClickSelectTask implements Runnable {
    
    private ClickSelectAction owner;
    
    ClickSelectTask(ClickSelectAction action) {
        this.owner = action;
    }
    
    @Override
    public final void run() {
        // An additive click toggles the element, and an additive click on empty space (null
        // element) changes nothing; a plain click on empty space clears the selection.
        if (this.owner.addToSelection) {
            if (this.owner.element != null) {
                this.owner.docHolder.getDocument().toggleSelection(this.owner.element);
            }
        } else if (this.owner.element == null) {
            this.owner.docHolder.getDocument().clearSelection();
        } else {
            this.owner.docHolder.getDocument().setSelectionTo(this.owner.element);
        }
    }
}
