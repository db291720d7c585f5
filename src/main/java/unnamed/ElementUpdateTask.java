/*
 * On the event thread, the horizontal flag selects the element with its value and takes
 * precedence. Otherwise the vertical flag clears the selection, and with neither flag set nothing
 * happens.
 */
package unnamed;

final class ElementUpdateTask implements Runnable {
    
    private ElementUpdateAction owner;
    
    ElementUpdateTask(ElementUpdateAction action) {
        this.owner = action;
    }
    
    @Override
    public final void run() {
        if (this.owner.horizontal) {
            this.owner.view.select(this.owner.element, this.owner.value);
        } else {
            if (this.owner.vertical) {
                this.owner.view.clearSelection();
            }
        }
    }
}
