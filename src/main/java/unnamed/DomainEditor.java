/*
 * Editor for domain tree nodes that shows only the domain's name. Every capability check returns
 * false, so the base class's color, symbol, weight, effort and show-name accessors, which throw
 * AssertionError, must not be called for it.
 */
package unnamed;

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
    final boolean hasEdgeWeight() {
        return false;
    }
    
    @Override
    final boolean hasEffort() {
        return false;
    }
    
    @Override
    final boolean hasShowName() {
        return false;
    }
    
    @Override
    final boolean hasPreview() {
        return false;
    }
    
    DomainEditor(ClassEditorDialog owner) {
        super(owner);
    }
}
