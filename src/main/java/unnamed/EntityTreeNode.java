package unnamed;

import com.lorrerel.ui.TreeItem;

/**
 * A row of the domain tree: a domain or one of its entity classes.
 */
public interface EntityTreeNode extends TreeItem {

	/**
	 * Name of the domain or entity class this row stands for.
	 */
	String getName();

	/**
	 * True for a built-in domain or class; isLocked and isEditable both return it.
	 */
	boolean isBuiltIn();

	/**
	 * A built-in domain or class is locked: it cannot be renamed, moved or deleted.
	 */
	default boolean isLocked() {
		return isBuiltIn();
	}

	/**
	 * Callers read this as "locked against editing" (they enable their edit items on false), so it
	 * gives the same answer as isLocked.
	 */
	default boolean isEditable() {
		return isLocked();
	}

	/**
	 * The domain record or entity class this row stands for; DomainTree.findNode compares it by
	 * identity.
	 */
	default Object getRecord() {
		return getUserObject();
	}
}
