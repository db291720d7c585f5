package unnamed;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lorrerel.ui.ApplicationPlatform;

import com.lannetia.app.FLRes;

public class InspectorRowTest {

  @BeforeClass
  public static void installPlatform() {
    ApplicationPlatform.setInstance(new UnknownPlatform());
  }

  /**
   * The document file keys each sidebar inspector's open/closed state by the row's identifier, and
   * the row's button shows its shortcut before the caption.
   */
  @Test
  public void everySidebarInspectorHasIdentifierAndShortcut() {
    Set<String> identifiers = new HashSet<String>();
    for (String name : FLRes.INSTANCE.getString("fl.inspectors.menu.order").split(",")) {
      InspectorRow row = new InspectorRow(FLRes.INSTANCE, "fl.inspector." + name.trim());
      assertNotNull(name, row.getIdentifier());
      assertTrue("identifier used twice: " + row.getIdentifier(), identifiers.add(row.getIdentifier()));
      assertFalse(row.getButton().getText(), row.getButton().getText().startsWith("null"));
    }
  }
}
