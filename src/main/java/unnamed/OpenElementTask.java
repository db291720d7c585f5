/*
 * Asks the holder's view, cast to DocumentHolder, to edit the captured element on the event
 * thread.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

final class OpenElementTask implements Runnable {
    
    private OpenElementAction owner;
    
    OpenElementTask(OpenElementAction action) {
        this.owner = action;
    }
    
    @Override
    public final void run() {
        ((DocumentHolder) this.owner.docHolder.getView()).editElement(this.owner.element);
    }
}
