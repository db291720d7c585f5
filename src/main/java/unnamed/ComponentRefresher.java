/*
 * Observer that receives a BaseDocument as the notification value. It gets the document's
 * controller and passes each of the controller's windows to the platform's registerComponent.
 * Platform.setDockName subscribes it.
 */
package unnamed;

import com.lorrerel.app.AppDocument;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.app.DocumentWindow;

final class ComponentRefresher implements Observer {
	private Platform platform;

	ComponentRefresher(Platform platform) {
		this.platform = platform;
	}

	@Override
    public final void onNotification(Notification n) {
		BaseDocument baseDocument = (BaseDocument) n.getValue();
		assert baseDocument != null;
		AppDocument doc = baseDocument.getDocumentController();
		assert doc != null;
		Iterable<DocumentWindow> windows = doc.getWindows();
		for (DocumentWindow window : windows) {
			platform.registerComponent(window);
		}
	}
}
