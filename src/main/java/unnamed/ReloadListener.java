/*
 * Observer that refills the inspector's entity class combo from the current document's domain
 * manager and then refreshes the entity class display.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.logicgraph.entityclass.EntityDomains;

final class ReloadListener implements Observer 
{
    private ElementInspector owner;

    ReloadListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void onNotification(Notification note) 
    {
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        EntityDomains domains = w.getDocument2().getDomainManager();
        owner.populateEntityClasses(owner.entityClassCombo, domains);
        // Cleared so it cannot point to an entry of the list just replaced when updateEntityClass
        // runs.
        owner.currentEntityItem = null;
        owner.updateEntityClass();
    }
}
