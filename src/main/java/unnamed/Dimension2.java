/*
 * Holds a fixed width and height as doubles, readable through two equal pairs of getters, with
 * value equality, a hash built from both values and ordering by width, then height.
 */
package unnamed;

/**
 * An immutable width and height. Sizes are ordered by width, then by height.
 */
public class Dimension2 implements Comparable {
    public final double width;
    public final double height;

    public Dimension2(final double width, final double height) {
        this.width = width;
        this.height = height;
    }

    public final double getWidth() {
        return width;
    }

    public final double getHeight() {
        return height;
    }

    public final double width() {
        return width;
    }

    public final double height() {
        return height;
    }

    public String toString() {
        return "W: " + width + " H: " + height;
    }

    public int hashCode() {
        // The width's bits are shifted left one place before the xor, so swapping width and height
        // usually changes the hash. The long is then folded into 32 bits.
        final long bits = Double.doubleToLongBits(width) << 1 ^ Double.doubleToLongBits(height);
        return ((int) (bits >> 32)) ^ ((int) bits);
    }

    public boolean equals(final Object obj) {
        if (this == obj) return true;
        // A YRectangle is never equal to a Dimension2.
        if (!(obj instanceof Dimension2) || obj instanceof YRectangle) return false;
        final Dimension2 d = (Dimension2) obj;
        return d.width == width && d.height == height;
    }

    public int compareTo(final Object o) {
        final Dimension2 d = (Dimension2) o;
        if (width < d.width) return -1;
        if (width > d.width) return 1;
        if (height < d.height) return -1;
        if (height > d.height) return 1;
        return 0;
    }
}
