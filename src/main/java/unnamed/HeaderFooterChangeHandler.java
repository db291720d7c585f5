/*
 * Ignores what the notification contains and reloads the inspector's header and footer fields
 * whenever it is notified.
 */
package unnamed;

final class HeaderFooterChangeHandler implements Observer {
	private DocumentInspector owner;

	HeaderFooterChangeHandler(DocumentInspector inspector) {
		this.owner = inspector;
	}

	@Override
	public final void onNotification(Notification notification) {
		this.owner.loadHeaderFooterFields();
	}
}
