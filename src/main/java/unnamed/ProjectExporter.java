/*
 * Writes a decision graph as a project schedule through the MPXJ library, as MSPDI XML or MPX.
 * export builds a ProjectFile: when the graph has a project start date it adds a base calendar
 * from the workweek, with holiday event dates merged into date-range exceptions, and marks
 * end-date schedules as scheduled from finish. addTaskTree then mirrors the graph's parent and
 * group nesting as nested tasks and records each vertex's task in taskByNode. Only after that does
 * export add a finish-to-start link for each non-back in-edge of entities and junctors, since it
 * looks up both ends in that map.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.OutputStreamProvider;
import com.lorrerel.TextUtil;
import com.lorrerel.TimeFormat;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.CalendarEvent;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.ScheduleBasis;
import com.lannetia.app.project.Workweek;
import com.lannetia.decisiongraph.DecisionGraph;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import net.sf.mpxj.Day;
import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectHeader;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.ScheduleFrom;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpx.MPXWriter;
import net.sf.mpxj.mspdi.MSPDIWriter;
import net.sf.mpxj.common.NumberHelper;
import net.sf.mpxj.writer.ProjectWriter;

public final class ProjectExporter implements Exporter
{
  /**
   * Upper bound on calendar exceptions written; merging stops once this many ranges have been
   * added.
   */
  private final static int MAX_CALENDAR_EXCEPTIONS = 250;
  private final DecisionGraph graph;
  private final ExportFormat format;
  /**
   * Maps each vertex to the Task created for it; filled by addTaskTree and read when predecessor
   * links are added.
   */
  private HashMap taskByNode = new HashMap();
  /**
   * Numbers blank-titled non-junctor nodes Untitled-1, Untitled-2 and so on in the order they are
   * met; it is not reset between export calls.
   */
  private int untitledCount = 0;
  private Iterable nodes;
  private ProjectFile project;
  /**
   * Project start date read once in the constructor; when null, export skips the calendar and
   * schedule basis and every entity keeps a one-day duration.
   */
  private FLDate startDate;

  public ProjectExporter(FLDocument doc, ExportFormat format)
  {
    graph     = doc.getGraph();
    startDate = (FLDate) graph.getProjectStartDate();
    this.format    = format;
  }

  public final void export(OutputStreamProvider out) throws IOException
  {
    project = new ProjectFile();

    // Lets MPXJ assign IDs, outline levels, outline numbers and WBS codes as tasks are added, so
    // none of them are set by hand below.
    project.setAutoTaskID(true);
    project.setAutoTaskUniqueID(true);
    project.setAutoResourceID(true);
    project.setAutoResourceUniqueID(true);
    project.setAutoOutlineLevel(true);
    project.setAutoOutlineNumber(true);
    project.setAutoWBS(true);
    project.setAutoCalendarUniqueID(true);

    if (startDate != null)
    {
      Workweek workweek = (Workweek) graph.getWorkweek();

      if (workweek != null)
      {
        // Workweek
        ProjectCalendar calendar = project.addDefaultBaseCalendar();
        // Workweek day indexes run from 0 for Sunday to 6 for Saturday.
        calendar.setWorkingDay(Day.SUNDAY, workweek.isWorkDay(0));
        calendar.setWorkingDay(Day.MONDAY, workweek.isWorkDay(1));
        calendar.setWorkingDay(Day.TUESDAY, workweek.isWorkDay(2));
        calendar.setWorkingDay(Day.WEDNESDAY, workweek.isWorkDay(3));
        calendar.setWorkingDay(Day.THURSDAY, workweek.isWorkDay(4));
        calendar.setWorkingDay(Day.FRIDAY, workweek.isWorkDay(5));
        calendar.setWorkingDay(Day.SATURDAY, workweek.isWorkDay(6));

        // Exceptions

        // Find end date

        FLDate endDate = startDate;

        // The exception range ends at the latest FLDate end date of any vertex, or at the start
        // date when none is later; end values that are not FLDate are skipped.
        for (Vertex v : (Iterable<Vertex>) graph.vertices())
        {
          Object date = graph.getEndDate(v);
          if (date instanceof FLDate)
          {
            FLDate d = (FLDate) date;
            if (d.isLaterThanDate(endDate))
            {
              endDate = d;
            }
          }
        }

        // Gather exceptions
        // Call calendar.addCalendarException

        HashSet dateSet = new HashSet();

        // The set collapses dates that compare equal, so a day named by several events is counted
        // once.
        for (CalendarEvent event : workweek.getEvents())
        {
          FLDate[] dates = event.getOccurrencesBetweenDates(startDate, endDate);
          for (FLDate d : dates)
          {
            dateSet.add(d);
          }
        }

        LinkedList dateList = new LinkedList(dateSet);

        // Sorting puts the dates in order so runs of consecutive days sit next to each other for
        // merging.
        Collections.sort(dateList);

        FLDate lastDate = null;
        int daysBetween = 0;
        int exceptionCount = 0;

        // Merge runs of consecutive dates into one exception each
        for (FLDate date : (LinkedList<FLDate>) dateList)
        {
          if (lastDate == null)
          {
            lastDate = date;
          } else
          {
            // lastDate marks the start of the current run and daysBetween its length minus one.
            // Example: dates 1, 2, 3, 7 give testDays 1 and 2, each within daysBetween + 1,
            // growing daysBetween to 2; then 7 gives 6, which closes the range 1 to 3 and starts a
            // new run at 7.
            int testDays = lastDate.daysUntilDate(date);
            if (testDays <= daysBetween + 1)
            {
              daysBetween++;
            } else
            {
              calendar.addCalendarException(lastDate.date(), lastDate.addDays(daysBetween).date());
              // At the cap the loop stops, and the check after the loop skips the open run, so at
              // most MAX_CALENDAR_EXCEPTIONS ranges are added.
              if (++exceptionCount == MAX_CALENDAR_EXCEPTIONS)
              {
                break;
              }
              lastDate = date;
              daysBetween = 0;
            }
          }
        }

        // Writes the run still open after the loop; lastDate is null only when no event dates fell
        // between start and end.
        if (exceptionCount < MAX_CALENDAR_EXCEPTIONS)
        {
          if (lastDate != null)
          {
            calendar.addCalendarException(lastDate.date(), lastDate.addDays(daysBetween).date());
          }
        }
      }

      // Mark the schedule as dated from the end date
      ScheduleBasis basis = graph.getScheduleBasis();
      if (basis == ScheduleBasis.END_DATE)
      {
        ProjectHeader hdr = project.getProjectHeader();
        hdr.setScheduleFrom(ScheduleFrom.FINISH);
      }
    }

    nodes = graph.vertices();

    // null asks addTaskTree for nodes with no parent; group nodes then recurse into their own
    // children.
    addTaskTree(null);

    for (Vertex v : (Iterable<Vertex>) nodes)
    {
      // Only entities and junctors get predecessors; each incoming edge that is not a back edge
      // becomes a finish-to-start link with zero lag from the source node's task.
      if (graph.isEntity(v) || graph.isJunctor(v))
      {
        for (Edge2 edge : (Iterable<Edge2>) graph.inEdges(v))
        {
          if (!graph.isBackEdge(edge))
          {
            Vertex opposite = graph.sourceOf(edge);
            // Both tasks come from taskByNode, so source and target must already have been given
            // tasks by addTaskTree.
            Task oppositeTask = (Task) taskByNode.get(opposite);
            Task task = (Task) taskByNode.get(v);
            task.addPredecessor(oppositeTask, RelationType.FINISH_START, Duration.getInstance(0, TimeUnit.DAYS));
          }
        }
      }
    }

    ProjectWriter writer;

    // XML gives MSPDI output; MPX, the only other format, gives MPX output.
    if (format == ExportFormat.XML)
    {
      writer = new MSPDIWriter();
    } else
    {
      writer = new MPXWriter();
    }

    writer.write(project, out.openOutputStream());
  }

  private void addTaskTree(Vertex parentNode)
  {
    // Every call scans all nodes and keeps those whose parent is parentNode, with null meaning top
    // level.
    for (Vertex node : (Iterable<Vertex>) nodes)
    {
      if (graph.parentOf(node) == parentNode)
      {
        Task task;

        // Top-level nodes become project tasks; others become child tasks of their parent's task,
        // which was stored in taskByNode before this recursive call began.
        if (parentNode == null)
        {
          task = project.addTask();
        } else
        {
          Task parent = (Task) taskByNode.get(parentNode);
          task = parent.addTask();
        }

        taskByNode.put(node, task);

        String name;

        // Junctors are named after their forward operator; other nodes use their title, or an
        // Untitled-n name when it is blank.
        if (graph.isJunctor(node))
        {
          name = graph.getForwardOperator(node).getName();
        } else
        {
          name = graph.getTitle(node);
          if (TextUtil.isBlank(name))
          {
            name = "Untitled-" + (++untitledCount);
          }
        }

        task.setName(name);
        // Blank notes are passed as null so the task gets no empty note.
        String notes = graph.resolveNote(node, false);
        if (TextUtil.isBlank(notes))
        {
          notes = null;
        }

        task.setNotes(notes);

        if (graph.isJunctor(node))
        {
          task.setDuration(Duration.getInstance(0.0, TimeUnit.DAYS));
          // Number1 holds the confidence as a double, Text1 the node kind.
          task.setNumber(1, FuzzyBoolean.coerceToDouble(graph.getConfidence(node)));
          task.setText(1, "Junctor");
        } else if (graph.isEntity(node))
        {
          task.setNumber(1, FuzzyBoolean.coerceToDouble(graph.getConfidence(node)));
          task.setText(1, "Entity");
          // Text2 holds the entity class name, or null when the entity has no class.
          task.setText(2, graph.getEntityClass(node) != null ? graph.getEntityClass(node).getName() : null);

          // Entities keep one day unless the dated branch below finds start, end, effort and
          // completion all present.
          double durationDays = 1;

          if (startDate != null)
          {
            // These locals shadow the project start date field; from here startDate means the
            // node's own start.
            FLDate startDate = (FLDate) graph.getStartDate(node);
            FLDate endDate = (FLDate) graph.getEndDate(node);
            graph.getPreferStartDate(node);
            graph.getPreferEndDate(node);
            Double logicalDuration = graph.getEffortByDate(node);
            Double duration = (Double) graph.getEffort(node);
            Double completion = (Double) graph.getCompletion(node);

            if (startDate != null && endDate != null && duration != null && completion != null)
            {
              // Completion is scaled by 100, so 0.5 is written as 50 percent.
              task.setPercentageComplete(NumberHelper.getDouble(completion * 100));

              // Date-based effort replaces plain effort whenever it exists.
              if (logicalDuration != null)
              {
                duration = logicalDuration;
              }

              // The int cast drops any fractional day, so 2.7 whole days becomes a duration of 2.
              durationDays = (int) TimeFormat.wholeDays(duration);

              // Start dates are set for tasks with a positive duration or no predecessors.
              if (durationDays > 0 || graph.inDegree(node, true) == 0)
              {
                // Set start
                Date start = startDate.date();
                task.setStart(start);
                task.setActualStart(start);
              } else if (durationDays == 0)
              {
                // A zero-duration task with predecessors and some completion starts 23 hours after its
                // end date's instant, 23 * 3600 * 1000 = 82,800,000 ms; with no completion no
                // start is set.
                if (completion > 0)
                {
                  // Handle zero duration milestones

                  Date completionDate = new Date(endDate.date().getTime() + 23 * 3600 * 1000);

                  task.setStart(completionDate);
                  task.setActualStart(completionDate);
                }
              }
            }
          }

          // durationDays is 1 unless the dated branch replaced it.
          task.setDuration(Duration.getInstance(durationDays, TimeUnit.DAYS));
        } else if (graph.isGroup(node))
        {
          // Groups get no duration of their own; their children are added beneath their task by
          // recursion.
          task.setText(1, "Group");
          addTaskTree(node);
        }
      }
    }
  }

}
