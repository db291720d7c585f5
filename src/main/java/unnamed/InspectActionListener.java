/*
 * Action for the class menu's inspect item: opens the tree's class editor on the context node,
 * provided that node is still in the tree.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InspectActionListener implements ActionListener {
    private DomainTree tree;         

    InspectActionListener(DomainTree tree){
        this.tree = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
    	if (tree.isContextNodeInTree()){
    		tree.openEditor(tree.contextNode);
    	}    
    }
}
