/*
 * Handles "Update Available" by asking the user in a yes/no dialog whether to visit the update
 * page, and opens the checker's web URL in a browser on yes.
 */
package com.lorrerel.app;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JOptionPane;

import com.lorrerel.TextUtil;
import com.lorrerel.ui.ApplicationPlatform;
import unnamed.Notification;
import unnamed.Observer;

final class UpdateAvailableObserver implements Observer {
	private UpdateChecker checker;

	UpdateAvailableObserver(UpdateChecker checker) {
		this.checker = checker;
	}

	/**
	 * Argument is the update information. If there is new information, put it in.
	 */
	public final void onNotification(Notification notification) {
		HashMap map = (HashMap) notification.getValue();
		// The dialog's parent is the application's active window, obtained through the checker's
		// GeometryUtils.
		Component parentFrame = checker.windowSource.getWindow();
		String information = "";
		if (map != null) {
			Version version = (Version) map.get("Program_Version");
			String changeInformation = (String) map.get("Program_Change_Info");
			// Release notes are added only when both the version and the optional change text
			// arrived; otherwise only the base message shows.
			if (version != null && changeInformation != null) {
				// The formatted release text is wrapped at 60 columns and set two line breaks
				// below the base message.
				information = "\n\n" + TextUtil.wrap(AppRes.instance.format("app.update.new.in.release.0.1", version.toString(), changeInformation), 60);
			}
		}
		if (JOptionPane.showConfirmDialog(parentFrame, checker.updateAvailableMessage + information, "", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			assert checker.webUrl != null : "Null web URL.";
			assert ApplicationPlatform.getInstance() != null : "No Platform.";
			ApplicationPlatform.getInstance().browseUrl(checker.webUrl.toString());
		}
	}
}
