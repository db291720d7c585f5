/*
 * Schedules one task backward from the project end. Its late date is the earliest start among the
 * accepted tasks after it, or the project end when it has none, and its early date is counted back
 * from there by its whole-day duration on the project workweek. A preferred start or end replaces
 * the derived dates. Each successor's start and transient:endtimeinterval are read, so successors
 * must be scheduled before their predecessors. Start, end and leftover slack are written with the
 * given undoable edit, while transient:endtimeinterval is written without one.
 */
package com.lannetia.app.project;

import com.lorrerel.TimeFormat;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graph.Graph;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

public class BasicReverseScheduler extends Scheduler {
  public BasicReverseScheduler (SchedulerKeys keys, GraphElementFilter filter) {
    this.keys = keys;
    this.filter = filter;
  }
  
  /**
   * Collects the vertices that wait for this one: the targets of its out-edges, the tasks that
   * start after it finishes. Rejected vertices are looked through rather than listed: their own
   * successors are searched instead. There is no visited set, so a vertex reached by two paths
   * appears twice, and a cycle of rejected vertices never ends.
   */
  private Vector collectFilteredSuccessors (Graph graph, Vertex vertex, Vector result) {
    for (Iterator i = graph.getSuccessors (vertex).iterator (); i.hasNext (); ) {
      Vertex v = (Vertex)i.next ();
      if (filter.accepts (v)) {
        result.add (v);
      } else {
        collectFilteredSuccessors (graph, v, result);
      }
    }
    return result;
  }
  
