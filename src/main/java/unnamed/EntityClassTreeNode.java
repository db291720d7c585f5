/*
 * Wraps one entity class as a childless row of a Swing tree. Name, built-in flag and user object
 * come from the entity class, and the TreeNode queries get fixed leaf answers. Its tree path is
 * built from the parent domain node's path each time it is asked.
 */
package unnamed;

import com.lannetia.logicgraph.entityclass.EntityClass;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Leaf row of the domain tree for one entity class, below the node of its domain.
 */
public final class EntityClassTreeNode implements EntityTreeNode {
	private final EntityClass entityClass;
	private final DomainNode parent;

	public EntityClassTreeNode(EntityClass entityClass, DomainNode parent) {
		this.entityClass = entityClass;
		this.parent = parent;
	}

	public final EntityClass getEntityClass() {
		return entityClass;
	}

	public final EntityClass getEntity() {
		return entityClass;
	}

	@Override
	public final String getName() {
		return entityClass.getName();
	}

	@Override
	public final boolean isBuiltIn() {
		return entityClass.isBuiltIn();
	}

	@Override
	public final Object getUserObject() {
		return entityClass;
	}

	@Override
	public final TreePath getPath() {
		// The path is rebuilt from the parent's current path on every call, so it follows whatever
		// path the parent domain node reports at that moment.
		return parent.getPath().pathByAddingChild(this);
	}

	@Override
	public final TreeNode getParent() {
		return parent;
	}

	@Override
	public final TreeNode getChildAt(int childIndex) {
		// No index is valid because getChildCount is 0, so callers must check isLeaf or the count
		// before asking for a child.
		throw new IndexOutOfBoundsException("entity class rows have no children");
	}

	@Override
	public final int getChildCount() {
		return 0;
	}

	@Override
	public final int getIndex(TreeNode node) {
		return -1;
	}

	@Override
	public final boolean getAllowsChildren() {
		return false;
	}

	@Override
	public final boolean isLeaf() {
		return true;
	}

	@Override
	public final Enumeration children() {
		return Collections.emptyEnumeration();
	}

	@Override
	public final String toString() {
		return entityClass.getName();
	}
}
