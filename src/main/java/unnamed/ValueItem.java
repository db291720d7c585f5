/*
 * Layout item of type 6 that carries one value object, fixed at construction.
 */
package unnamed;

final class ValueItem extends AbstractLayoutNode
{
    private Object value;
    
    ValueItem(Object value, Span span) {
        super(null, null);
        this.value = value;
    }
    
    public final Object getValue() {
        return this.value;
    }
    
    public final byte getType() {
        return 6;
    }
}
