package unnamed;

import com.lorrerel.ui.AbstractTreeNode;
import com.lannetia.app.FLDocument;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityDomains;

import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Root of the domain tree. Its children are the document's visible domains, read from the
 * document's domain manager at each call, so the tree and the manager never disagree.
 */
public final class EntityClassTreeRoot extends AbstractTreeNode {
	private final FLDocument document;

	public EntityClassTreeRoot(FLDocument document) {
		this.document = document;
	}

	private EntityDomains getDomains() {
		return document.getDomainManager();
	}

	@Override
	protected final List getChildList() {
		// Hidden domains stay in the manager but are not listed, so they get no row.
		return getDomains().getVisibleDomains();
	}

	@Override
	protected final TreeNode createNode(Object value) {
		// A new node is made at each call, wrapping the record under this root.
		return new DomainNode((DomainRecord) value, this);
	}

	/**
	 * A hidden domain of the document is shown again at index; any other domain is added to the
	 * document there.
	 */
	@Override
	public final void insertChildAt(TreeNode node, int index, CompoundEdit edit) {
		DomainRecord domain = ((DomainNode) node).getDomain();
		EntityDomains domains = getDomains();
		// Both tests are needed: a hidden record that the manager no longer holds is inserted as a
		// new domain instead of being shown.
		if (domain.isHidden() && domains.getDomains().contains(domain)) {
			domains.showDomain(domain, index, edit);
		} else {
			domains.insertDomain(index, domain, edit);
		}
	}

	/**
	 * Deletes the domain from the document.
	 */
	@Override
	public final void removeChild(TreeNode node, CompoundEdit edit) {
		getDomains().removeDomain(((DomainNode) node).getDomain(), edit);
	}

	/**
	 * Takes the domain out of the tree by hiding it; the document keeps it.
	 */
	public final UndoableEdit removeDomain(DomainNode node, DefaultTreeModel treeModel) {
		// The index is read before hideDomain, while the domain is still among the visible
		// children that getIndex searches.
		CompoundEdit edit = createRemoveEdit(getIndex(node), treeModel);
		getDomains().hideDomain(node.getDomain(), edit);
		// Ended before it is returned, so no later edit can join it.
		edit.end();
		return edit;
	}

	@Override
	public final Object getUserObject() {
		return document;
	}

	@Override
	public final TreeNode getParent() {
		return null;
	}

	@Override
	public final boolean getAllowsChildren() {
		return true;
	}

	@Override
	public final boolean isLeaf() {
		return false;
	}

	@Override
	public final String toString() {
		return "";
	}
}
