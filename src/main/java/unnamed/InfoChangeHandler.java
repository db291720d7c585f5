/*
 * Ignores what the notification contains and reloads the inspector's four info fields whenever it
 * is notified.
 */
package unnamed;

final class InfoChangeHandler implements Observer {
	private DocumentInspector owner;

	InfoChangeHandler(DocumentInspector inspector) {
		this.owner = inspector;
	}

	@Override
	public final void onNotification(Notification notification) {
		this.owner.loadInfoFields();
	}
}
