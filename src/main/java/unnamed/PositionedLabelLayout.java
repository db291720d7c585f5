/*
 * Holds a label rectangle as plain doubles plus a placement byte, which LabelLayoutApplier stores
 * per node or edge. The constructors take only width and height, leaving x and y at 0 until
 * setLocation. getBounds builds a new YRectangle from the four values on each call, so changing
 * that rectangle does not change this object.
 */
package unnamed;

/**
 * Size, location and placement of a label.
 */
public final class PositionedLabelLayout implements LabelLayoutKeys {
    private double x, y, width, height;
    private byte placement;

    public PositionedLabelLayout(double width, double height) {
        this(width, height, (byte) 0);
    }

    public PositionedLabelLayout(double width, double height, byte placement) {
        setSize(width, height);
        this.placement = placement;
    }

    public final YRectangle getBounds() {
        return new YRectangle(x, y, width, height);
    }

    public final void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public final double getWidth() {
        return width;
    }

    public final double getHeight() {
        return height;
    }

    public final void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    public final void setPlacement(byte b) {
        placement = b;
    }

    public final byte getPlacement() {
        return placement;
    }

    public final String toString() {
        String placementName;
        // Codes 0, 1, 2 and 4 get names, and any other byte, including 3, prints as an illegal
        // placement with its number. For example, placement 4 gives the bounds text followed by
        // PLACE_AT_CENTER.
        switch (placement) {
            case 0:
                placementName = "PLACE_ANYWHERE";
                break;
            case 1:
                placementName = "PLACE_AT_SOURCE";
                break;
            case 2:
                placementName = "PLACE_AT_TARGET";
                break;
            case 4:
                placementName = "PLACE_AT_CENTER";
                break;
            default:
                placementName = "ILLEGAL_PLACEMENT: " + placement;
                break;
        }
        return getBounds().toString() + " " + placementName;
    }
}
