/*
 * Single-line text field that reports a fixed width while taking its heights from Swing's own size
 * calculation.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JTextField;

// Text field whose preferred and maximum width stay fixed at 120
final class ColumnTextField extends JTextField {
    
    private Dimension cachedMinimumSize;
    private Dimension maximumSizeCache;
    private Dimension cachedPreferredSize;
    private Dimension preferredSizeCache;
    private int fixedWidth = 120;
    
    /**
     * Both arguments are ignored; the field is built as if by JTextField's default constructor.
     */
    public ColumnTextField(ClassEditorDialog owner, int s) {
    }
    
    private static boolean sameSize(Dimension s1, Dimension s2) {
        if (s1.width != s2.width || s1.height != s2.height) {
            return false;
        }
        return true;
    }
    
    @Override
    public final Dimension getMaximumSize() {
        Dimension minimumSize = super.getMinimumSize();
        // The maximum size keeps the minimum height, so the field never grows taller than its
        // minimum. The result is rebuilt only when the superclass's minimum size changes, so
        // repeated calls return the same Dimension object.
        if (this.cachedMinimumSize == null || !sameSize(this.cachedMinimumSize, minimumSize)) {
            this.cachedMinimumSize = minimumSize;
            this.maximumSizeCache = new Dimension(this.fixedWidth, this.cachedMinimumSize.height);
        }
        return this.maximumSizeCache;
    }
    
    @Override
    public final Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        if (this.cachedPreferredSize == null || !sameSize(this.cachedPreferredSize, preferredSize)) {
            this.cachedPreferredSize = preferredSize;
            this.preferredSizeCache = new Dimension(this.fixedWidth, this.cachedPreferredSize.height);
        }
        return this.preferredSizeCache;
    }
}
