package unnamed;

/**
 * Holds the slot values of one frame. Frames are chained through next and prev.
 */
class Frame3 {
  protected Frame3()
    {
    }

  final void resize(int size)
    {
      slots=new Object[size];
    }

  Object[] slots;

  Frame3 next;

  Frame3 prev;

}
