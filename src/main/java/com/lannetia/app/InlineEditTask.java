/*
 * Builds and shows the inline label editor for one diagram element on the event thread. It fills
 * the shared popup content with a text pane, binds Enter, Tab and Escape, sizes the popup over the
 * element's shape, then installs an InlineEditLifecycle and selects the whole label. Note labels
 * get a rich-text link editor kit with a formatting menu listener and hyperlink handling; other
 * labels get plain styled text in a fixed font. PaneResizeListener later grows the popup from the
 * bounds computed here.
 */
package com.lannetia.app;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.StyledEditorKit;

import com.lorrerel.Marker;
import com.lorrerel.app.RichTextUtils;
import com.lorrerel.graph.GraphVisitor;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.ui.LinkEditorKit;
import com.lorrerel.ui.PopupLayer;
import com.lorrerel.ui.UiUtils;

import unnamed.DateRangeShape;
import unnamed.DiagramPanel;
import unnamed.LabeledNodeShape;
import unnamed.LinkShape;
import unnamed.PopupDismisser;
import unnamed.Rect2;
import unnamed.TaskShape;
import unnamed.UndoSupport;
import unnamed.Vector2D;

final class InlineEditTask implements Runnable {
  private Marker element;
  private FLDocument document;
  private DocumentHolder documentWindow;

  InlineEditTask(Marker element, FLDocument document, DocumentHolder documentWindow) {
    this.element = element;
    this.document = document;
    this.documentWindow = documentWindow;
  }

