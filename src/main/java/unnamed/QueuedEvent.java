/*
 * An event whose source is the original event, tagged with the tool that claimed it.
 */
package unnamed;

import java.awt.AWTEvent;

final class QueuedEvent extends AWTEvent {
  private Tool task;

  QueuedEvent(EventDispatcher dispatcher, AWTEvent e, Tool task) {
    super(e, 0);
    this.task = task;
  }

  final Tool getTask() {
    return this.task;
  }
}
