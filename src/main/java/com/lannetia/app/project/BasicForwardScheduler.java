package com.lannetia.app.project;

import com.lorrerel.TimeFormat;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graph.Graph;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

public class BasicForwardScheduler extends Scheduler {
  public BasicForwardScheduler (SchedulerKeys keys, GraphElementFilter filter) {
    this.keys = keys;
    this.filter = filter;
  }
  
  /**
   * Collects the vertices this one waits for: the sources of its in-edges, the tasks that finish
   * before it starts (as the project export links them). Rejected vertices are looked through
   * rather than listed: their own predecessors are searched instead, so accepted vertices beyond
   * them still count. There is no visited set, so a vertex reached by two paths is listed twice,
   * and a cycle made only of rejected vertices never ends.
   */
  private Vector collectFilteredPredecessors (Graph graph, Vertex vertex, Vector result) {
    for (Iterator i = graph.getPredecessors (vertex).iterator (); i.hasNext (); ) {
      Vertex v = (Vertex)i.next ();
      if (filter.accepts (v)) {
        result.add (v);
      } else {
        collectFilteredPredecessors (graph, v, result);
      }
    }
    return result;
  }
  
  public final void scheduleForward (Graph graph, GraphElement element, UndoableEdit undoableEdit) {
    // Only accepted vertices are scheduled; any other element is left unchanged.
    if (!filter.accepts (element)) return;
    Vertex vertex = (Vertex)element;
    
    Workweek workweek = (Workweek)graph.getAttribute (keys.workweekKey);
    if (workweek == null) {
      workweek = new Workweek ();
    }
    
    // addDays with zero moves the date to the first work day on or after it. The constraint dates
    // below are moved the same way, so all comparisons are between work days.
    FLDate vertexEarly = ((FLDate)graph.getAttribute (keys.projectStartKey)).addDays (0, workweek);
    FLDate vertexConstraintEarly = (FLDate)graph.getElementAttribute (vertex, keys.preferStartKey);
    if (vertexConstraintEarly != null) vertexConstraintEarly = vertexConstraintEarly.addDays (0, workweek);
    FLDate vertexConstraintLate = (FLDate)graph.getElementAttribute (vertex, keys.preferEndKey);
    if (vertexConstraintLate != null) vertexConstraintLate = vertexConstraintLate.addDays (0, workweek);
    // Duration is in seconds; a vertex without one counts as one day.
    Double vertexDuration = (Double)graph.getElementAttribute (vertex, keys.effortKey);
    double dayInSecs = secondsPerDay;
    if (vertexDuration != null) dayInSecs = vertexDuration.doubleValue ();
    int vertexDurationInDays = (int)TimeFormat.wholeDays (dayInSecs);

    double endTimeInterval = 0.0;

    if (graph.getInDegree (vertex) > 0) {
      Vector collectedPredecessors = new Vector ();
      
      // Seeded before any real date, so the first predecessor always replaces it. Every predecessor
      // must already have its late date and transient:endtimeinterval set, or this loop fails on
      // null.
      vertexEarly = FLDate.distantPast ();
      
      for (Iterator i = collectFilteredPredecessors (graph, vertex, collectedPredecessors).iterator (); i.hasNext (); ) {
        Vertex predecessor = (Vertex)i.next ();
        FLDate predecessorLate = (FLDate)graph.getElementAttribute (predecessor, keys.endKey);
        if (vertexEarly.isEarlierThanDate (predecessorLate)) {
          vertexEarly = predecessorLate;
          endTimeInterval = ((Double)graph.getElementAttribute (predecessor, "transient:endtimeinterval")).doubleValue ();
        } else if (vertexEarly.equals (predecessorLate)) {
          double et = ((Double)graph.getElementAttribute (predecessor, "transient:endtimeinterval")).doubleValue ();
          if (endTimeInterval < et) {
            endTimeInterval = et;
          }
        }
      }
    }
    
    // With only a late constraint, step back duration minus one work days. A 3-day task with a
    // late limit on Friday starts on Wednesday if Wednesday to Friday are work days.
    if ((vertexConstraintEarly == null) && (vertexConstraintLate != null)) {
      if (vertexDurationInDays > 0) {
        vertexConstraintEarly = vertexConstraintLate.addDays (-(vertexDurationInDays - 1), workweek);
      } else {
        vertexConstraintEarly = vertexConstraintLate;
      }
    }
    
    FLDate vertexLate;
    
    if (vertexConstraintEarly != null) {
      // Read before vertexEarly is overwritten, because it compares the constraint with the date
      // derived from predecessors.
      boolean zeroFloat = vertexConstraintEarly.isEqualToDate (vertexEarly);
      vertexEarly = vertexConstraintEarly;
      
      if (vertexConstraintLate != null) {
        vertexLate = vertexConstraintLate;
      } else {
        if (vertexDurationInDays > 0) {
          vertexLate = vertexEarly.addDays (vertexDurationInDays - 1, workweek);
        } else {
          vertexLate = vertexEarly;
        }
      }
      
      if (zeroFloat) {
        if ((endTimeInterval > 0.0) && (vertexDurationInDays > 0)) {
          // transient:endtimeinterval is written with no undo edit. Only the two dates and freedom
          // below are recorded in undoableEdit.
          graph.setElementAttribute (vertex, "transient:endtimeinterval", new Double (endTimeInterval), null);
        } else {
          graph.setElementAttribute (vertex, "transient:endtimeinterval", new Double (endTimeInterval > 0.0 ? endTimeInterval : vertexDurationInDays), null);
        }
      } else {
        graph.setElementAttribute (vertex, "transient:endtimeinterval", new Double (vertexDurationInDays), null);
      }

    } else {
      if (vertexDurationInDays > 0) {
        if (endTimeInterval > 0.0) {
          // A carried interval pushes the start one work day later.
          vertexEarly = vertexEarly.addDays (1, workweek);
        }
        vertexLate = vertexEarly.addDays (vertexDurationInDays - 1, workweek);
        graph.setElementAttribute (vertex, "transient:endtimeinterval", new Double (1), null);
      } else {
        vertexLate = vertexEarly;
        graph.setElementAttribute (vertex, "transient:endtimeinterval", new Double (endTimeInterval), null);
      }
    }

    graph.setElementAttribute (vertex, keys.startKey, vertexEarly, undoableEdit);
    graph.setElementAttribute (vertex, keys.endKey, vertexLate, undoableEdit);
    
    Double freedom = null;
    if ((vertexConstraintEarly != null) && (vertexConstraintLate != null)) {
      // The inclusive work-day count is converted to seconds, so 5 work days give 432000. Null
      // means no freedom is stored.
      freedom = new Double (vertexConstraintEarly.daysUntilDate (vertexConstraintLate, workweek, true) * 86400.0);
      if (freedom.doubleValue () <= vertexDurationInDays * 86400.0) {
        freedom = null;
      }
    }
    
    graph.setElementAttribute (vertex, keys.effortByDateKey, freedom, undoableEdit);
  }

  private static double secondsPerDay = 86400.0;
  private SchedulerKeys keys;
  private GraphElementFilter filter;
}