  @Override
  public final void run() {
    DocumentHolder docWindow = this.documentWindow;
    FLDocument doc = this.document;
    Marker theObject = this.element;

    // Both asserts only run with assertions enabled; otherwise callers must ensure the event
    // thread and an editable label themselves.
    assert SwingUtilities.isEventDispatchThread() : "Inline edit attempted outside event dispatch thread";

    assert doc.isLabelEditable(theObject) : "Inline edit attempted on unsupported element";

    // The popup layer and its content are reused across edits, so old children are removed before
    // the new pane is added.
    PopupLayer popupLayer = docWindow.getMenuBarManager();
    JComponent popupContent = popupLayer.getContent();

    popupContent.removeAll();

    popupContent.setLayout(new BorderLayout());
    boolean isTitleOrAnnotation = doc.isNoteLabel(theObject);
    JTextPane pane = new JTextPane();

    pane.setBackground(InlineEditor.background);

    String text = doc.getLabel(theObject);

    // Note labels are converted to HTML for the link editor kit; only this branch applies the
    // document's read-only flag.
    if (isTitleOrAnnotation) {
      pane.setFont(doc.getDefaultNoteFont().toFont());
      pane.setEditorKit(new LinkEditorKit());
      pane.setText(RichTextUtils.toHtml(text));
      pane.setEditable(!doc.isReadOnly());
    } else {
      pane.setEditorKit(new StyledEditorKit());
      pane.setText(text);
      pane.setFont(new Font("SansSerif", Font.PLAIN, 12));
    }

    Keymap defaultKeymap = pane.getKeymap();
    // A child keymap of the pane's default one lets the bindings below override just these three
    // keys while other keys still resolve through the parent.
    Keymap keymap = JTextComponent.addKeymap(null, defaultKeymap);
    pane.setKeymap(keymap);

    // Enter and Tab dismiss with true, Escape with false.
    KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    keymap.addActionForKeyStroke(enterKeyStroke, new EnterKeyAction(popupLayer));

    KeyStroke tabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
    keymap.addActionForKeyStroke(tabKeyStroke, new TabKeyAction(popupLayer, docWindow));

    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    keymap.addActionForKeyStroke(escapeKeyStroke, new EscapeKeyAction(popupLayer));

    popupContent.add(pane, "Center");
    DiagramPanel diagram = docWindow.getCanvas();
    // Starts from the shape's base rectangle converted out of diagram scale; the shape type then
    // adjusts it.
    AbstractShape shape = diagram.getShape(theObject);
    Rect2 baseRect = shape.getBaseRect();
    Rect2 viewRect = diagram.unscaleRect(baseRect);

    if ((shape instanceof TaskShape)) {
      TaskShape taskShape = (TaskShape) shape;
      Rect2 ownRect = diagram.unscaleRect(taskShape.getHeaderRect());

      // For tasks the top becomes y plus the header height, e.g. y=100 with a header 20 high gives
      // 120.
      viewRect = viewRect.withTop(viewRect.getY() + ownRect.size.dy);
    } else if ((shape instanceof DateRangeShape)) {
      // Date ranges are grown by 70, then the left edge is set 15 past the grown rectangle's x.
      Rect2 grownRect = viewRect.grown(70.0D);

      viewRect = grownRect.withLeftEdge(grownRect.getX() + 15.0D);
    } else if ((shape instanceof LinkShape)) {
      // For links the label bounds of the edge or vertex shape found via GraphVisitor replace the
      // rectangle; the cast assumes that shape is a LabeledNodeShape.
      LabeledNodeShape edgeNodeShape = (LabeledNodeShape) diagram.getShape(GraphVisitor.toEdgeOrVertex(theObject));

      viewRect = diagram.unscaleRect(edgeNodeShape.getLabelBounds());
    }

    double zoom = diagram.getZoom();

    // At zoom 2.0 a 300x80 rectangle becomes 150x40; at exactly 1.0 the size is left alone.
    if (zoom != 1.0D) {
      double newWidth = viewRect.getWidthValue() / zoom;
      double newHeight = viewRect.getHeightValue() / zoom;

      viewRect = viewRect.withSize(new Vector2D(newWidth, newHeight));
    }

    viewRect = viewRect.inset(5.0D);
    // After the 5 inset, a width under 150 goes through scaled(150), e.g. 120 triggers it while
    // 150 does not.
    if (viewRect.size.dx < 150.0D) {
      viewRect = viewRect.scaled(150.0D);
    }
    // Likewise a height under 50 goes through grown(50).
    if (viewRect.size.dy < 50.0D) {
      double growBy = 50.0D;

      viewRect = viewRect.grown(growBy);
    }

    Rectangle r = diagram.getVisibleRect();
    double width = r.getWidth();

    // Caps width at the diagram's visible width, e.g. 900 in an 800-wide view is passed to
    // scaled(800).
    if (viewRect.size.dx > width)
      viewRect = viewRect.scaled(width);

    // Sizing the pane before asking for its preferred height lets the text lay out at this width;
    // if the text needs more height, the rectangle is grown to it.
    pane.setSize(viewRect.size.toDimension());

    double prefHeight = InlineEditor.getPreferredHeight(pane);

    if (prefHeight > viewRect.size.dy) {
      viewRect = viewRect.grown(prefHeight);
    }

    // The rectangle is aligned to the visible area, then converted from diagram coordinates to the
    // popup's layered pane, the coordinates layoutBounds receives.
    Rect2 alignedRect = viewRect.alignedTo(new Rect2(diagram.getVisibleRect()));
    Rectangle fullViewRect = SwingUtilities.convertRectangle(diagram, alignedRect.toRectangle(), popupLayer.getLayeredPane());
    pane.setSize(alignedRect.size.toDimension());

    // The listener holds this same Rectangle and changes its height in place as text grows.
    PaneResizeListener resizeListener = new PaneResizeListener(pane, fullViewRect, popupLayer);

    pane.getDocument().addDocumentListener(resizeListener);

    popupLayer.layoutBounds(fullViewRect);
    // The lifecycle gets the label text read before editing, which dispose compares against to
    // decide whether to write back.
    popupLayer.setListener(new InlineEditLifecycle(popupLayer, doc, theObject, text, docWindow, isTitleOrAnnotation, pane, popupContent));

    if (isTitleOrAnnotation) {
      MenuListener menuListener = RichTextUtils.createMenuListener(pane, true);

      // Failures attaching the menu target are ignored, so the editor still opens without it.
      try {
        RichTextUtils.attachMenuTarget(menuListener, docWindow);
      } catch (Exception e) {
      }

      popupLayer.setMenuListener(menuListener);

      RichTextUtils.addHyperlinkHandler(pane, docWindow);
      pane.getDocument().addDocumentListener(RichTextUtils.createAutoLinkListener(pane));
    }

    UiUtils.addCaretBoundaryKeys(pane);

    popupLayer.setVisible(true);
    // Caret at 0 then moved to the end selects the whole label, so typing replaces it.
    pane.setCaretPosition(0);
    pane.moveCaretPosition(pane.getDocument().getLength());

    pane.addComponentListener(new NoOpComponentListener());

    pane.addAncestorListener(new NoOpAncestorListener());

    pane.requestFocusInWindow();

    UndoSupport undoSys = doc.getUndoSystem();

    // Edits in the pane are reported to the document's undo system.
    pane.getDocument().addUndoableEditListener(undoSys);

    PopupDismisser.install(popupLayer);
  }
}
