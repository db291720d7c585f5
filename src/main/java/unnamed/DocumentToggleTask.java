/*
 * Runs on the event thread and passes the captured flag to the document's handleDeleteKey.
 */
package unnamed;

import com.lannetia.app.Diagram;

final class DocumentToggleTask implements Runnable {
    
    private DocumentToggleAction owner;
    
    DocumentToggleTask(DocumentToggleAction action) {
        this.owner = action;
    }
    
    @Override
    public final void run() {
        Diagram docHolder = this.owner.docHolder;
        docHolder.getDocument().handleDeleteKey(this.owner.enabled);
    }
}
