package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;

/**
 * Editor for class nodes. Every has* check returns true and every value accessor is overridden, so
 * the throwing defaults in NodeEditor are not reached through this type.
 */
final class ClassEditor extends NodeEditor {
    
    private ClassEditorDialog owner2;
    
    ClassEditor(ClassEditorDialog owner) {
        super(owner);
        this.owner2 = owner;
    }
    
    @Override
    protected final String getLabel() {
        // The cast expects the current item to be an EntityClassTreeNode; any other node kind
        // throws ClassCastException.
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
    final boolean hasFirstValue() {
        return true;
    }
    
    @Override
    final boolean hasSecondValue() {
        return true;
    }
    
    @Override
    final boolean hasFlag() {
        return true;
    }
    
    @Override
    final boolean hasSecondFlag() {
        return true;
    }
    
    @Override
    final ColorRGB colorOf(EntityTreeNode node) {
        // The node argument must be an EntityClassTreeNode, as in the other accessors of this
        // class.
        return ((EntityClassTreeNode) node).getEntityClass().getColor();
    }
    
    @Override
    final Symbol symbolOf(EntityTreeNode node) {
        return ((EntityClassTreeNode) node).getEntityClass().getSymbol();
    }
    
    @Override
    final double firstValueOf(EntityTreeNode node) {
        return ((EntityClassTreeNode) node).getEntityClass().getFirstValue();
    }
    
    @Override
    final double secondValueOf(EntityTreeNode node) {
        return ((EntityClassTreeNode) node).getEntityClass().getSecondValue();
    }
    
    @Override
    final boolean flagOf(EntityTreeNode node) {
        return ((EntityClassTreeNode) node).getEntityClass().isFlagged();
    }
    
    @Override
    protected final void applyColor() {
        // ColorRGB is converted to an AWT color because the chooser takes that type.
        this.owner2.getColorChooser().setColor(this.colorOf(this.getItem()).toAwtColor());
    }
    
    @Override
    protected final void applySymbol() {
        this.owner2.getSymbolPanel().setSymbol(this.symbolOf(this.getItem()));
    }
    
    @Override
    protected final void applyValue() {
        // This sets the input to the item's first value and also enables that input.
        this.owner2.setFirstValueInputEnabledAndValue(this.firstValueOf(this.getItem()));
    }
}
