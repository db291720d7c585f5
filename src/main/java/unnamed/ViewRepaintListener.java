/*
 * On each notification, while the owner's firstPaint flag is false, turns on the owner's antialias
 * setting and repaints it. Otherwise it does nothing.
 */
package unnamed;

final
class ViewRepaintListener
implements Observer
{
  private DiagramPanel owner;

  ViewRepaintListener(DiagramPanel owner)
  {
    this.owner = owner;
  }


  @Override
  public
  final
  void
  onNotification(Notification notice)
  {
    if (!(owner.firstPaint))
    {
      owner.setUseAntialias2(true);
      owner.repaint();
    }
  }
}
