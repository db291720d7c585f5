package unnamed;

public final
class IncrementingNode
extends ContentNode
{
  private boolean incremented;

  public IncrementingNode() {}

  public
  final
  int
  incrementOnce(int index)
  {
    if (!this.incremented)
    {
      index++;
      super.setIndex(index);
      this.incremented = true;
    }
    // Only the first call adds one and stores the result. For example, incrementOnce(3) returns 4,
    // then a second incrementOnce(3) returns 3 and stores nothing.
    return index;
  }
}
