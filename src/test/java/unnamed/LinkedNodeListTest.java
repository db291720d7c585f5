/*
 * Exercises the doubly linked list types: an EdgeList whose cells can be unlinked from one list
 * and linked into another, its stack and queue ends, copying one LinkedNodeList onto another, and
 * a TreeList walked by a NodeCursor. Each test builds its own lists and graph, so no state is
 * shared between tests.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class LinkedNodeListTest {

  /**
   * Reads the values through toArray so the asserts see them in list order, from the first cell to
   * the last.
   */
  private static Object[] values(LinkedNodeList l) {
    return l.toArray();
  }

  @Test
  public void cellsMoveBetweenListsWithoutCopying() {
    EdgeList from = new EdgeList();
    EdgeList to = new EdgeList();
    ListCell a = from.append("a");
    from.append("b");

    // The same cell object moves: assertSame below shows no copy is made, and null next and prev
    // show it is the only cell in the target list.
    from.removeCell(a);
    to.linkLast(a);

    assertArrayEquals(new Object[] { "b" }, values(from));
    assertArrayEquals(new Object[] { "a" }, values(to));
    assertSame(a, to.firstCell());
    assertSame(a, to.lastCell());
    assertNull(a.next());
    assertNull(a.prev());
  }

  @Test
  public void stackAndQueueEnds() {
    EdgeList l = new EdgeList();
    l.append(1);
    l.append(2);
    l.append(3);
    // With 1, 2, 3 appended, pollLast takes 3 from the tail and pop takes 1 from the head, leaving
    // only 2, so first, firstValue and lastValue all give 2.
    assertEquals(3, l.pollLast());
    assertEquals(1, l.pop());
    assertEquals(2, l.first());
    assertEquals(2, l.firstValue());
    assertEquals(2, l.lastValue());
    assertEquals(1, l.size());
    l.clear();
    // On an empty list firstValue gives null rather than throwing.
    assertNull(l.firstValue());
  }

  @Test
  public void appendListCopiesAndLeavesTheOtherList() {
    LinkedNodeList a = new LinkedNodeList();
    LinkedNodeList b = new LinkedNodeList();
    a.add("x");
    b.add("y");
    b.add("z");
    // appendList puts b's values after a's; b still has size 2 afterwards, so its values are
    // copied, not moved.
    a.appendList(b);
    assertEquals(Arrays.asList("x", "y", "z"), Arrays.asList(values(a)));
    assertEquals(2, b.size());
  }

  @Test
  public void treeListCursorWalksBothWaysUnderEveryName() {
    Graph g = new Graph();
    Node2 a = g.createNode(), b = g.createNode();
    TreeList l = new TreeList(new Node2[] { a, b });
    NodeCursor c = l.nodes();
    assertSame(a, c.node());
    c.next();
    assertSame(b, c.node());
    // Stepping past the last node leaves the cursor not ok; toLast then brings it back to b.
    c.next();
    assertFalse(c.ok());
    c.toLast();
    assertSame(b, c.node());
    c.prev();
    assertSame(a, c.node());
    assertSame(a, l.getRoot());
    l.pushNode(b);
    assertSame(b, l.popNode());
  }
}
