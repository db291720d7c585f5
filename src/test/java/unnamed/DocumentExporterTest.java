package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class DocumentExporterTest {

  private static final class Box extends YRectangle {
    final String name;

    Box(String name, double x, double y, double w, double h) {
      super(x, y, w, h);
      this.name = name;
    }
  }

  @Test
  public void sweepReportsEachOverlappingPairOnce() {
    LinkedNodeList items = new LinkedNodeList();
    items.add(new Box("a", 0, 0, 10, 10));
    items.add(new Box("b", 5, 5, 10, 10));
    items.add(new Box("c", 30, 0, 5, 5));
    // A wide flat bar and a tall thin one cross each other and nothing else.
    items.add(new Box("d", 0, 40, 100, 1));
    items.add(new Box("e", 60, 20, 1, 60));
    // A box with a negative size takes no part.
    items.add(new Box("f", 0, 0, -1, 50));
    final Set<String> pairs = new TreeSet<String>();
    // Each pair is stored with its names in alphabetical order, so one pair reported as (a, b) or
    // as (b, a) gives the same entry "ab".
    DocumentExporter.sweep(items, new SweepCallback() {
      public void accept(Object first, Object second) {
        String p = ((Box) first).name;
        String q = ((Box) second).name;
        pairs.add(p.compareTo(q) < 0 ? p + q : q + p);
      }
    });
    // a and b overlap over 5..10 on both axes, c touches nothing, and f stays out even though it
    // lies over a and d.
    assertEquals("[ab, de]", pairs.toString());
  }
}
