/*
 * A Layouter that is given another Layouter as its delegate.
 */
package unnamed;

public interface LayoutDelegating extends Layouter {
    void setDelegate(Layouter layouter);
}
