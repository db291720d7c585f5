/*
 * Edits an entity-class tree node inside ClassEditorDialog. It reports every optional property as
 * supported and reads each value from the node's entity class. It also pushes the current item's
 * color, symbol and edge weight into the dialog's widgets. The item must be an
 * EntityClassTreeNode, because every accessor casts to it before reading.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;

final class ClassEditor extends NodeEditor {
    
    /**
     * Kept alongside the base class's own owner reference, which is private there, so the refresh
     * methods can reach the dialog's widgets.
     */
    private ClassEditorDialog owner2;
    
    ClassEditor(ClassEditorDialog owner) {
        super(owner);
        this.owner2 = owner;
    }
    
    @Override
    protected final String getLabel() {
        return ((EntityClassTreeNode) this.getItem()).getEntityClass().getName();
    }
    
    @Override
    final boolean hasColor() {
        return true;
    }
    
    @Override
    final boolean hasSymbol() {
        return true;
    }
    
    @Override
    final boolean hasEdgeWeight() {
        return true;
    }
    
    @Override
    final boolean hasEffort() {
        return true;
    }
    
    @Override
    final boolean hasShowName() {
        return true;
    }
    
    @Override
    final boolean hasPreview() {
        return true;
    }
    
    @Override
    final ColorRGB getColor(EntityTreeNode node) {
        // Reads from the node passed in rather than the current item, so callers can query any
        // class node, not only the one being edited.
        return ((EntityClassTreeNode) node).getEntityClass().getColor();
    }
    
    @Override
    final Symbol getSymbol(EntityTreeNode node) {
        return ((EntityClassTreeNode) node).getEntityClass().getSymbol();
    }
    
    @Override
    final double getEdgeWeight(EntityTreeNode node) {
        return ((EntityClassTreeNode) node).getEntityClass().getEdgeWeight();
    }
    
    @Override
    final double getEffort(EntityTreeNode node) {
        return ((EntityClassTreeNode) node).getEntityClass().getEffort();
    }
    
    @Override
    final boolean getShowName(EntityTreeNode node) {
        return ((EntityClassTreeNode) node).getEntityClass().isShowName();
    }
    
    @Override
    protected final void refreshColor() {
        // The color chooser receives the AWT form of the class's ColorRGB.
        this.owner2.getColorChooser().setColor(this.getColor(this.getItem()).toAwtColor());
    }
    
    @Override
    protected final void refreshSymbol() {
        this.owner2.getSymbolPanel().setSymbol(this.getSymbol(this.getItem()));
    }
    
    @Override
    protected final void refreshEdgeWeight() {
        this.owner2.setFirstValueInputEnabledAndValue(this.getEdgeWeight(this.getItem()));
    }
}
