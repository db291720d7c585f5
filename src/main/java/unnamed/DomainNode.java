/*
 * A tree node for one domain, adapting a domain record to the tree. Its children come from the
 * domain's entity classes, each wrapped in an EntityClassTreeNode by createNode. Removing or
 * inserting a child is forwarded to the domain together with the given CompoundEdit. The name,
 * built-in flag, label and user object all come from the domain record.
 */
package unnamed;

import com.lorrerel.ui.AbstractTreeNode;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.undo.CompoundEdit;

public final class DomainNode extends AbstractTreeNode implements EntityTreeNode {
   private TreeNode parentNode;
   private DomainRecord domain;

   DomainNode(DomainRecord domain, EntityClassTreeRoot parentNode) {
      super();
      this.domain = domain;
      this.parentNode = parentNode;
   }

   public final DomainRecord getDomain() {
      return domain;
   }

   @Override
   public final TreeNode getParent() {
      return parentNode;
   }

   @Override
   public final boolean getAllowsChildren() {
      return true;
   }

   @Override
   public final boolean isLeaf() {
      // Always a branch, so the tree shows it as one even when the domain has no classes.
      return false;
   }

   /**
    * Returns the domain itself, the same object as getDomain.
    */
   public final DomainRecord getEntityClass() {
      return domain;
   }

   @Override
   public final boolean isBuiltIn() {
      return domain.isBuiltIn();
   }

   @Override
   public final String getName() {
      return domain.getName();
   }

   @Override
   protected final List getChildList() {
      return domain.getEntityClasses();
   }

   @Override
   public final String toString() {
      return domain.getName();
   }

   @Override
   public final void removeChild(TreeNode node, CompoundEdit edit) {
      // Children are expected to be class nodes; any other node type throws ClassCastException
      // here.
      EntityClassTreeNode classTreeNode = (EntityClassTreeNode) node;
      domain.removeEntityClass(classTreeNode.getEntityClass(), edit);
   }

   @Override
   public final void insertChildAt(TreeNode node, int index, CompoundEdit edit) {
      EntityClassTreeNode classTreeNode = (EntityClassTreeNode) node;
      domain.insertEntityClass(classTreeNode.getEntityClass(), index, edit);
   }

   @Override
   protected final TreeNode createNode(Object value) {
      return new EntityClassTreeNode((EntityClass) value, this);
   }

   @Override
   public final Object getUserObject() {
      return domain;
   }
}
