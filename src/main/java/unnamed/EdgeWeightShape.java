/*
 * Outline shape for an edge that shows a number in its box: the edge's entity id when the document
 * has entity IDs visible, otherwise 0, which draws nothing. A WeightLabelLayout owned by the shape
 * measures the number and positions it. Frame and weight changes are forwarded to it so its caches
 * stay current. updateFromDocument rereads the id, interpolate switches it at the midpoint, and
 * drawLabel paints it in black.
 */
package unnamed;

import com.lorrerel.graph.EdgeKey;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.OutlineShape;
import com.lannetia.app.FLDocument;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

public final class EdgeWeightShape extends OutlineShape implements Drawable {
  /**
   * Smallest label box; WeightLabelLayout returns it for an empty number and raises narrower
   * widths to its 20.
   */
  static final Vector2D MIN_SIZE = new Vector2D(20.0D, 16.0D);
  private FLDocument document;
  private ElementId edge;
  private String label3;
  private int weight;
  private WeightLabelLayout weightLayout;

  public EdgeWeightShape(EdgeKey edgeKey, ElementId edge, Rect2 frame, FLDocument document) {
    super(edgeKey, frame, 4.0D);
    this.edge = edge;
    this.document = document;
    this.setStrokeWidth(1.25D);
    this.weight = document.isEntityIDVisible() ? document.getEntityId(edge) : 0;
    this.weightLayout = new WeightLabelLayout(document.getDocumentLayout(), this.weight, frame);
  }

  /**
   * Builds "class : title" once and caches it; while either part is null it returns null and tries
   * again on the next call.
   */
  public final String getLabel2() {
    if (this.label3 == null) {
      EntityClass entityClass = this.document.getEntityClass(this.edge);
      String title = this.document.getEntityTitle(this.edge);
      if (entityClass != null && title != null) {
        this.label3 = entityClass.getName() + " : " + title;
      }
    }

    return this.label3;
  }

  /**
   * Computes the label size without a shape instance; the layout gets no transform, so only its
   * size is read, e.g. weight 0 yields MIN_SIZE, 20 by 16.
   */
  public static Vector2D measureLabel(FLDocument document, ElementId edge) {
    int weight = document.isEntityIDVisible() ? document.getEntityId(edge) : 0;
    DiagramPanel panel = document.getDocumentLayout();
    return new WeightLabelLayout(panel, weight, null).getSize();
  }

  @Override
  public final boolean updateFromDocument() {
    boolean changed = false;
    // Returns true only when the reread id differs from the current weight.
    changed |= this.setWeight(this.document.isEntityIDVisible() ? this.document.getEntityId(this.edge) : 0);
    return changed;
  }

  @Override
  public final void setFrame(Rect2 frame) {
    super.setFrame(frame);
    // The label position is taken from the frame origin, so the layout must see every new frame.
    this.weightLayout.setTransform(frame);
  }

  private boolean setWeight(int weight) {
    boolean changed;
    if (changed = this.weight != weight) {
      this.weight = weight;
      this.weightLayout.setWeightValue(weight);
    }

    return changed;
  }

  @Override
  public final void interpolate(AbstractShape from, AbstractShape to, double fraction) {
    super.interpolate(from, to, fraction);
    EdgeWeightShape fromShape = (EdgeWeightShape)from;
    EdgeWeightShape toShape = (EdgeWeightShape)to;
    // The weight is an integer, so it jumps instead of blending: fraction 0.4 shows the start
    // weight, 0.5 the end weight.
    boolean useFrom = fraction < 0.5D;
    this.setWeight(useFrom ? fromShape.weight : toShape.weight);
  }

  @Override
  public final void drawLabel(Graphics2D g, boolean selected) {
    if (this.weight != 0) {
      g.setFont(WeightLabelLayout.LABEL_FONT);
      FontMetrics fontMetrics = g.getFontMetrics();
      GraphicsUtils.setColor(g, ColorRGB.BLACK);
      Point2 position = this.weightLayout.getPosition();
      // drawString takes a baseline, so adding the ascent puts the top of the digits at the
      // layout's position.
      g.drawString(String.format("%d", this.weight), (float)position.x, (float)(position.y + fontMetrics.getAscent()));
    }
  }
}
