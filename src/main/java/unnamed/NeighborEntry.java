/*
 * Holds a vertex's neighbour list at one level together with each entry's hop distance.
 */
package unnamed;

class NeighborEntry {
    Node2[] neighbors;
    int[] weights;
}
