/*
 * Keeps the scheduled-update control in step with two property changes. A new scheduled check time
 * is pushed into the DateItem control, and toggling checking refreshes the label that shows the
 * next check. Other property names are ignored.
 */
package com.lorrerel.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.JLabel;

import unnamed.DateItem;
import unnamed.PreferenceStore;

final class UpdateCheckListener implements PropertyChangeListener
{
	private PreferenceStore scheduler;

	UpdateCheckListener(AbstractApplication owner, PreferenceStore scheduler)
	{
		this.scheduler = scheduler;
	}

	public final void propertyChange(PropertyChangeEvent evt)
	{
		if ("scheduledCheckTime".equals(evt.getPropertyName()))
		{
			((DateItem) this.scheduler.getControl())
					.applyToComponent((Calendar) evt.getNewValue());
			return;
		}

		if ("Checking Enabled Property".equals(evt.getPropertyName()))
		{
			boolean isChecked = ((Boolean) evt.getNewValue()).booleanValue();

			DateItem control = (DateItem) this.scheduler.getControl();
			Calendar calendar = null;

			// With checking off, the label gets a null calendar instead of the stored time.
			if (isChecked)
				calendar = control.readStoredString();

			DateItem.showNextCheck((JLabel) control.getComponent(), calendar);
		}
	}
}
