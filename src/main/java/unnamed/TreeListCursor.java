/*
 * ListCursor over a TreeList whose tree method returns the current value cast to Node2.
 */
package unnamed;

final class TreeListCursor extends ListCursor implements TreeCursor {
  TreeListCursor(TreeList targetList)
    {
      super(targetList);
    }

  public final Node2 tree()
    {
      return (Node2) current();
    }
  
}
