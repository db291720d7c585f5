/*
 * Thread-safe FIFO queue: all methods synchronize on the queue object, which is also the monitor
 * that dequeue waits on and enqueue notifies.
 */
package com.lorrerel;

import java.util.LinkedList;

public final class BlockingQueue {
  private LinkedList items = new LinkedList();

  public final synchronized void enqueue(Object item) {
    items.add(item);
    notifyAll();
  }

  /**
   * The size never changes here and an empty queue is left untouched, so no waiting consumer needs
   * waking.
   */
  public final synchronized void replaceLast(Object item) {
    if (items.size() > 0) {
      items.removeLast();
      items.add(item);
    }
  }

  public final synchronized Object dequeue() {
    while (items.size() == 0) {
      try {
        wait();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        // Null here means the wait was interrupted, with the interrupt flag restored for the
        // caller.
        return null;
      }
    }
    return items.remove(0);
  }

  public final synchronized Object peekFirst() {
    if (items.size() > 0) {
      return items.getFirst();
    } else {
      return null;
    }
  }

  public final synchronized Object peekLast() {
    if (items.size() > 0) {
      return items.getLast();
    } else {
      return null;
    }
  }
}
