package unnamed;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lorrerel.ui.ApplicationPlatform;

import com.lannetia.app.FLRes;

public class InspectorRowTest {

  @BeforeClass
  public static void installPlatform() {
    // Installed once for the class, before any row or editor is built.
    ApplicationPlatform.setInstance(new UnknownPlatform());
  }

  /**
   * The document file keys each sidebar inspector's open/closed state by the row's identifier, and
   * the row's button shows its shortcut before the caption.
   */
  @Test
  public void everySidebarInspectorHasIdentifierAndShortcut() {
    Set<String> identifiers = new HashSet<String>();
    // The order lists the inspector names separated by commas, with spaces allowed around each
    // name.
    for (String name : FLRes.INSTANCE.getString("fl.inspectors.menu.order").split(",")) {
      InspectorRow row = new InspectorRow(FLRes.INSTANCE, "fl.inspector." + name.trim());
      assertNotNull(name, row.getIdentifier());
      assertTrue("identifier used twice: " + row.getIdentifier(), identifiers.add(row.getIdentifier()));
      // A missing shortcut would show up as "null" in front of the caption.
      assertFalse(row.getButton().getText(), row.getButton().getText().startsWith("null"));
    }
  }

  /**
   * User attributes inspector: a real value whose edit starts by typing, so the field never gains
   * focus, and is committed empty with Enter becomes 0.
   */
  @Test
  public void anEmptyRealValueCommitsAsZeroWithoutFocus() {
    JTable table = new JTable();
    AttributeCellEditor editor = new AttributeCellEditor(null, table);
    JTextField field = (JTextField) editor.getTableCellEditorComponent(table, new AttributeValue(null, 2.5), true, 0, 1);
    // Clearing the text stands in for typing over the value with no focus event in between.
    field.setText("");
    assertEquals(0.0, editor.getCellEditorValue());
    // The field is rewritten to show the committed value.
    assertEquals("0", field.getText());
  }

  /**
   * Page up in the inspector column: a header lies within the page above the view, another one
   * further up. The view moves up to the nearer header.
   */
  @Test
  public void pageUpStopsAtTheNearestHeaderAboveTheView() {
    InspectorPanel panel = new InspectorPanel(200);
    for (int top : new int[] {100, 800, 1100}) {
      ToolbarBox header = new ToolbarBox(SwingConstants.VERTICAL, null);
      header.setBounds(0, top, 200, 20);
      panel.contentBox.add(header);
    }
    Rectangle view = new Rectangle(0, 1000, 200, 300);
    // The view's top is 1000, so the page above spans 700..1000: the header at 800 is 200 up, the
    // one at 1100 lies below the top, and the one at 100 is beyond the page.
    assertEquals(200, ((ScrollableBox) panel.contentBox).getScrollableBlockIncrement(view, SwingConstants.VERTICAL, -1));
  }
}
