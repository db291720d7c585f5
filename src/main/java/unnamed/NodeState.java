/*
 * Getter-only view of per-node layout data, obtained through LayoutContext.contextOf. Label lookup
 * by index has a second form that also takes a NodeBox.
 */
package unnamed;

public interface NodeState
//================
{
    public Node2 getSource();
    public BorderProfile   getLabelAt(int index);
    public BorderProfile   getLabelAt(int index, NodeBox box);
    public ListCell    getCursor();
    public int getDepth();
    public byte getKind();
    public Object getTag();
    public Node2 getTarget();
    public Arc getRoute();
    public int getWidth();
    public int getHeight();
    public PortSideKind getStyle();
    public Metric getBounds();
    public Span getTheme();

}
