package com.lannetia.app;

import com.lorrerel.graph.ElementId;
import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Observer;

import java.util.Set;

/**
 * After a layout notification, stops listening and selects the first selectable element.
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
		// One-shot: stops listening to the document's DID_LAYOUT notifications.
		NotificationCenter.getInstance().removeObserver(this, "DID_LAYOUT", document);

		if (!document.selection.isEmpty())
		{
			// Only the first element that is still selected is passed to the holder.
			for (ElementId element : (Set<ElementId>) document.getImmutableSelection())
			{
				if (document.isSelected(element))
				{
					document.getView().getDocumentHolder().selectMarker(element);
					break;
				}
			}
		}
	}
}
