/*
 * Refreshes the owning AppWindow every time the watched component gains focus. Losing focus does
 * nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final
class FocusGainListener
implements FocusListener
{
  private AppWindow owner;

  FocusGainListener(AppWindow owner)
  {
    this.owner = owner;
  }


  @Override
  public
  final
  void
  focusGained(FocusEvent evt)
  {
    owner.refresh();
  }


  @Override
  public
  final
  void
  focusLost(FocusEvent evt) {}
}
