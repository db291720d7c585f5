/*
 * Element of a LinkList, carrying an arc, its index and a node index.
 */
package unnamed;

final class Link
{
    final int index;
    int nodeIndex;
    final Arc edge;
    Link next;
    Link prev;

    Link(int index, Arc edge)
    {
        this.index = index;
        this.edge = edge;
    }
}
