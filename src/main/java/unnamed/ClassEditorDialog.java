/*
 * A modeless editor for the domain or class node selected in the class tree. Selecting a node runs
 * setSelectedNode, which first commits pending edits to the node being left, then picks the domain
 * or class editor and shows only the rows that editor supports. Edits reach the document through
 * the commit methods, which compare each widget's value with the model, call the document setter
 * only when they differ, and then refresh the tree node and preview. Helper listener classes read
 * and write the dialog's package-visible fields and call back into it. Each widget is created
 * lazily by its getter on first call.
 */
package unnamed;

import com.lorrerel.TimeFormat;
import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.SymbolMenu;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public final class ClassEditorDialog extends JDialog {
   /**
    * Shared bundle that supplies the label texts for the name, weight, effort and show-name rows.
    */
   private static ResourceBundle resources = FLRes.INSTANCE.getBundle();

   private DomainEditor domainEditor = new DomainEditor(this);
   private ClassEditor classEditor = new ClassEditor(this);

   DocumentHolder app;
   JTree tree;
   /**
    * Node being edited, or null when the tree has no selection; only setSelectedNode assigns it.
    */
   EntityTreeNode selectedNode;
   /**
    * Editor matching the kind of selectedNode, or null when nothing editable is selected;
    * listeners check for null before using it.
    */
   NodeEditor currentEditor;

   /**
    * When true, setSelectedNode skips committing the widgets' values to the node being left.
    */
   private boolean suppressCommit = false;
   /**
    * Formats the effort shown in the field and parses it back in parseEffort, so both directions
    * use the same format.
    */
   static final TimeFormat numberFormat = new TimeFormat(3, 12, true);

   private JTextField nameField;

   private Observer symbolListener = new CustomSymbolsListener(this);

   SymbolMenu symbolPanel;
   private AbstractAction symbolAction;

   private JPanel topPanel;
   private JPanel nameRow;
   private Box weightRow;
   /**
    * Set while code writes to the weight slider or field, so the weight field's document listener
    * ignores those writes instead of feeding them back to the slider.
    */
   boolean updatingWeight;
   DragValuePanel weightSlider;
   private Box effortRow;
   JTextField weightField;
   private JTextField effortField;
   private JCheckBox showNameBox;

   private JLabel iconLabel;
   private JLabel messageLabel;
   private Box headerBox;
   private JColorChooser colorChooser;
   /**
    * Global mouse listener installed by ColorChangeListener during a color drag and removed again
    * on mouse release.
    */
   AWTEventListener colorWatcher;
   /**
    * True while colorWatcher is installed, so it is added only once per drag.
    */
   boolean colorPicking;
   private EntityPreviewPanel previewPanel;

   public ClassEditorDialog(DocumentHolder app, JTree tree) {
      // Passing false makes the dialog modeless, so the tree stays usable while it is open.
      super(app.getFrame(), false);
      this.app = app;
      this.tree = tree;
      // Hiding rather than disposing lets the dialog be shown again with its listeners still
      // attached.
      setDefaultCloseOperation(HIDE_ON_CLOSE);

      JComponent contentContainer = (JComponent) getContentPane();
      FrameRate.addEmptyBorder(contentContainer, 10);
      // The Y axis stacks the header and the editing area vertically.
      contentContainer.setLayout(new BoxLayout(contentContainer, BoxLayout.Y_AXIS));

      if (headerBox == null) {
         headerBox = new Box(BoxLayout.X_AXIS);
         FrameRate.addEmptyBorder(headerBox, 0, 0, 10, 0);
         headerBox.add(getIconLabel());
         headerBox.add(Box.createRigidArea(new Dimension(10, 0)));
         headerBox.add(getMessageLabel());
         headerBox.add(Box.createGlue());
      }
      contentContainer.add(headerBox);

      // Controls go north, the color chooser in the center and the preview south, with a 10-pixel
      // horizontal gap.
      JPanel splitPanel = new JPanel(new BorderLayout(10, 0));

      Box box = new Box(BoxLayout.Y_AXIS);

      JPanel top = getTopPanel();
      box.add(top);

      Box row = getWeightRow();
      box.add(row);
      FrameRate.addEmptyBorder(row, 10, 6, 5, 0);

      Box row2 = new Box(BoxLayout.X_AXIS);
      row2.add(getEffortRow());
      row2.add(Box.createHorizontalStrut(10));
      FrameRate.addEmptyBorder(row2, 5, 6, 10, 0);

      box.add(row2);

      splitPanel.add(box, "North");
      splitPanel.add(getColorChooser(), "Center");
      splitPanel.add(getPreviewPanel(), "South");

      FrameRate.addEmptyBorder(getColorChooser(), 10, 0, 0, 0);

      contentContainer.add(splitPanel);

      // Packing comes before placement because the position below is computed from the packed
      // height.
      pack();

      // place the dialog right of the tree, aligned with the bottom of the frame
      Rectangle appFrameRect = app.getFrame().getBounds();
      // Example: frame at x=100 and a tree container 250 wide gives x=350; frame y=50 and height
      // 700 with a 400-high dialog gives y=350, so the dialog's bottom edge meets the frame's
      // bottom edge.
      int paddedRightOfTree = appFrameRect.x + this.tree.getParent().getParent().getWidth();
      int bottomOfFrame = appFrameRect.y + appFrameRect.height;
      int thisHeight = this.getHeight();
      int shiftYUp = bottomOfFrame - thisHeight;
      setBounds(paddedRightOfTree, shiftYUp, getWidth(), getHeight());
      // Commits edits when the dialog is deactivated, loses focus or is closing.
      addWindowListener(new EditorWindowListener(this));
      // Tree selection decides which node the dialog edits.
      this.tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionHandler(this));
      ClassChangeListener classChangeListener = new ClassChangeListener(this);
      FLDocument doc = this.app.getDocument2();
      // Repaints the matching tree node whenever the document posts CLASS_CHANGED.
      NotificationCenter.getInstance().addObserver(classChangeListener,
            "CLASS_CHANGED", doc, true);
      UndoSupport undoSupport = app.getEditActions();
      // The application's undo and redo actions are bound to this dialog as well.
      UiUtils.bindActions(this, new Action[] { undoSupport.getUndoAction(), undoSupport.getRedoAction() });
      // After an undo or redo change, the current editor reloads its values from the model.
      undoSupport.addChangeListener(new CustomSymbolsPropertyListener(this));
      AppRes.initDialog(this);
   }

   final void setSuppressCommit(boolean suppressCommit) {
      this.suppressCommit = suppressCommit;
   }

   // default access
   final JTextField getNameField() {
      if (nameField == null) {
         nameField = new JTextField();
         // Two routes commit the name: losing focus and pressing Enter.
         nameField.addFocusListener(new NameFocusAdapter(this));
         nameField.addActionListener(new NameActionListener(this));
      }
      return nameField;
   }

   // default level
   final SymbolMenu getSymbolPanel() {
      if (symbolPanel == null) {
         // symbolAction is assigned inside this call, so the menu and every item later added by
         // addSymbols share one action.
         symbolPanel = new SymbolMenu(Symbol.NONE, false, true,
               symbolAction = new SymbolChooserAction(this));
         app.getDocument2().addSymbolAction(symbolPanel, symbolAction);

         // Keeps the menu's items in step with custom symbols the document adds or removes.
         NotificationCenter.getInstance().addObserver(symbolListener,
               "CUSTOM_SYMBOLS_CHANGED", app.getDocument2(), false);
         symbolPanel.setVisible(true);
      }
      return symbolPanel;
   }

   /**
    * Adds each symbol of a Vector to the menu; any other object, including null, is ignored.
    */
   public final void addSymbols(Object obj) {
      if (obj instanceof Vector) {
         SymbolMenu panel = getSymbolPanel();
         for (Symbol symbol : (Vector<Symbol>) obj) {
            panel.addItem(symbol, symbolAction);
         }
      }
   }

   /**
    * Removes each symbol of a Vector from the menu; any other object, including null, is ignored.
    */
   public final void removeSymbols(Object obj) {
      if (obj instanceof Vector) {
         SymbolMenu panel = getSymbolPanel();
         for (Symbol symbol : (Vector<Symbol>) obj) {
            panel.removeItem(symbol);
         }
      }
   }

   // private access
   private JPanel getTopPanel() {
      if (topPanel == null) {
         topPanel = new JPanel(new BorderLayout(10, 0));
         topPanel.add(getSymbolPanel(), "West");

         JPanel nameRow = getNameRow();
         topPanel.add(nameRow, "Center");
         topPanel.add(getShowNameBox(), "East");
      }
      return topPanel;
   }

   private JPanel getNameRow() {
      if (nameRow == null) {
         nameRow = new JPanel(new BorderLayout());
         JLabel nameLabel = new JLabel(resources.getString("fl.title") + ":");

         nameRow.add(nameLabel, "West");
         nameRow.add(getNameField(), "Center");
      }
      return nameRow;
   }

   private Box getWeightRow() {
      if (weightRow == null) {
         weightRow = new Box(BoxLayout.X_AXIS);
         JLabel weightLabel = new JLabel(resources.getString("fl.default.edge.weight"));
         weightRow.add(weightLabel);
         weightRow.add(Box.createHorizontalStrut(6));
         DragValuePanel slider = getWeightSlider();
         weightRow.add(slider);
         weightRow.add(Box.createHorizontalStrut(6));
         weightRow.add(getWeightField());
      }
      return weightRow;
   }

   final DragValuePanel getWeightSlider() {
      if (weightSlider == null) {
         weightSlider = new DragValuePanel(new PlusMinusIcon(), new Vector2D(21.0, 21.0), -1.0, 1.0,
               0.05);
         weightSlider.addActionListener(new WeightSliderListener(this));
         // The slider shows 1.0 until a class with an edge weight is selected.
         weightSlider.setScale(1.0);
      }
      return weightSlider;
   }

   // private access
   private Box getEffortRow() {
      if (effortRow == null) {
         effortRow = new Box(BoxLayout.X_AXIS);
         JLabel effortLabel = new JLabel(resources.getString("fl.default.effort"));
         effortRow.add(effortLabel);
         effortRow.add(Box.createHorizontalStrut(6));
         effortRow.add(getEffortField());
      }
      return effortRow;
   }

   // default access
   final JTextField getWeightField() {
      if (weightField == null) {
         weightField = new ColumnTextField(this, 120);
         weightField.addFocusListener(new EdgeWeightFocusListener(this));
         // Typing moves the slider at once; losing focus rewrites the text from the slider.
         weightField.getDocument().addDocumentListener(new EdgeWeightDocumentListener(this));
      }
      return weightField;
   }

   // private access
   private void setWeight(double value) {
      // Without this flag, setText below would make EdgeWeightDocumentListener parse the text and
      // reset the slider: a value of 0.333 would show as "0.33" and the slider would then be moved
      // to 0.33.
      updatingWeight = true;
      DragValuePanel slider = getWeightSlider();
      slider.setScale(value);
      JTextField textField = getWeightField();
      textField.setText(String.format("%.2f", value));
      updatingWeight = false;
   }

   /**
    * Shows the class's edge weight in the slider and field and lets the user change it.
    */
   final void setFirstValueInputEnabledAndValue(double value) {
      // Enables both controls even if they were disabled before, then shows the value.
      getWeightSlider().setEnabled(true);
      getWeightField().setEnabled(true);
      setWeight(value);
   }

   // default access
   final JTextField getEffortField() {
      if (effortField == null)  {         
         effortField = new ColumnTextField(this, 120);
         // One listener object handles the effort field's focus, action, key and document events.
         EffortFieldListener listener = new EffortFieldListener(this, effortField);
         effortField.addFocusListener(listener);
         effortField.addActionListener(listener);
         effortField.addKeyListener(listener);
         effortField.getDocument().addDocumentListener(listener);
         
      }
      return effortField;
   }

   // default access
   final JCheckBox getShowNameBox() {
      if (showNameBox == null) {
         showNameBox = new JCheckBox(resources.getString("fl.show.name"));
         showNameBox.addActionListener(new ShowNameActionListener(this));
      }
      return showNameBox;
   }

   // private access
   private JLabel getIconLabel() {
      if (iconLabel == null) {
         iconLabel = new JLabel();
      }
      return iconLabel;
   }

   // private access
   private JLabel getMessageLabel() {
      if (messageLabel == null) {
         messageLabel = new JLabel();
      }
      return messageLabel;
   }

   // private access
   private void setHeader(String iconName, String message) {
      // A null icon name leaves the header without an icon, as in the nothing-selected state.
      Icon icon = null;
      if (iconName != null) {
         icon = FLRes.INSTANCE.getIcon(iconName);
      }
      getIconLabel().setIcon(icon);
      getMessageLabel().setText(message);
      // The bold font is derived from the label's current font on each call.
      getMessageLabel().setFont(getMessageLabel().getFont().deriveFont(Font.BOLD));
   }

   // default access
   final JColorChooser getColorChooser() {
      if (colorChooser == null) {
         colorChooser = new JColorChooser();
         // An empty panel replaces the chooser's own preview; the dialog's preview panel shows the
         // result instead.
         colorChooser.setPreviewPanel(new JPanel());
         // Created here but registered with the toolkit only when ColorChangeListener sees a color
         // change.
         colorWatcher = new ColorPickerEventListener(this);
         // The selection model fires on each color change, including during a drag.
         colorChooser.getSelectionModel().addChangeListener(new ColorChangeListener(this));
      }
      return colorChooser;
   }

   private EntityPreviewPanel getPreviewPanel() {
      if (previewPanel == null) {
         previewPanel = new EntityPreviewPanel(this);
      }
      return previewPanel;
   }

   /**
    * Repaints only when an editor is active and that editor has a preview.
    */
   final void refreshPreview() {
      if (currentEditor != null) {
         if (currentEditor.hasPreview()) {
            getPreviewPanel().repaint();
         }
      }
   }

   /**
    * Committing first saves the widgets' values to the node being left; once selectedNode is
    * reassigned they would be compared with the new node instead.
    */
   final void setSelectedNode(EntityTreeNode node) {
      if (!suppressCommit) {
         commitEdits();
      }

      selectedNode = node;
      // Built-in nodes take the else branch: all editing rows are hidden and a locked header is
      // shown.
      if (selectedNode != null && !selectedNode.isBuiltIn()) {
         if (selectedNode instanceof EntityClassTreeNode) {
            currentEditor = classEditor;
            classEditor.setItem((EntityClassTreeNode) node);
            setHeader("Class-32.png", FLRes.INSTANCE.getString("fl.class.edit"));
         } else if (selectedNode instanceof DomainNode) {
            currentEditor = domainEditor;
            domainEditor.setItem((DomainNode) node);
            setHeader("Domain-32.png", FLRes.INSTANCE.getString("fl.domain.edit"));
         } else {
            // Only class and domain nodes are expected; any other node kind fails at once.
            throw new AssertionError("Unknown node type.");
         }

         getTopPanel().setVisible(true);
         getNameField().setText(selectedNode.getName());
         getNameField().setEnabled(true);
         // Selecting the whole name lets typing replace it.
         getNameField().selectAll();

         // Each optional row below is shown only when the current editor supports it and is then
         // filled from the selected node.
         if (currentEditor.hasColor()) {
            getColorChooser().setEnabled(true);
            getColorChooser().setVisible(true);

            ColorRGB rgb = currentEditor.getColor(selectedNode);
            Color color = rgb.toAwtColor();
            getColorChooser().setColor(color);
         } else {
            getColorChooser().setVisible(false);
         }

         if (currentEditor.hasSymbol()) {
            getSymbolPanel().setEnabled(true);
            getSymbolPanel().setVisible(true);

            Symbol symbol = currentEditor.getSymbol(selectedNode);
            getSymbolPanel().setSymbol(symbol);
         } else {
            getSymbolPanel().setVisible(false);
         }

         if (currentEditor.hasEdgeWeight()) {
            getWeightRow().setVisible(true);
            // setWeight fills the slider and field without the document listener feeding the text
            // back to the slider.
            setWeight(currentEditor.getEdgeWeight(selectedNode));
         } else {
            getWeightRow().setVisible(false);
         }

         if (currentEditor.hasEffort()) {
            getEffortRow().setVisible(true);
            double effort = currentEditor.getEffort(selectedNode);

            // Formatting with numberFormat lets parseEffort read the same text back.
            getEffortField().setText(numberFormat.format(effort));
         } else {
            getEffortRow().setVisible(false);
         }

         if (currentEditor.hasShowName()) {
            getShowNameBox().setVisible(true);
            boolean showName = currentEditor.getShowName(selectedNode);
            getShowNameBox().setSelected(showName);
            refreshPreview();
         } else {
            getShowNameBox().setVisible(false);
         }

         if (currentEditor.hasPreview()) {
            getPreviewPanel().setVisible(true);
            refreshPreview();
         } else {
            getPreviewPanel().setVisible(false);
         }
      } else {
         // The symbol menu is not hidden on its own here; hiding the top panel that holds it hides
         // it too.
         getWeightRow().setVisible(false);
         getEffortRow().setVisible(false);
         getShowNameBox().setVisible(false);
         getColorChooser().setVisible(false);
         getPreviewPanel().setVisible(false);
         getTopPanel().setVisible(false);

         // A null editor makes the undo listener and refreshPreview do nothing until an editable
         // node is selected.
         currentEditor = null;

         if (selectedNode == null) {
            setHeader(null, FLRes.INSTANCE.getString("fl.nothing.selected"));
         } else if (selectedNode instanceof EntityClassTreeNode) {
            setHeader("Class-Locked-32.png", FLRes.INSTANCE.getString("fl.class.builtin"));
         } else if (selectedNode instanceof DomainNode) {
            setHeader("Domain-Locked-32.png", FLRes.INSTANCE.getString("fl.domain.builtin"));
         } else {
            throw new AssertionError("Unknown node type.");
         }
      }
   }

   /**
    * Commits in a fixed order: name, color, symbol, edge weight, effort, show-name. Each step
    * compares the widget with the model and writes only a difference, so calling this with no
    * edits changes nothing. For a domain node only the name is committed; every other step
    * requires a class node.
    */
   final void commitEdits() {
      commitName();
      commitColor();

      if (hasEditableSelection() && selectedNode instanceof EntityClassTreeNode) {
         FLDocument doc = app.getDocument2();

         Symbol newSymbol = getSymbolPanel().getSymbol();
         EntityClassTreeNode classNode = (EntityClassTreeNode) selectedNode;
         Symbol symbol = classNode.getEntityClass().getSymbol();
         // The document is changed only when the menu's symbol differs from the class's symbol by
         // equals.
         if (!symbol.equals(newSymbol)) {
            doc.setEntityClassSymbol(classNode.getEntityClass(), newSymbol);
            refreshNode();
         }
      }

      if (hasEditableSelection() && selectedNode instanceof EntityClassTreeNode) {
         EntityClassTreeNode classNode = (EntityClassTreeNode) selectedNode;

         // get the old value
         double oldWeight = classNode.getEntityClass().getEdgeWeight();

         // get the current value from the dragger
         double draggerWeight = getWeightSlider().getScale();

         // Exact comparison: the slider's scale is written whenever it differs at all from the
         // stored weight.
         if (oldWeight != draggerWeight) {
            FLDocument doc = app.getDocument2();
            doc.setEntityClassDefaultEdgeWeight(classNode.getEntityClass(), draggerWeight);
            refreshNode();
         }
      }

      if (hasEditableSelection() && selectedNode instanceof EntityClassTreeNode) {
         EntityClassTreeNode classNode = (EntityClassTreeNode) selectedNode;
         double oldEffort = classNode.getEntityClass().getEffort();
         // Text that cannot be parsed yields NaN, so a bad entry is not saved.
         double value = parseEffort(getEffortField());

         // The NaN check matters because NaN differs from every value, so without it an
         // unparseable entry would be written as NaN.
         if (!Double.isNaN(value) && oldEffort != value) {
            FLDocument doc = app.getDocument2();
            doc.setEntityClassDefaultEffort(classNode.getEntityClass(), value);
            refreshNode();
         }
      }

      commitShowName();
   }

   // default access
   final boolean hasEditableSelection() {
      // Built-in nodes are read-only, so every commit step skips them.
      if (selectedNode != null && !selectedNode.isBuiltIn()) {
         return true;
      }
      return false;
   }

   final void commitShowName() {
      if (hasEditableSelection() && selectedNode instanceof EntityClassTreeNode) {
         EntityClassTreeNode classNode = (EntityClassTreeNode) selectedNode;
         boolean oldVal = classNode.getEntityClass().isShowName();
         boolean newVal = getShowNameBox().isSelected();

         if (oldVal != newVal) {
            FLDocument doc = app.getDocument2();

            doc.setEntityClassShowName(classNode.getEntityClass(), newVal);
            this.refreshNode();
         }
      }
   }

   final void commitColor() {
      if (hasEditableSelection() && selectedNode instanceof EntityClassTreeNode) {
         FLDocument doc = app.getDocument2();
         ColorRGB newColor = getSelectedColor();

         EntityClassTreeNode classNode = (EntityClassTreeNode) selectedNode;

         EntityClass entityClass = classNode.getEntityClass();
         ColorRGB color = entityClass.getColor();
         // A new color is written only when it differs from the stored one by equals.
         if (!color.equals(newColor)) {
            doc.setEntityClassColor(classNode.getEntityClass(), newColor);
            refreshNode();
         }
      }
   }

   final void commitName() {
      if (hasEditableSelection()) {
         // Leading and trailing spaces are dropped and the trimmed text is written back, so "  Foo
         // " is saved and shown as "Foo".
         String name = getNameField().getText().trim();
         if (name.length() > 0) {
            getNameField().setText(name);
            FLDocument doc = app.getDocument2();
            boolean nameChanged = false;
            if (selectedNode instanceof EntityClassTreeNode) {
               EntityClassTreeNode classNode = (EntityClassTreeNode) selectedNode;
               // nameChanged starts false, so it takes the boolean result of the rename call.
               nameChanged |= doc.renameEntityClass(classNode.getEntityClass(), name);
            } else if (selectedNode instanceof DomainNode) {
               DomainNode domainNode = (DomainNode) selectedNode;
               nameChanged |= doc.renameDomain(domainNode.getDomain(), name);
            }

            if (nameChanged) {
               // The tree is repainted and the node refreshed only when the rename call returned
               // true.
               tree.repaint();
               refreshNode();
            }
         } else {
            // an empty name restores the current one
            if (selectedNode instanceof EntityClassTreeNode) {
               EntityClassTreeNode classNode = (EntityClassTreeNode) selectedNode;
               EntityClass entityClass = classNode.getEntityClass();
               getNameField().setText(entityClass.getName());
            } else if (selectedNode instanceof DomainNode) {
               DomainNode domainNode = (DomainNode) selectedNode;
               DomainRecord domain = domainNode.getDomain();
               getNameField().setText(domain.getName());
            }
         }
      }
   }

   /**
    * Builds a new ColorRGB from the chooser's current color on each call.
    */
   final ColorRGB getSelectedColor() {
      return new ColorRGB(getColorChooser().getColor());
   }

   /**
    * nodeChanged makes the tree model fire a change for the node, so the tree redraws its label;
    * with no selection nothing is refreshed.
    */
   final void refreshNode() {
      if (selectedNode != null) {
         refreshPreview();
         DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
         model.nodeChanged(selectedNode);
      }
   }

   /**
    * Starts at NaN, and that value is returned when parsing throws. Values of 86400 or more
    * are truncated with TimeFormat.truncateToDay.
    */
   private static double parseEffort(JTextField field) {
      double value = Double.NaN;
      try {
         value = numberFormat.parse(field.getText());
         if (value >= 86400.0) {
            value = TimeFormat.truncateToDay(value);
         }
      } catch (Exception ex) {
      }

      return value;
   }
}
