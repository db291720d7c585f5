package unnamed;

/**
 * Holds the slot values of one frame. Frames are chained through next and prev.
 */
class Frame3 {
  protected Frame3()
    {
    }

  final void resize(int math_max)
    {
      slots=new Object[math_max];
    }

  Object[] slots;

  Frame3 next;

  Frame3 prev;

}
