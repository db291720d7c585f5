/*
 * Builds the user-attribute inspector row: a centred title, a card panel that switches between a
 * three-column attribute table and a message label, and add and remove buttons. The column
 * renderers and editors, the selection listener and both actions reach back into this object's
 * package fields. At the end of construction it registers an observer for
 * USER_DEFINED_ATTRIBUTE_CHANGED notifications on the window's document. updateContents reloads
 * the table from that document unless refreshSuspended is set. Stored attribute names carry a
 * "user." prefix, which savedName adds and restoreName strips.
 */
package unnamed;

import com.lorrerel.FLResources;
import com.lorrerel.app.NumberDocumentFilter;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.ActionDescriptor;
import com.lannetia.app.DocumentHolder;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class UserAttributesInspector extends InspectorRow
{
  /**
   * The static type-name fields below read from this bundle, and their textual order after it
   * makes sure it is set first.
   */
  static FLResources resources = FLRes.INSTANCE;

  /**
   * Current row height in pixels. It starts at 150, onStateChange replaces it, and getDefaultState
   * reports it.
   */
  private int panelHeight;

  JTable table;

  private JButton addButton;

  JButton removeButton;

  // While set, updateContents() leaves the table as it is
  boolean refreshSuspended;

  JLabel messageLabel;

  /**
   * CardLayout holder with two cards, "table" and "message"; updateContents shows "table".
   */
  JPanel cards;

  private JLabel titleLabel2;

  static Color selectionBackground = UIManager.getColor("List.selectionBackground");
  static Color selectionForeground = UIManager.getColor("List.selectionForeground");

  static NumberDocumentFilter plainFormat = new NumberDocumentFilter(false, false);
  static NumberDocumentFilter boldFormat = new NumberDocumentFilter(true, false);

  static final String stringTypeName = resources.getString("fl.inspector.type.string");
  static final String integerTypeName = resources.getString("fl.inspector.type.integer");
  static final String realTypeName = resources.getString("fl.inspector.type.real"); //$NON-NLS-1$
  static final String booleanTypeName = resources.getString("fl.inspector.type.boolean"); //$NON-NLS-1$
  static final String mixedTypeName = resources.getString("fl.inspector.type.mixed"); //$NON-NLS-1$

  /**
   * Each concrete type pairs the "fl.multiple.values" key with its display name and value class;
   * mixedValueType and mixedNameType carry only a key.
   */
  static AttributeType stringType = new AttributeType("fl.multiple.values", stringTypeName, String.class);
  static AttributeType integerType = new AttributeType("fl.multiple.values", integerTypeName, Integer.class);
  static AttributeType realType = new AttributeType("fl.multiple.values", realTypeName, Double.class);
  static AttributeType booleanType = new AttributeType("fl.multiple.values", booleanTypeName, Boolean.class);
  static AttributeType mixedValueType = new AttributeType("fl.multiple.values");
  static AttributeType mixedNameType = new AttributeType("fl.mixed.names");

  /**
   * Length of the "user." prefix, so 5; restoreName cuts exactly this many characters.
   */
  static final int userPrefixLength = "user.".length();

  /**
   * The panel must also be an EditorWindow, because the observer registration and updateContents
   * cast container to one to reach its document.
   */
  public UserAttributesInspector(InspectorPanel panel, int state)
  {
    super(resources, "fl.inspector.userattrs");
    this.container = panel;
    this.state = state;

    setLayout(new BorderLayout());

    titleLabel2 = new JLabel(resources.getString("fl.inspector.selection.attributes"));
    FrameRate.addEmptyBorder(titleLabel2, 2);

    {
      Box boxH1 = new Box(BoxLayout.X_AXIS);

      boxH1.add(Box.createHorizontalGlue());
      boxH1.add(titleLabel2);
      boxH1.add(Box.createHorizontalGlue());

      add(boxH1, BorderLayout.NORTH);
    }

    {
      cards = new JPanel(new CardLayout());

      table = new JTable(new AttributeTableModel(this));

      {
        ListSelectionModel selectionModel = table.getSelectionModel();
        // Single selection keeps getSelectedRow meaningful for the remove action and
        // RowSelectionListener.
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectionModel.addListSelectionListener(new RowSelectionListener(this));
      }

      table.setShowHorizontalLines(true);
      table.setShowVerticalLines(true);
      table.setGridColor(Color.lightGray);

      {
        TableColumnModel columnModel = table.getColumnModel();

        {
          TableColumn column;
          // Column 0 is the name, 1 the value and 2 the type; ColumnWidthFitter sizes column 2 and
          // RowSelectionListener checks whether column 1 is editable.
          column = columnModel.getColumn(0);
          column.setCellRenderer(new NameCellRenderer(this));
          column.setCellEditor(new NameCellEditor(this, table));
        }

        {
          TableColumn column;
          column = columnModel.getColumn(1);
          column.setCellRenderer(new AttributeCellRenderer(this));
          column.setCellEditor(new AttributeCellEditor(this, table));
        }

        {
          TableColumn column;
          column = columnModel.getColumn(2);
          column.setCellRenderer(new TypeCellRenderer(this));
          column.setCellEditor(new TypeCellEditor(this));
        }
      }

      JScrollPane scrollPane = new JScrollPane(table);
      cards.add(scrollPane, "table");
    }

    {
      Box boxH2 = new Box(BoxLayout.X_AXIS);

      boxH2.add(Box.createHorizontalGlue());

      messageLabel = new JLabel(resources.getString("fl.nothing.selected"));
      messageLabel.setForeground(Color.gray);

      boxH2.add(messageLabel);
      boxH2.add(Box.createHorizontalGlue());
      cards.add(boxH2, "message");
    }

    {
      // The fitter measures on the first ancestor move, when the cards panel is in a shown
      // hierarchy, and then removes itself.
      ColumnWidthFitter columnWidthFitter = new ColumnWidthFitter(this);
      cards.addAncestorListener(columnWidthFitter);
    }

    add(cards, BorderLayout.CENTER);

    Box buttonBox = new Box(BoxLayout.X_AXIS);

    AddAttributeAction addAttributeAction = new AddAttributeAction(this, new ActionDescriptor("fl.inspector.userattrs.plus", FLRes.INSTANCE));
    addButton = new ActionButton(addAttributeAction);
    buttonBox.add(addButton);

    RemoveAttributeAction removeAttributeAction = new RemoveAttributeAction(this, new ActionDescriptor("fl.inspector.userattrs.minus", FLRes.INSTANCE));
    removeButton = new ActionButton(removeAttributeAction);
    buttonBox.add(removeButton);

    add(buttonBox, BorderLayout.SOUTH);

    // panelHeight has to match this preferred height so that the first onStateChange computes the
    // right height difference.
    setPreferredSize(new Dimension(100, 150));
    panelHeight = 150;

    container.addRow(this);

    UserAttributesRefreshListener refreshListener = new UserAttributesRefreshListener(this);

    NotificationCenter.getInstance().addObserver(refreshListener, "USER_DEFINED_ATTRIBUTE_CHANGED", ((EditorWindow) container).getDocumentHolder().getDocument2(), true);
  }

  @Override
  public final boolean isCheckable() { return true; }

  @Override
  public final void onStateChange(int newState)
  {
    // States below 100 are ignored, so this path never sets a height under 100 pixels.
    if (newState < 100) { return; }

    Rectangle bounds = getBounds();

    // Adjusts the current bounds by the height difference: going from 150 to 220, for example,
    // adds 70 pixels.
    setBounds(bounds.x, bounds.y, bounds.width, bounds.height + (newState - panelHeight));
    this.panelHeight = newState;
    setPreferredSize(new Dimension(100, panelHeight));

    revalidateContainer();
  }

  @Override
  public final int getDefaultState() { return panelHeight; }

  /**
   * Case-sensitive test on the raw stored name: "user.color" is true, while "User.color" and
   * "color" are false.
   */
  public static boolean isUserAttribute(String name) { return name.startsWith("user."); } //$NON-NLS-1$

  public final void refresh() { updateContents(); }

  final void updateContents()
  {
    if (refreshSuspended) { return; }

    DocumentHolder holder = ((EditorWindow) container).getDocumentHolder();
    FLDocument document = holder.getDocument2();

    boolean empty = document.getImmutableSelection().isEmpty();

    ((CardLayout) cards.getLayout()).show(cards, "table");

    // An empty selection makes the title show document attributes instead of selection attributes.
    titleLabel2.setText(resources.getString(empty ? "fl.inspector.document.attributes" : "fl.inspector.selection.attributes"));

    // Remove stays disabled until RowSelectionListener enables it for a newly selected row.
    this.removeButton.setEnabled(false);

    AttributeTableModel model = (AttributeTableModel) table.getModel();
    model.loadDocument(document);
  }

  /**
   * Cuts the first five characters without checking for the prefix, so "user.width" gives "width";
   * a name shorter than five characters throws StringIndexOutOfBoundsException.
   */
  final String restoreName(String name) { return name.substring(userPrefixLength); }

  /**
   * Inverse of restoreName: "width" becomes "user.width".
   */
  final String savedName(String name) { return "user." + name; }

  // Type shared by both values, or the mixed type when their classes differ
  final AttributeType undeterminedValue(Object value, Object otherValue)
  {
    // Both values must be non-null, or getClass throws. Two Integers give integerType, while an
    // Integer with a Double, or two values of some other shared class, fall through to
    // mixedValueType.
    if (value.getClass().equals(otherValue.getClass()))
    {
      if (value instanceof String) { return stringType; }
      if (value instanceof Integer) { return integerType; }
      if (value instanceof Double) { return realType; }
      if (value instanceof Boolean) { return booleanType; }
    }

    return mixedValueType;
  }
}
