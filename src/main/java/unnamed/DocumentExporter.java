/*
 * Writes a document as plain text: its title, an optional parenthesised note, then one block per
 * note-list entry with order, description, hidden tag and label. A static plane sweep is also
 * carried here. It turns interval layouts into opening and closing events along x, sorts them, and
 * feeds them to a Histogram over the covered y range, handing the caller's callback to it.
 */
package unnamed;

import com.lorrerel.OutputStreamProvider;
import com.lorrerel.app.AbstractApplication;
import com.lannetia.app.ElementListEntry;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class DocumentExporter implements Exporter {
	private FLDocument document;
	private ResourceBundle strings;

	public DocumentExporter() {

	}

	public static void sweep(LinkedNodeList list, SweepCallback callback)
	{
		Interval interval;
		YRectangle rect;
		double width;
		double height;
		LinkedNodeList eventList;
		SweepSegment sweepSegment;
		SweepEvent sweepStart;
		SweepEvent sweepEnd;
		SweepEvent[] eventArray;
		SweepEvent sweepCurrent;
		Cursor2 c;
		int i;
		double dleft, dright;
		ListCell link;

		eventList = new LinkedNodeList();

		c = list.cursor();

		while (c.hasCurrent())
		{
			interval = (Interval) c.current();
			rect = interval.getLayout();
			width = rect.width;
			height = rect.height;
			// Boxes with negative width or height produce no events.
			if (!(width<0) && !(height<0))
			{

				// The segment spans the vertical extent originY to originY+height, while events run
				// along originX.
				sweepSegment = new SweepSegment(rect.originY, rect.originY+height, interval);

				// Kind 0 opens the segment, kind 1 closes it.
				sweepStart = new SweepEvent(rect.originX, 0, sweepSegment);
				// Example: origin (2,5) with size 3×4 gives segment 5..9, an opening event at x 2
				// and a closing one at x 5.
				sweepEnd = new SweepEvent(rect.originX+width, 1, sweepSegment);

				eventList.add(sweepStart);
				eventList.add(sweepEnd);
			}

			c.moveNext();
		}

		eventArray = new SweepEvent[eventList.size()];
		eventList.toArray(eventArray);

		// EventComparator alone decides the processing order, including events at equal x.
		Arrays.sort(eventArray, new EventComparator());

		// And keep the sorted array around for later
		SweepEvent[] sortedEvents = eventArray;

		new Stopwatch();

		dleft = java.lang.Double.MAX_VALUE;
		dright = -java.lang.Double.MAX_VALUE;
		// The vertical range spans every interval with non-negative height, even those skipped
		// above for negative width; with none, dleft stays at Double.MAX_VALUE and dright at its
		// negative.
		for (link = list.headNode(); link!=null; link = link.next())
		{
			interval = (Interval) link.value();
			rect = interval.getLayout();
			height = rect.height;

			if (height >= 0)
			{
				dleft = Math.min(dleft, rect.originY);
				dright = Math.max(dright, rect.originY+height);
			}
		}

		Histogram vMap = new Histogram(dleft, dright, 15);
		new Stopwatch();

		for (i=0; i<sortedEvents.length; i++)
		{
			sweepCurrent = sortedEvents[i];

			switch (sweepCurrent.kind)
			{
			case 0:
				// Each segment is added with the callback before it is opened.
				vMap.add(sweepCurrent.segment, callback);
				vMap.open(sweepCurrent.segment);
				break;
			case 1:
				vMap.close(sweepCurrent.segment);
				break;
			}
		}
	}

	public DocumentExporter(FLDocument document) {
		strings = FLRes.INSTANCE.resources;
		this.document = document;
	}

	// implementation of Exporter

	public void export(OutputStreamProvider o) {
		try {
			PrintWriter writer = new PrintWriter(o.openOutputStream());

			writer.print(document.getTitle());
			Edition.getInstance();
			boolean licensed = AbstractApplication.getInstance().isDocumentBased();
			// Inside this branch licensed is false, so desc is always the fl.trial.days.left text
			// followed by a colon.
			if (!licensed) {
				String desc =
					licensed ? Edition.getInstance().getDescription() : FLRes.INSTANCE.getString("fl.trial.days.left") + ":";
				writer.print(" (" + desc + ")");
			}
			writer.print("\n\n");

			List<ElementListEntry> elementList = (document.getNoteList(false));
			String hidden = " (" + strings.getString("fl.hidden") + ")";
			for (ElementListEntry element : elementList) {
				String extra = element.isJunctor() ? hidden : "";
				// Example: order 3, description "Effect" and label "Sales drop" print "3
				// Effect:", a line "Sales drop", then a blank line.
				writer.print(
				element.getOrder() + "    " +
				element.describe() + extra + ":\n" +
				element.getLabel() + "\n\n");
			}

			// Flushes so the buffered text reaches the stream; an IOException from opening it
			// becomes a dialog instead of propagating.
			writer.flush();
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(document.getView().getView().getFrame(), FLRes.INSTANCE.getText("fl.file.error.export.text", "There was a file-related error while exporting text."));
		}
	}
}
