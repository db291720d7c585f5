package com.lorrerel.app;

import java.awt.Component;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.NotificationCenter;
import unnamed.XmlUtils;

/**
 * Checks a version file online on a background timer or on request, and reports the result through
 * notifications.
 */
public class UpdateChecker {
	final boolean debug = System.getProperty("lorrerel.debug") != null;
	URL updateUrl;
	URL webUrl;
	Calendar nextCheckTime;
	private boolean checking;
	boolean manualCheck;
	Version currentVersion;
	private boolean enabled;
	Proxy proxy = Proxy.NO_PROXY;
	Describable proxySettings;
	String upToDateMessage;
	String updateAvailableMessage;
	String connectionErrorMessage = AppRes.instance.getBundle().getString("app.update.error.connecting");
	private String unforeseenProblemMessage = AppRes.instance.getBundle().getString("app.update.unforeseen.problem.0");
	int checkIntervalHours = 24;
	/**
	 * Calendar.HOUR is the 12-hour field; Calendar.add on it still advances the time by whole
	 * hours.
	 */
	private int hourField = Calendar.HOUR;
	int retryHours = 1;
	Thread timerThread;
	private PropertyChangeSupport changeSupport;
	GeometryUtils windowSource;
	private PropertyChangeListener enabledListener;

	/**
	 * Constructs a <code>UpdateChecker</code> that will compare version numbers and post update-available messages.
	 * 
	 * @param inUpdateUrl
	 *            The location of the version information.
	 * @param inWebUrl
	 *            The page opened when the user accepts an available update.
	 * @param inCurrentVersion
	 *            The version we want to compare to the online version.
	 * @param inEnabled
	 *            True if we should check for updates dynamically.
	 * @param inNextCheckTime
	 *            The next time we should check for updates.
	 */
	public UpdateChecker(@NotNull URL inUpdateUrl, @NotNull URL inWebUrl, @NotNull Version inCurrentVersion, boolean inEnabled,
			@Nullable Calendar inNextCheckTime) {
		this(inUpdateUrl, inWebUrl, inCurrentVersion, inEnabled, inNextCheckTime, AppRes.instance.getBundle().getString("app.update.up.to.date"),
				AppRes.instance.getBundle().getString("app.update.available"));
	}

	/**
	 * Construct an <code>UpdateChecker</code> that will compare version numbers and post necessary dialog messages.
	 * 
	 * @param inUpdateUrl
	 *            The location of the version information.
	 * @param inWebUrl
	 *            The page opened when the user accepts an available update.
	 * @param inCurrentVersion
	 *            The version we want to compare to the online version.
	 * @param inEnabled
	 *            True if we should check for updates dynamically.
	 * @param inNextCheckTime
	 *            The next time we should check for updates.
	 * @param inUpToDateMessage
	 *            The message we want to display in a normal message dialog if the version is up to date.
	 * @param inUpdateAvailableMessage
	 *            The message we want to display in a yes/no dialog if an update is available.
	 */
	private UpdateChecker(@NotNull URL inUpdateUrl, @NotNull URL inWebUrl, @NotNull Version inCurrentVersion, boolean inEnabled,
			@Nullable Calendar inNextCheckTime, @NotNull String inUpToDateMessage, @NotNull String inUpdateAvailableMessage) {
		updateUrl = inUpdateUrl;
		webUrl = inWebUrl;
		upToDateMessage = inUpToDateMessage;
		updateAvailableMessage = inUpdateAvailableMessage;
		currentVersion = inCurrentVersion;
		if (inNextCheckTime == null) {
			// first run: check right now.
			nextCheckTime = new GregorianCalendar();
		} else {
			nextCheckTime = inNextCheckTime;
		}
		setEnabled(inEnabled);
		if (inEnabled) {
			// The first automatic check waits 300000 ms, which is 5 minutes after start.
			startTimer(300000); // 5 minutes after start.
		}

		// The listener restarts or stops the timer when the enabled property changes later;
		// setEnabled above runs before it is added, so it never sees the initial value.
		if (enabledListener == null)
			enabledListener = new EnabledChangeListener(this);
		addChangeListener(enabledListener);
		UpdateAvailableObserver observer = new UpdateAvailableObserver(this);
		// Shows the update-available dialog whenever a check finds a newer version.
		NotificationCenter.getInstance().addObserver(observer, "Update Available", null, true);

		windowSource = new GeometryUtils(this);
	}

	/**
	 * Uses an HTTP proxy; a null or empty host means no proxy.
	 */
	public final void setProxy(String proxyHost, int proxyPort) {
		if (proxyHost == null || proxyHost.length() == 0)
			proxy = Proxy.NO_PROXY;
		else {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
		}
	}

	public final void clearProxy() {
		proxy = Proxy.NO_PROXY;
	}

	public final PropertyChangeListener getEnabledListener() {
		return enabledListener;
	}

	/**
	 * The timer thread is a daemon, so it never keeps the JVM alive on exit.
	 */
	void startTimer(long inMilliseconds) {
		// milliseconds until the first check
		CheckTimerTask task = new CheckTimerTask(this, inMilliseconds);
		timerThread = new Thread(task, "Update Timer Thread");
		timerThread.setDaemon(true);
		timerThread.start();
	}

