/*
 * Doubly linked list of Link objects that uses each link's own prev and next fields, so append and
 * remove run in constant time.
 */
package unnamed;

final class LinkList
{
    public Link head;
    private Link tail;

    public final void append(Link link)
    {
        link.prev = null;
        link.next = null;
        if (tail == null)
        {
            tail = link;
            head = link;
        }
        else
        {
            tail.next = link;
            link.prev = tail;
            tail = link;
        }
    }

    /**
     * The link must be in this list; its own prev and next fields are left as they were.
     */
    public final void remove(Link link)
    {
        if (link != head)
        {
            link.prev.next = link.next;
        }
        else
        {
            head = link.next;
        }
        if (link != tail)
        {
            link.next.prev = link.prev;
        }
        else
        {
            tail = link.prev;
        }
    }
}
