/*
 * Handles uncaught exceptions by printing the stack trace and sending a report through an
 * exception reporter, keeping the email address returned by the report in preferences so the next
 * report starts from it.
 */
package unnamed;

import com.lorrerel.FLResources;
import com.lorrerel.ObjectUtils;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.ExceptionReporter;
import com.lannetia.app.Edition;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLRes;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

final class ErrorReporter implements Thread.UncaughtExceptionHandler {
	@Override
	public final void uncaughtException(Thread thread, Throwable exception) {
		// An ArrayIndexOutOfBoundsException whose top stack frame is a method named charsWidth is
		// dropped silently, neither printed nor reported.
		if (exception.toString().startsWith("java.lang.ArrayIndexOutOfBoundsException")) {
			StackTraceElement[] st = exception.getStackTrace();
			if (st != null && st.length > 0 && st[0].getMethodName().equals("charsWidth")) {
				// Ignore this exception when it is thrown from charsWidth
				return;
			}
		}
		//
		// Print the exception to the console
		//
		exception.printStackTrace();
		//
		// Report the exception and remember the returned e-mail address
		//
		FLResources r = FLRes.INSTANCE;
		// Joins name, version and edition from resources with the build number, ending in "(build
		// N)", to describe the product in the report.
		String productDescription = r.getString("fl.flying.logic") + " " + r.getString("fl.version") + " "
				+ Edition.getInstance().getDescription() + " (build "
				+ AbstractApplication.getInstance().buildNumber + ")";
		Preferences prefs = FLApplication.getApplication().getPreferences();
		String previousEmail = prefs.get("stack.trace.dialog.email", null);
		String email = ExceptionReporter.reportException(exception, productDescription,
				FLApplication.getApplication().getProxyInfo(),
				r.getString("fl.send.report.filename"), r.getString("fl.send.report.url"), previousEmail);
		// Preferences are written and synced only when the returned address differs from the
		// stored one; a null result removes the key.
		if (ObjectUtils.notEqual(previousEmail, email)) {
			if (email != null) {
				prefs.put("stack.trace.dialog.email", email);
			} else {
				prefs.remove("stack.trace.dialog.email");
			}
			try {
				prefs.sync();
			} catch (BackingStoreException e) {
			}
		}
	}
}
