/*
 * An inspector row that shows the document's graph as a tree in a scroll pane that always has a
 * vertical scroll bar and never a horizontal one. The row registers an OutlineModelUpdater for
 * "ELEMENTS_CHANGED" on the document, so each such notification rebuilds the tree model. The
 * container must also be an EditorWindow to reach the document.
 */
package unnamed;

import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;

public final class OutlinePanel extends InspectorRow {
  OutlineTree tree;

  static {
    FLRes resources = FLRes.INSTANCE;
  }

  public OutlinePanel(InspectorPanel container, int state) {
    super(FLRes.INSTANCE, "fl.inspector.outline");
    this.container = container;
    this.state = state;
    setLayout(new BorderLayout());
    OutlineModelUpdater task = new OutlineModelUpdater(this);
    NotificationCenter.getInstance().addObserver(task, "ELEMENTS_CHANGED", ((EditorWindow)this.container).getDocumentHolder().getDocument2(), true);
    tree = new OutlineTree(this, ((EditorWindow)this.container).getDocumentHolder().getDocument2());
    JScrollPane scroller = new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // Preferred size of 100 by 150 pixels for the scroll pane, which the BorderLayout centre then
    // stretches.
    scroller.setPreferredSize(new Dimension(100, 150));
    add(scroller, "Center");
    this.container.addRow(this);
  }
}
