/*
 * Carries a document holder and a boolean flag. On execute it queues DocumentToggleTask, so the
 * document's delete-key handling runs on the event dispatch thread.
 */
package unnamed;

import com.lannetia.app.Diagram;

import javax.swing.SwingUtilities;

public final class DocumentToggleAction extends InteractionTask {
    
    final Diagram docHolder;
    boolean enabled;
    
    public DocumentToggleAction(EventDispatcher dispatcher, Diagram doc, boolean enable) {
        super(dispatcher);
        this.docHolder = doc;
        this.enabled = enable;
    }
    
    @Override
    public final void execute() {
        SwingUtilities.invokeLater(new DocumentToggleTask(this));
    }
}
