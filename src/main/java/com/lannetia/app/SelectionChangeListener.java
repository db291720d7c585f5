package com.lannetia.app;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Observer;

import java.util.Set;

/**
 * After a notification, re-registers for layout events and selects the first selectable element.
 */
final class SelectionChangeListener implements Observer
{
	private FLDocument document;

	SelectionChangeListener(FLDocument doc)
	{
		document = doc;
	}

	@Override
	public final void onNotification(Notification n)
	{
		// Also subscribes this observer to the document's DID_LAYOUT notifications.
		NotificationCenter.getInstance().addObserver(this, "DID_LAYOUT", document);

		if (!document.selection.isEmpty())
		{
			// Only the first element that canSelect accepts is passed to the holder.
			for (GraphElement element : (Set<GraphElement>) document.getSelectedElements())
			{
				if (document.canSelect((ElementId) element))
				{
					DocumentHolder dh = document.getController().getDocumentHolder();
					dh.select((ElementId) element);
					break;
				}
			}
		}
	}
}
