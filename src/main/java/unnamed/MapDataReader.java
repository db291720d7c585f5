/*
 * Reads values from a Map by data key. getValue returns the raw entry, the numeric getters convert
 * any Number and give 0 for anything else, including a missing key.
 */
package unnamed;

import java.util.Map;

class MapDataReader implements ValueReader {
    
    Map data;
    
    MapDataReader ( Map data ) {
        this.data = data;
    }
    
    public final Object getValue( Object dpKey ) {
        return data.get( dpKey );
    }
    
    public final int getInt( Object dpKey ) {
        Object v;
        if( ((v = data.get( dpKey )) instanceof Number )  ) {
            return ((Number)v).intValue();
        }
        return 0;
    }

    public final double getDouble( Object dpKey ) {
        Object v;
        if( ((v = data.get( dpKey )) instanceof Number )  ) {
            return ((Number)v).doubleValue();
        }
        return 0d;
    }

    public final boolean getBoolean( Object dpKey ) {
        // Compared by identity, so only the Boolean.TRUE instance reads as true; an equal but
        // separate Boolean object reads false.
        return data.get( dpKey ) == Boolean.TRUE;
    }

    MapDataReader() {
    }
}
