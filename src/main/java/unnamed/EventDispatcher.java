/*
 * Collects mouse and key events from the components it listens to, coalesces them into a queue,
 * and offers each event in turn to the registered tools. The first tool that returns an
 * InteractionTask gets it run on a new daemon thread. Dispatching then pauses until requestStop
 * marks that worker done and another event arrives, at which point the worker is joined and every
 * tool is reset. For a non-repeatable task, a QueuedEvent is left behind, so that after the worker
 * ends the same event is offered to the tools after the one that claimed it. An optional
 * EventFilter may replace or drop events first.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.MouseInputListener;

import com.lorrerel.BlockingQueue;
import com.lorrerel.ui.EventFilter;

public final class EventDispatcher implements KeyListener, MouseInputListener {
  /**
   * Tools in the order they are offered events; addTaskFirst puts a tool ahead of all others.
   */
  private LinkedList tasks;
  private BlockingQueue eventQueue;
  private Thread worker;
  /**
   * Set by requestStop and checked only in dispatch, so a finished worker is joined only when the
   * next event arrives.
   */
  private boolean workerDone;
  private KeyEvent lastKeyPress;
  private EventFilter eventFilter;
  /**
   * A single event that peekEvent and pollEvent return ahead of the queue head. It holds either a
   * QueuedEvent or an event being offered again.
   */
  private AWTEvent pendingEvent;

  public EventDispatcher() {
    this.tasks = new LinkedList();
    this.eventQueue = new BlockingQueue();
  }

  public final void addTask(Tool task) {
    this.tasks.add(task);
    task.reset();
  }

  public final void addTaskFirst(Tool task) {
    this.tasks.addFirst(task);
    task.reset();
  }

  public final AWTEvent pollEvent() {
    if (this.pendingEvent != null) {
      AWTEvent re = this.pendingEvent;
      this.pendingEvent = null;
      return re;
    } else {
      return (AWTEvent)this.eventQueue.dequeue();
    }
  }

  public final AWTEvent peekEvent() {
    return this.pendingEvent != null ? this.pendingEvent : (AWTEvent)this.eventQueue.peekFirst();
  }

  /**
   * Coalesces a drag event with the last queued event. If the last event has pairedId, it
   * is replaced. It returns false only when the event is not a drag or the queue is empty.
   */
  private boolean isPairedEvent(AWTEvent e, int pairedId) {
    if (e.getID() != MouseEvent.MOUSE_DRAGGED) {
      return false;
    } else {
      AWTEvent pair = (AWTEvent)this.eventQueue.peekLast();
      if (pair == null) {
        return false;
      } else {
        if (pair.getID() == pairedId) {
          this.eventQueue.replaceLast(e);
        } else {
          this.eventQueue.enqueue(e);
        }

        return true;
      }
    }
  }

  private void dispatch(AWTEvent e) {
    // The filter may return a different event, which replaces e, or null to drop it. Even a
    // dropped event still falls through to the worker check and the dispatch loop below.
    if (this.eventFilter == null || (e = this.eventFilter.filterEvent(e)) != null) {
      if (!(e instanceof InputEvent) || !((InputEvent)e).isConsumed()) {
        AWTEvent qe;
        if (e instanceof ActionEvent) {
          // An action event is enqueued only if the last queued event is not also an action, so a
          // run of actions collapses to the first one.
          qe = (AWTEvent)this.eventQueue.peekLast();
          if (qe == null || !(qe instanceof ActionEvent)) {
            this.eventQueue.enqueue(e);
          }
        } else if (e instanceof MouseEvent) {
          // A drag that arrives while a drag is last in the queue replaces that drag, so a burst
          // of drags leaves only the latest position. An empty queue makes both calls return
          // false, and the event is enqueued here.
          if (!this.isPairedEvent(e, MouseEvent.MOUSE_DRAGGED) && !this.isPairedEvent(e, MouseEvent.MOUSE_MOVED)) {
            this.eventQueue.enqueue(e);
          }
        } else if (e instanceof KeyEvent) {
          KeyEvent ke = (KeyEvent)e;
          boolean keep = true;
          // Repeated key presses with the same modifiers as the previous press are
          // dropped. Any other key event resets this tracking.
          if (ke.getID() == KeyEvent.KEY_PRESSED) {
            if (this.lastKeyPress != null && ke.getModifiers() == this.lastKeyPress.getModifiers()) {
              keep = false;
            }

            this.lastKeyPress = ke;
          } else {
            this.lastKeyPress = null;
          }

          if (keep) {
            this.eventQueue.enqueue(e);
          }
        } else {
          this.eventQueue.enqueue(e);
        }
      }
    }

    // Joining waits until the thread has really exited, and the tools are reset so the next event
    // meets them in a fresh state.
    if (this.worker != null && this.workerDone) {
      try {
        this.worker.join();
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }

      this.worker = null;
      this.workerDone = false;
      Iterator it = this.tasks.iterator();

      while(it.hasNext()) {
        Tool t = (Tool)it.next();
        t.reset();
      }
    }

    // Keeps draining events while no worker is running. Once a tool starts one, the loop stops and
    // later events stay queued.
    while(this.worker == null && (e = this.peekEvent()) != null) {
      Tool queuedTask = null;
      if (e instanceof QueuedEvent) {
        queuedTask = ((QueuedEvent)e).getTask();
      }

      // Removes the event peeked above, taking the pending event first if there is one.
      this.pollEvent();
      Iterator taskIterator = this.tasks.iterator();

      while(taskIterator.hasNext()) {
        Tool task = (Tool)taskIterator.next();
        if (queuedTask != null) {
          if (queuedTask == task) {
            // The QueuedEvent's source is the original event. Tools up to and including the
            // claiming one are skipped, and the original event goes on to the tools after it.
            e = (AWTEvent)e.getSource();
            queuedTask = null;
          }
        } else {
          InteractionTask iTask = task.handleEvent(e);
          if (iTask != null) {
            if (!iTask.isRepeatable()) {
              // Example: with tools A, B and C, B claims a click with a non-repeatable task. When
              // B's worker ends, that click comes out first and is offered only to C.
              this.pendingEvent = new QueuedEvent(this, e, task);
            }

            // The thread is named after the task class. As a daemon thread it does not keep the
            // JVM running.
            this.worker = new Thread(iTask, iTask.getClass().toString());
            this.worker.setDaemon(true);
            this.worker.start();
            break;
          }
        }
      }

      if (queuedTask != null) {
        // If the claiming tool is no longer in the list, the original event becomes pending and is
        // offered to all tools from the start on the next pass.
        this.pendingEvent = (AWTEvent)e.getSource();
      }
    }

  }

  public final void requestStop() {
    // Only sets the flag. The worker is joined later, inside dispatch.
    this.workerDone = true;
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    this.dispatch(e);
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    this.dispatch(e);
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    this.dispatch(e);
  }

  @Override
  public final void mouseEntered(MouseEvent e) {
    this.dispatch(e);
  }

  @Override
  public final void mouseExited(MouseEvent e) {
    this.dispatch(e);
  }

  @Override
  public final void mouseMoved(MouseEvent e) {
    this.dispatch(e);
  }

  @Override
  public final void mouseDragged(MouseEvent e) {
    this.dispatch(e);
  }

  @Override
  public final void keyPressed(KeyEvent e) {
    this.dispatch(e);
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    this.dispatch(e);
  }

  @Override
  public final void keyTyped(KeyEvent e) {
    this.dispatch(e);
  }

  public final void setEventFilter(EventFilter ef) {
    this.eventFilter = ef;
  }
}
