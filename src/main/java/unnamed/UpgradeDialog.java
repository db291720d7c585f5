package unnamed;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.lannetia.app.FLRes;

/**
 * Dialog for upgrading a registration: RegistrationVerifier sends the registration to the
 * verification server and writes the server's answer (an upgrade token, an activation key or an
 * error message) into the dialog, then verificationFinished reports it.
 */
final class UpgradeDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * The registration to upgrade, as the user entered it.
	 */
	static final class Registration
	{
		String ownerName;
		String registrationKey;
	}

	final Registration registration = new Registration();

	/**
	 * Volatile, so values written on another thread are seen when verificationFinished reads them.
	 */
	volatile String errorMessage;
	volatile String activationKey;
	volatile String upgradeToken;

	/**
	 * Shows the server's answer; a key or token is shown for the user to enter in the licence
	 * dialog.
	 */
	static void verificationFinished(final UpgradeDialog dialog)
	{
		// An error takes precedence over any key or token.
		if (dialog.errorMessage != null) {
			JOptionPane.showMessageDialog(dialog, dialog.errorMessage, FLRes.INSTANCE.getString("fl.registration"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The upgrade token is preferred over the activation key. With neither, nothing is shown.
		final String answer = dialog.upgradeToken != null ? dialog.upgradeToken : dialog.activationKey;
		if (answer != null) {
			JOptionPane.showMessageDialog(dialog, answer, FLRes.INSTANCE.getString("fl.registration"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
