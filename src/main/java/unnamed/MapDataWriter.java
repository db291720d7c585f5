/*
 * Adds writes to MapDataReader over the same map, boxing primitives so the reader's Number and
 * Boolean.TRUE checks find them.
 */
package unnamed;

import java.util.Map;

final class MapDataWriter extends MapDataReader implements ValueWriter, ValueAccessor {
    
    MapDataWriter( Map data ) {
        super( data );
    }
    
    public final void setValue( Object dpKey, Object value ) {
        data.put( dpKey, value );
    }
    
    public final void setIntValue( Object dpKey, int value ) {
        data.put( dpKey, new Integer( value ) );
    }
    
    public final void setDoubleValue( Object dpKey, double value ) {
        data.put( dpKey, new Double( value ) );
    }
    
    public final void setBooleanValue( Object dpKey, boolean value ) {
        // Storing the shared Boolean constants lets getBoolean's identity check succeed for values
        // written here.
        data.put( dpKey, value ? Boolean.TRUE : Boolean.FALSE );
    }
}
