/*
 * Doubly linked frame; resize replaces the slots array with an empty one.
 */
package unnamed;

class SlotFrame {
  protected SlotFrame()
    {
    }

  final void resize(int size)
    {
      slots=new Object[size];
    }

  Object[] slots;

  SlotFrame next;

  SlotFrame prev;

}
