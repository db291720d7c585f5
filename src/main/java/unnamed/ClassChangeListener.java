/*
 * Keeps the class tree in step with document changes: on each class-change notification it finds
 * the tree node whose domain or entity class is the changed object, tells the tree model that node
 * changed, and repaints the tree.
 */
package unnamed;

import com.lannetia.logicgraph.entityclass.DomainRecord;

import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

final class ClassChangeListener implements Observer {
	private ClassEditorDialog dialog;
	ClassChangeListener(ClassEditorDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onNotification(Notification notification) {
		Object entity = notification.getExtra();
		refreshNodeFor(entity);
		dialog.tree.repaint();
	}

	private void refreshNodeFor(Object entity) {
		DefaultTreeModel model = (DefaultTreeModel) dialog.tree.getModel();
		EntityClassTreeRoot root = (EntityClassTreeRoot) model.getRoot();
		for (Iterator iterator = root.iterator(); iterator.hasNext();) {
			DomainNode domainNode = (DomainNode) iterator.next();
			final DomainRecord domain = domainNode.getDomain();
			// Matching is by identity, not equals, and the search stops at the first domain or
			// class node that matches.
			if (domain == entity) {
				model.nodeChanged(domainNode);
				return;
			}
			for (EntityClassTreeNode ec : (Iterable<EntityClassTreeNode>) domainNode) {
				if (ec.getEntity() == entity) {
					model.nodeChanged(ec);
					return;
				}
			}
		}
	}
}