	/**
	 * Do a check. Manual checks come from the EDT and run on a new thread.
	 * 
	 * @param inIsManual
	 *            This was a manual check, not automatic.
	 */
	void startCheck(boolean inIsManual) {
		// Manual checks must come from the EDT, automatic ones from the timer thread.
		assert (SwingUtilities.isEventDispatchThread() == inIsManual);
		// A check already running makes a second request beep instead of starting another.
		if (checking) {
			Toolkit.getDefaultToolkit().beep();
		} else {
			manualCheck = inIsManual;
			setChecking(true);
			Runnable task = new CheckTask(this);
			// On the EDT the network fetch runs on a new thread so the UI never blocks; the timer
			// thread runs it inline.
			if (SwingUtilities.isEventDispatchThread())
				new Thread(task, "VersionCheckerThread").start();
			else
				task.run();

		}
	}

	/**
	 * Returns a new Calendar and leaves d unchanged; e.g. 10:00 plus 24 hours gives 10:00 the next
	 * day.
	 */
	Calendar addHours(Calendar d, int numHours) {
		Calendar c = new GregorianCalendar();
		c.setTime(d.getTime());
		c.add(hourField, numHours);
		return c;
	}

	/**
	 * Set the "checking" property.
	 */
	final void setChecking(boolean isChecking) {
		if (checking != isChecking) {
			checking = isChecking;
		}
	}

	/**
	 * Do a check and do some setup to present the completion messages in dialogs.
	 */
	public final void checkForUpdates(Component parent) {
		// The handler shows the result of this one manual check in a dialog and then unregisters
		// itself.
		CheckResultHandler handler = new CheckResultHandler(this, parent);
		NotificationCenter.getInstance().addObserver(handler, "No Update Needed", null, true);
		NotificationCenter.getInstance().addObserver(handler, "Error Connecting to Update Server", null, true);
		NotificationCenter.getInstance().addObserver(handler, "Unknown Error", null, true);
		startCheck(true);
	}

	/**
	 * Make a pretty error message to describe the failed effort to acquire the update information.
	 * 
	 * @param t
	 *            The <code>Throwable</code> that caused the failure.
	 */
	public final void showError(Component parent, Throwable t) {
		String formatString = AppRes.instance.getString("app.version.check.error.format");
		// Argument 0 is the throwable's message and 1 its class.
		String errorString = MessageFormat.format(formatString, new Object[] { t.getMessage(), t.getClass() });
		String dialogMessage = MessageFormat.format(unforeseenProblemMessage, new Object[] { errorString });
		JOptionPane.showMessageDialog(parent, dialogMessage);
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean inEnabled) {
		boolean oldEnabled = enabled;
		enabled = inEnabled;
		boolean newEnabled = enabled;
		// Fires only on a real change, and only once some listener has been added.
		if (oldEnabled != newEnabled && changeSupport != null)
			changeSupport.firePropertyChange("Checking Enabled Property", oldEnabled, newEnabled);
	}

	void updateNextCheckTime(Calendar oldTime, Calendar newTime) {
		// Listeners hear of the new schedule only when the time actually changed.
		if (!oldTime.equals(newTime) && changeSupport != null)
			changeSupport.firePropertyChange("scheduledCheckTime", oldTime, newTime);
	}

	public final void addChangeListener(PropertyChangeListener l) {
		if (changeSupport == null)
			changeSupport = new PropertyChangeSupport(this);
		changeSupport.addPropertyChangeListener(l);
	}

	public final void bindEnabledToggle(JToggleButton.ToggleButtonModel model) {
		model.addItemListener(new EnabledToggleListener(this));
	}

	public final void setProxySettings(Describable inSettings) {
		proxySettings = inSettings;
		// The description is used as the proxy host and the code as its port.
		setProxy(proxySettings.getDescription(), proxySettings.getCode());
	}

	public final void bindManualToggle(JToggleButton.ToggleButtonModel model) {
		model.addItemListener(new ManualToggleListener(this));
	}

	public final void bindProxyField(JTextField field) {
		field.addFocusListener(new ProxyFieldFocusListener(this));
	}

	public static HashMap fetchVersionInfo(URL inURL, Proxy inProxy) throws IOException {
		URLConnection connection = inURL.openConnection(inProxy);
		connection.connect();
		// The content is assumed to be a FilterInputStream; any other content type fails with a
		// ClassCastException.
		InputStream is = (FilterInputStream) connection.getContent();
		return parseVersionInfo(is);
	}

	private static HashMap parseVersionInfo(InputStream is) throws IOException {
		try {
			Document document = XmlUtils.parseXml(is);

			// The first Program_Version element is required; without it versionNode is null and a
			// NullPointerException follows.
			NodeList nodeList = document.getElementsByTagName("Program_Version");
			Node versionNode = nodeList.item(0);
			String programVersionString = versionNode.getTextContent();
			Version programVersion = Version.parse(programVersionString.trim());
			HashMap result = new HashMap();
			result.put("Program_Version", programVersion);
			// The change text is optional and read only from Lorrerel_Update_Info inside
			// Lorrerel_Extensions; when absent the map holds just the version.
			nodeList = document.getElementsByTagName("Lorrerel_Extensions");
			if (nodeList.getLength() > 0) {
				nodeList = ((Element) nodeList.item(0)).getElementsByTagName("Lorrerel_Update_Info");
				if (nodeList.getLength() > 0) {
					versionNode = nodeList.item(0);
					String programInfoString = versionNode.getTextContent();
					result.put("Program_Change_Info", programInfoString.trim());
				}
			}

			return result;
		} catch (ParserConfigurationException e) {
			// Parser failures are rethrown as IOException so callers treat them as connection
			// errors.
			IOException x = new IOException();
			x.initCause(e);
			throw x;
		} catch (SAXException e) {
			IOException x = new IOException();
			x.initCause(e);
			throw x;
		}
	}

}
