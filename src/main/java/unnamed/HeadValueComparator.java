/*
 * Compares arcs by the owner's value at each arc's head node, so sorting puts arcs with lower head
 * values first.
 */
package unnamed;

import java.util.Comparator;

final class HeadValueComparator implements Comparator {
    private final VariableReorderer owner;
    
    HeadValueComparator(VariableReorderer owner) {
        this.owner = owner;
    }
    
    public final int compare(Object o1, Object o2) {
        Arc arc1 = (Arc)o1;
        Arc arc2 = (Arc)o2;
        // Each value is cast to int before subtracting, so fractions are dropped.
        return (int)VariableReorderer.getValues(this.owner)[arc1.getHead().index()] - (int)VariableReorderer.getValues(this.owner)[arc2.getHead().index()];
    }
}
