package unnamed;

import com.lannetia.app.FLDocument;

import javax.swing.JTree;

/**
 * Tree of the outline inspector: the document's vertices without incoming edges at the top, each
 * with the vertices it leads to below it. The document itself is the hidden root.
 */
final class OutlineTree extends JTree {
  OutlineTree(OutlinePanel outline, FLDocument document) {
    super(new GraphTreeModel(outline, document));
    // With the document root hidden, the handles let the top vertices be expanded.
    setRootVisible(false);
    setShowsRootHandles(true);
  }
}
