package unnamed;

/**
 * One run of a selector node: the class name, id and name it is tagged with.
 */
public final
class Selector
{
  /**
   * All three stay null until set; setClassName(null) makes hasClassName false again.
   */
  private String className = null;
  private String id = null;
  private String name = null;


  public
  final
  boolean
  hasClassName()
  {
    return this.className != null;
  }


  public
  final
  void
  setClassName(String className)
  {
    this.className = className;
  }


  public
  final
  void
  setId(String id)
  {
    this.id = id;
  }


  public
  final
  void
  setName(String name)
  {
    this.name = name;
  }
}
