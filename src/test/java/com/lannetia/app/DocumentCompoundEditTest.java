/*
 * Checks that a DocumentCommand holding two edits, a task and a post-edit notification name
 * reverses both edits on undo, reapplies them on redo, and reruns the task and posts the
 * notification each time. The task and the observer write to the same log, so its order shows the
 * task runs before the notification.
 */
package com.lannetia.app;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

import org.junit.Test;

import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Observer;

public class DocumentCompoundEditTest {

	/** An edit of one int slot, as the field and graph edits of a command are. */
	private static final class SlotEdit extends AbstractUndoableEdit {
		private final int[] slot;
		private final int oldValue;
		private final int newValue;

		/**
		 * Applies the new value when constructed and keeps the old one, so the slot already holds
		 * newValue when the edit is added.
		 */
		SlotEdit(int[] slot, int newValue) {
			this.slot = slot;
			this.oldValue = slot[0];
			this.newValue = newValue;
			slot[0] = newValue;
		}

		@Override
		public void undo() {
			super.undo();
			slot[0] = oldValue;
		}

		@Override
		public void redo() {
			super.redo();
			slot[0] = newValue;
		}
	}

	@Test
	public void undoAndRedoReverseEveryEditAndRerunTasksAndNotifications() {
		final int[] first = { 1 };
		final int[] second = { 10 };
		final List<String> log = new ArrayList<String>();
		Observer observer = new Observer() {
			public void onNotification(Notification notification) {
				log.add(notification.getName());
			}
		};
		NotificationCenter.getInstance().addObserver(observer, "TITLE_CHANGED", null, true);
		try {
			DocumentCommand command = new DocumentCommand(null, "Rename", false);
			command.addEdit(new SlotEdit(first, 2));
			command.addEdit(new SlotEdit(second, 20));
			command.addTask(new Runnable() {
				public void run() {
					log.add("task");
				}
			});
			command.setPostEditAction("TITLE_CHANGED");
			command.end();
			assertEquals("Rename", command.getPresentationName());
			assertEquals(2, command.getEdits().size());

			command.undo();
			assertEquals(1, first[0]);
			assertEquals(10, second[0]);
			assertEquals(2, log.size());
			assertEquals("task", log.get(0));
			assertEquals("TITLE_CHANGED", log.get(1));

			command.redo();
			assertEquals(2, first[0]);
			assertEquals(20, second[0]);
			// Redo adds one more task run and one more notification, taking the log from 2 to 4
			// entries.
			assertEquals(4, log.size());
		} finally {
			// NotificationCenter is a shared instance, so the observer is removed even when an
			// assertion fails; otherwise it would keep logging later notifications.
			NotificationCenter.getInstance().removeObserver(observer, "TITLE_CHANGED", null);
		}
	}
}
