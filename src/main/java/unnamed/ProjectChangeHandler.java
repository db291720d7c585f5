/*
 * Ignores what the notification contains and reruns the inspector's updatePmPanel whenever it is
 * notified.
 */
package unnamed;

final class ProjectChangeHandler implements Observer {
	private DocumentInspector owner;

	ProjectChangeHandler(DocumentInspector inspector) {
		this.owner = inspector;
	}

	@Override
	public final void onNotification(Notification notification) {
		this.owner.updatePmPanel();
	}
}
