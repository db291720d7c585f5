/*
 * Orders arcs by the reorderer's value for each arc's tail node, looked up by node index and cast
 * to int.
 */
package unnamed;

import java.util.Comparator;

final class TailValueComparator implements Comparator {
    private final VariableReorderer owner;
    
    TailValueComparator(VariableReorderer owner) {
        this.owner = owner;
    }
    
    public final int compare(Object o1, Object o2) {
        Arc arc = (Arc)o1;
        Arc arc2 = (Arc)o2;
        return (int)VariableReorderer.getValues(this.owner)[arc.getTail().index()] - (int)VariableReorderer.getValues(this.owner)[arc2.getTail().index()];
    }
}
