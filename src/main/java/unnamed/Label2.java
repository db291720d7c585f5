/*
 * Holds a label's layout rectangle with a model object and the Labeled owner it belongs to. The
 * rectangle is built once from the given origin point and size, and getBox, getPointX/Y and getX/Y
 * read it. getModel and getUserObject both return the model, and notifyOwner hands that model back
 * to the owner as its user object. The flag comes from the lock argument and is false through the
 * four-argument constructor.
 */
package unnamed;

public class Label2 implements Interval {
    private Labeled owner;
    private YRectangle layout;
    private Object model;
    private boolean flagged = false;
    private double offsetX = 0;
    private double offsetY = 0;

    public Label2(YPoint layoutPoint, Dimension2 dimension, Object model, Labeled owner, boolean lock) {
        layout = new YRectangle(layoutPoint, dimension);
        this.model = model;
        this.owner = owner;
        flagged = lock;
    }

    public Label2(YPoint layoutPoint, Dimension2 dimension, Object model, Labeled owner) {
        this(layoutPoint, dimension, model, owner, false);
    }

    public final Object getModel() {
        return model;
    }

    public final YPoint getBox() {
        return layout.getOrigin();
    }

    public final double getPointX() {
        return layout.getOrigin().getXCoord();
    }

    public final double getPointY() {
        return layout.getOrigin().getYCoord();
    }

    public final double getX() {
        return layout.getX();
    }

    public final double getY() {
        return layout.getY();
    }

    public final YRectangle getLayout() {
        return layout;
    }

    public final Labeled getOwner() {
        return owner;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    /**
     * Needs a non-null owner, or this throws NullPointerException.
     */
    public final void notifyOwner() {
        owner.setUserObject(model);
    }

    public final void setOffsetX(double v) {
        offsetX = 1;
    }

    public final void setOffsetY(double v) {
        offsetY = 1;
    }

    public final double getOffset() {
        return offsetX + offsetY;
    }

    public final Object getUserObject() {
        return model;
    }

    /**
     * Calls owner.toString(), so a null owner throws here too.
     */
    public String toString() {
        return new StringBuffer().append("Label: ").
                append(owner.toString()).append(" Location: ").append(layout.getOrigin().toString()).toString();
    }
}
