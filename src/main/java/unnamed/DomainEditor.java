package unnamed;

/**
 * Domain nodes have no color, symbol, values or flags. Every has* returns false, and only getLabel
 * is overridden from the base.
 */
final class DomainEditor extends NodeEditor {
    
    @Override
    protected final String getLabel() {
        return ((DomainNode) this.getItem()).getDomain().getName();
    }
    
    @Override
    final boolean hasColor() {
        return false;
    }
    
    @Override
    final boolean hasSymbol() {
        return false;
    }
    
    @Override
    final boolean hasFirstValue() {
        return false;
    }
    
    @Override
    final boolean hasSecondValue() {
        return false;
    }
    
    @Override
    final boolean hasFlag() {
        return false;
    }
    
    @Override
    final boolean hasSecondFlag() {
        return false;
    }
    
    DomainEditor(ClassEditorDialog owner) {
        super(owner);
    }
}