  public final void scheduleReverse (Graph graph, GraphElement element, UndoableEdit undoableEdit) {
    // Elements the filter rejects are left unchanged, and their attributes are not read.
    if (!filter.accepts (element)) return;
    Vertex vertex = (Vertex)element;
    
    Workweek workweek = (Workweek)graph.getAttribute (keys.workweekKey);
    if (workweek == null) {
      workweek = new Workweek ();
    }

    // addDays with zero days moves to the first work day on or after the date, so the start point
    // is always a work day. The project end attribute must be set, or this fails on null.
    FLDate vertexLate = ((FLDate)graph.getAttribute (keys.projectEndKey)).addDays (0, workweek);
    FLDate vertexConstraintEarly = (FLDate)graph.getElementAttribute (vertex, keys.preferStartKey);
    if (vertexConstraintEarly != null) vertexConstraintEarly = vertexConstraintEarly.addDays (0, workweek);
    FLDate vertexConstraintLate = (FLDate)graph.getElementAttribute (vertex, keys.preferEndKey);
    if (vertexConstraintLate != null) vertexConstraintLate = vertexConstraintLate.addDays (0, workweek);
    Double vertexDuration = (Double)graph.getElementAttribute (vertex, keys.effortKey);
    double dayInSecs = secondsPerDay;
    if (vertexDuration != null) dayInSecs = vertexDuration.doubleValue ();
    // A missing effort counts as one day of 86400 seconds. The int cast drops any fraction of the
    // whole-day count.
    int vertexDurationInDays = (int)TimeFormat.wholeDays (dayInSecs);
    
    // Holds the transient:endtimeinterval of the successor that sets vertexLate, or the largest
    // one among successors tied on that date. It stays 0 when there are no successors.
    double startTimeInterval = 0.0;
    
    if (graph.getOutDegree (vertex) > 0) {      
      Vector collectedSuccessors = new Vector ();

      // Seeded after any real date, so the first successor always replaces it. Every successor
      // must already carry its early date and transient:endtimeinterval, or this loop fails on
      // null.
      vertexLate = FLDate.distantFuture ();
      
      for (Iterator i = collectFilteredSuccessors (graph, vertex, collectedSuccessors).iterator (); i.hasNext (); ) {
        Vertex successor = (Vertex)i.next ();
        FLDate successorEarly = (FLDate)graph.getElementAttribute (successor, keys.startKey);
        // Strictly later, so the earliest successor start wins. Example: successors starting on
        // the 10th and the 8th leave vertexLate on the 8th, carrying that successor's interval.
        if (vertexLate.isLaterThanDate (successorEarly)) {
          vertexLate = successorEarly;
          startTimeInterval = ((Double)graph.getElementAttribute (successor, "transient:endtimeinterval")).doubleValue ();
        } else if (vertexLate.equals (successorEarly)) {
          double et = ((Double)graph.getElementAttribute (successor, "transient:endtimeinterval")).doubleValue ();
          if (startTimeInterval < et) {
            startTimeInterval = et;
          }
        }
      }
    }
    
    // With only a preferred start, the preferred end is counted duration-1 work days forward.
    // Example: a 3-day task preferred to start on a Monday ends on the Wednesday when Monday to
    // Wednesday are work days.
    if ((vertexConstraintLate == null) && (vertexConstraintEarly != null)) {
      if (vertexDurationInDays > 0) {
        vertexConstraintLate = vertexConstraintEarly.addDays (vertexDurationInDays - 1, workweek);
      } else {
        vertexConstraintLate = vertexConstraintEarly;
      }
    }
    
    FLDate vertexEarly;
    
    if (vertexConstraintLate != null) {
      // Read before vertexLate is overwritten, because it compares the constraint with the date
      // derived from successors.
      boolean zeroFloat = vertexConstraintLate.isEqualToDate (vertexLate);
      vertexLate = vertexConstraintLate;

      if (vertexConstraintEarly != null) {
        vertexEarly = vertexConstraintEarly;
      } else {
        if (vertexDurationInDays > 0) {
          vertexEarly = vertexLate.addDays (-(vertexDurationInDays - 1), workweek);
        } else {
          vertexEarly = vertexLate;
        }
      }
    
      // Both arms store startTimeInterval when it is positive, and the duration in days otherwise.
      if (zeroFloat) {
        if ((startTimeInterval > 0.0) && (vertexDurationInDays > 0)) {
          graph.setElementAttribute (vertex, "transient:endtimeinterval", new Double (startTimeInterval), null);
        } else {
          graph.setElementAttribute (vertex, "transient:endtimeinterval", new Double (startTimeInterval > 0.0 ? startTimeInterval : vertexDurationInDays), null);
        }
      } else {
        graph.setElementAttribute (vertex, "transient:endtimeinterval", new Double (vertexDurationInDays), null);
      }
  
    } else {
      // With no preferred dates, a task of at least one day steps back one work day when its
      // successor passed a positive interval, and its start is then duration-1 work days earlier.
      // Example: successor starting Thursday with interval 1 and a duration of 2 gives end
      // Wednesday and start Tuesday. A zero-day task sits on vertexLate and passes the interval
      // along.
      if (vertexDurationInDays > 0) {
        if (startTimeInterval > 0.0) {
          vertexLate = vertexLate.addDays (-1, workweek);
        }
        vertexEarly = vertexLate.addDays (-(vertexDurationInDays - 1), workweek);
        graph.setElementAttribute (vertex, "transient:endtimeinterval", new Double (1), null);
      } else {
        vertexEarly = vertexLate;
        graph.setElementAttribute (vertex, "transient:endtimeinterval", new Double (startTimeInterval), null);
      }
    }
    
    graph.setElementAttribute (vertex, keys.startKey, vertexEarly, undoableEdit);
    graph.setElementAttribute (vertex, keys.endKey, vertexLate, undoableEdit);
    
    Double freedom = null;
    // Slack is kept only when both preferred dates exist and their inclusive work-day span, in
    // seconds, exceeds the duration. Example: Monday to Friday is 5 work days, or 432000 seconds.
    // That is kept for a 3-day task, but gives null for a 5-day task, and the null is still
    // written.
    if ((vertexConstraintEarly != null) && (vertexConstraintLate != null)) {
      freedom = new Double (vertexConstraintEarly.daysUntilDate (vertexConstraintLate, workweek, true) * 86400.0);
      if (freedom.doubleValue () <= vertexDurationInDays * secondsPerDay) {
        freedom = null;
      }
    }
    
    graph.setElementAttribute (vertex, keys.effortByDateKey, freedom, undoableEdit);
  }

  private static double secondsPerDay = 86400.0;
  private SchedulerKeys keys;
  private GraphElementFilter filter;
}
