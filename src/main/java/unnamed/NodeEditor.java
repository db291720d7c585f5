/*
 * Holds the dialog and the tree node being edited. Setting an item immediately rewrites the
 * dialog's name field from getLabel, so the item must be of the type the subclass casts to. Each
 * value getter pairs with a hasX flag; for DomainEditor every flag is false, so its getters fall
 * to the throwing defaults.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;

// Base of the per-node editors; accessors a subclass does not support throw AssertionError
abstract class NodeEditor {
    
    private EntityTreeNode item;
    private ClassEditorDialog owner;
    
    NodeEditor(ClassEditorDialog owner) {
        this.owner = owner;
    }
    
    protected final EntityTreeNode getItem() {
        return this.item;
    }
    
    /**
     * The item is stored before refresh runs, because getLabel reads it through getItem.
     */
    protected final void setItem(EntityTreeNode item) {
        this.item = item;
        this.refresh();
    }
    
    /**
     * Only the name field is refreshed here; color, symbol and edge weight have their own refresh
     * methods.
     */
    final void refresh() {
        this.owner.getNameField().setText(this.getLabel());
    }
    
    protected void refreshColor() {
        throw new AssertionError();
    }
    
    protected void refreshSymbol() {
        throw new AssertionError();
    }
    
    protected void refreshEdgeWeight() {
        throw new AssertionError();
    }
    
    protected abstract String getLabel();
    
    abstract boolean hasColor();
    
    ColorRGB getColor(EntityTreeNode node) {
        throw new AssertionError();
    }
    
    abstract boolean hasSymbol();
    
    Symbol getSymbol(EntityTreeNode node) {
        throw new AssertionError();
    }
    
    abstract boolean hasEffort();
    
    double getEdgeWeight(EntityTreeNode node) {
        throw new AssertionError();
    }
    
    abstract boolean hasShowName();
    
    double getEffort(EntityTreeNode node) {
        throw new AssertionError();
    }
    
    abstract boolean hasPreview();
    
    boolean getShowName(EntityTreeNode node) {
        throw new AssertionError();
    }
    
    abstract boolean hasEdgeWeight();
}
