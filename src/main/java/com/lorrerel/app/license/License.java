/*
 * Decides at startup whether the product runs licensed, in trial, expired or blocked, using keys
 * and an encoded trial end date kept in per-package user Preferences. loadLicense must run first,
 * because it sets prefs, which getDaysLeft, register, clearLicense and verifyStoredLicense depend
 * on. It checks the stored key through validate and works out the days left from loadTrialDate.
 * For any result other than valid, it opens a modal dialog through showExpiredDialog or
 * showUnregisteredDialog and showLicenseDialog, which may end the JVM. register and
 * applyRegistration store a new key, while removeRegistration and clearLicense delete it,
 * optionally through a RegistrationRemover kept in removalTask.
 */
package com.lorrerel.app.license;

import com.lorrerel.TextUtil;
import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jetbrains.annotations.Nullable;

import unnamed.BitFieldSet;
import unnamed.CodeFormatter;
import unnamed.LicenseInfo;
import unnamed.LicenseKey;

/*
 * Manages the stored license, the trial period and the registration reminder dialogs.
 */
public class License
{
    /**
     * Set true only by a valid status in loadLicense or register, and cleared by clearLicense.
     */
    private boolean licensed;
    /**
     * Server-side removal in progress: set by removeRegistration, replaced through resetRemoval,
     * stopped by cancelRemoval.
     */
    RegistrationRemover removalTask;
    RegistrationHandler listener;
    /**
     * Suffix of every license preference key, and the product id that a parsed key must carry.
     */
    private byte licenseType;
    private int trialDays;
    /**
     * minCode and maxCode form the inclusive range of accepted key versions; maxCode above 1 also
     * picks the versioned trial-date preference key.
     */
    private byte minCode;
    private byte maxCode;
    String name;
    private String registeredOwner;
    private String licenseKey;
    /**
     * Null unless the deadline calendar filled in by validate has a month set.
     */
    private Calendar expiration;
    private String productName;
    private LicenseType mode;
    /**
     * Null until loadLicense runs.
     */
    private Preferences prefs;
	Icon icon;
	private ImageIcon frameIcon;
	/**
	 * The purchase button, made the root pane default so that Enter triggers a purchase.
	 */
	private JButton defaultButton;
	private String purchaseLabel = AppRes.instance.getString("app.purchase.now");
	private String continueLabel = AppRes.instance.getString("app.continue.trial");
	
    public License(
    	byte licenseType, 
    	String productName, 
    	byte oldestVersion, 
    	byte currentVersion, 
    	LicenseType licenseMode, 
    	String registrationName, 
    	int trialDays, 
    	@Nullable ImageIcon frameIcon,
    	@Nullable RegistrationHandler listener, 
    	@Nullable Calendar deadline
    	)
    {
    	this.trialExpired = false;
        this.licenseType = licenseType;
        // Only key version 2 is accepted, and the same value makes the trial-date key
        // "TamperCheck.2".
        this.minCode = 2;
        this.maxCode = 2;
        this.name = registrationName;
        this.mode = licenseMode;
        // Trial length comes from kTrialPeriodAmount, 30 days.
        this.trialDays = kTrialPeriodAmount;
        this.productName = productName;
        this.frameIcon = frameIcon;
        this.listener = listener;
        this.lastRunDate = null;
    }

    public final void setIcon(Icon icon)
    {
    	this.icon = icon;
    }
    
    final String getProductName()
    {
    	return this.productName;
    }
    
    final Calendar getExpiration()
    {
    	return this.expiration;
    }
    
    final String getRegisteredOwner()
    {
    	return this.registeredOwner;
    }
    
    final String getLicenseKey()
    {
    	return this.licenseKey;
    }

    public final RegistrationHandler getListener()
    {
        return this.listener;
    }

    public final byte getLicenseType()
    {
        return this.licenseType;
    }

    public final boolean isLicensed()
    {
        return this.licensed;
    }
    
    /**
     * Compares today's midnight with the stored trial end date and never returns less than zero,
     * so an expired trial reads as 0.
     */
    public final int getDaysLeft()
    {
    	Calendar today = today();
    	Calendar trialLastDay = loadTrialDate(this.prefs);
    	long millisLeft = trialLastDay.getTimeInMillis() - today.getTimeInMillis();
    	// Negative differences are shifted down by one day before dividing
    	long adjustedMillisLeft = millisLeft < 0 ? millisLeft - kMillisPerDay : millisLeft;
    	// Long division truncates toward zero, so a gap of -23 hours would give 0 and hide the
    	// expiry; shifted, it becomes -47 hours, which divides to -1 day.
    	int daysLeft = (int) (adjustedMillisLeft / kMillisPerDay);
    	int result = Math.max(0, daysLeft);
    	return result;
    }

    /**
     * Reads the stored key and owner, classifies them, and for an invalid or expired key shows the
     * dialog that fits mode; it may terminate the process.
     */
    public final void loadLicense(Class<?> resourceClass)
    {
    	final License that = this;
    	RegistrationHandler handler = this.listener;
    	String key = "";
        // The preference node follows resourceClass's package; everything below and later reads or
        // writes through it.
        this.prefs = Preferences.userNodeForPackage(resourceClass);
        if (key.length() == 0)
        {
            key = this.prefs.get("license key-" + this.licenseType, "");
        }
        LicenseStatus status = LicenseStatus.invalid;
        Calendar today = today();
        // Filled in by validate: a dated key gets year, month and day, and a perpetual key has
        // only its year set.
        Calendar expiry = today();
        String name = this.prefs.get("registeredOwner-" + this.licenseType, "");
        if (key.length() > 0) 
        {
        	status = validate(key, expiry, name);
        }
        this.expiration = null;
        // For a perpetual key, validate clears the calendar before setting the year, so MONTH is
        // unset and expiration stays null.
        if (expiry.isSet(Calendar.MONTH))
        {
            this.expiration = expiry;
        }
        int daysLeft = 0;
        Calendar trialLastDay = loadTrialDate(this.prefs);
    	long millisLeft = trialLastDay.getTimeInMillis() - today.getTimeInMillis();
    	// Negative differences are shifted down by one day before dividing
    	long adjustedMillisLeft = millisLeft < 0 ? millisLeft - kMillisPerDay : millisLeft;
    	// Same formula as getDaysLeft but without the floor at 0, so a negative value signals that
    	// the trial is over.
    	daysLeft = (int) (adjustedMillisLeft / kMillisPerDay);
        
        if (daysLeft < 0)
        {
            // This flag is only ever raised here; promptRegistration also reads it.
            this.trialExpired = true;
        }
        switch (status)
        {
        	case invalid: {
	            this.licensed = false;
	        	switch (this.mode)
	        	{
	        		case freeForeverButCrippled:
	        			// Free but limited mode always lets the user continue.
	        			that.showUnregisteredDialog(AppRes.instance.getString("app.limited"), true);
	        			break;
	        			
	        		case fullFeaturedThenCrippled:
	        		case fullFeaturedThenBlocked:
	        			if (this.trialExpired)
	        			{
	        				if (this.mode == LicenseType.fullFeaturedThenBlocked)
	        				{
		        				// Passing false gives the dialog an Exit button, so closing it
		        				// ends the JVM.
		        				that.showUnregisteredDialog(AppRes.instance.getString("app.trial.blocked"), false);
	        				}
	        				else
	        				{
		        				that.showUnregisteredDialog(AppRes.instance.getString("app.trial.expired"), true);
	        				}
	        			}
	        			else
	        			{
	        				int days = daysLeft;
	        				// For example, 12 days left produces the "app.0.trial.days.left" text
	        				// with "12" filled in.
	        				that.showUnregisteredDialog(AppRes.instance.format("app.0.trial.days.left", new String[] { Integer.toString(days) }), true);
	        			}
	        			break;
	        			
	        		default:
	        			throw new AssertionError("Case not handled: " + this.mode);
	        	}
	            break;
        }
        	
        case expired: {
            this.licensed = false;
        	switch (this.mode)
        	{
        		case freeForeverButCrippled:
        		case fullFeaturedThenCrippled:
        			that.showExpiredDialog(AppRes.instance.getString("app.expired"), true);
        			break;
        			
        		case fullFeaturedThenBlocked:
        			// showExpiredDialog blocks until the modal dialog closes; a register call made
        			// meanwhile can set licensed, so the flag is checked again before exiting.
        			that.showExpiredDialog(AppRes.instance.getString("app.blocked"), false);
        			if (!this.licensed)
        			{
        				System.exit(0);
        			}
        				
        			break;
        			
        		default:
        			throw new AssertionError("Case not handled: " + this.mode);
        	}
        	break;
        }
        	
        case valid: {
        	this.registeredOwner = name;
        	// Re-reads the stored key, using the validated key as the fallback.
        	this.licenseKey = this.prefs.get("license key-" + this.licenseType, key);
        	this.licensed = true;
        	break;
        }
        	
        default:
        	throw new AssertionError("Case not handled: " + status);
        	

        }
    }

    private static final String kTamperCheckKey = "TamperCheck";
    /**
     * 86,400,000 milliseconds.
     */
    private static final int kMillisPerDay = 24 * 60 * 60 * 1000;
    private static final int kTrialPeriodAmount = 30;
    
    /**
     * With maxCode at 2 this returns "TamperCheck.2"; a maxCode of 1 or less gives plain
     * "TamperCheck".
     */
    private String getTamperCheckKey()
    {
        if (this.maxCode > 1)
        {
            return kTamperCheckKey + "." + this.maxCode;
        }
        return kTamperCheckKey;
    }

    /**
     * Returns the trial end date. On first run it creates and stores the date; afterwards it
     * decodes the stored year, month, day and checksum, and replaces an unreadable or implausible
     * date with one two days in the past.
     */
    private Calendar loadTrialDate(Preferences prefs)
    {
        Calendar result = null;

        String encoded = prefs.get(getTamperCheckKey(), "");
        BitFieldSet fields = new BitFieldSet();
        fields.addRange(new FieldLengthAdapter(KeyPart.year));
        fields.addRange(new FieldLengthAdapter(KeyPart.month));
        fields.addRange(new FieldLengthAdapter(KeyPart.day));
        fields.addRange(new FieldLengthAdapter(KeyPart.checksum));
        
        boolean wasCorrupted = false;
        
        if (encoded.length() == 0)
        {
        	// First run: store the trial end date together with a checksum
        	Calendar end = truncateToDay(new GregorianCalendar());
    		// The end date is today's midnight plus trialDays.
    		end.add(Calendar.DAY_OF_MONTH, this.trialDays);
            String key = getTamperCheckKey();
        	Preferences targetPrefs = prefs;
        	BitFieldSet targetFields = fields;
        	Calendar endDate = end;
        	
        	int endYear = endDate.get(Calendar.YEAR);
        	// Calendar months are zero-based, so a one-based value is stored and the parse below
        	// subtracts 1 again.
        	int endMonth = endDate.get(Calendar.MONTH) + 1;
        	int endDay = endDate.get(Calendar.DAY_OF_MONTH);
        	targetFields.setLong(KeyPart.year, endYear);
        	targetFields.setLong(KeyPart.month, endMonth);
        	targetFields.setLong(KeyPart.day, endDay);
        	// The checksum is the plain sum year + month + day, and it is checked again on every
        	// later read.
        	targetFields.setLong(KeyPart.checksum, endYear + endMonth + endDay);
        	targetPrefs.put(key, CodeFormatter.format(targetFields, 8, 7));
        	
    		// The freshly computed date is returned directly, without decoding what was just
    		// stored.
    		return end;
        }
        
        // A false result from parseInto marks the data as corrupted; the fields are still read,
        // but the result is replaced below.
        wasCorrupted = !CodeFormatter.parseInto(encoded, fields, 7, 8);
        
		int year, month, day, checksum;
		year = fields.getInt(KeyPart.year);
		month = fields.getInt(KeyPart.month);
		day = fields.getInt(KeyPart.day);
		checksum = fields.getInt(KeyPart.checksum);

        result = new GregorianCalendar(year, month - 1, day);

        if (wasCorrupted || checksum != year + month + day)
		{
			wasCorrupted = true;
		}
		else
		{
			Calendar start = (Calendar) result.clone();
			// If the implied trial start (end minus trialDays minus 2 days) lies in the future,
			// the end date is too far ahead. For example, with trialDays 30 an end 40 days away
			// gives a start 8 days from now, so it is rejected.
			start.add(Calendar.DAY_OF_MONTH, -this.trialDays - 2);
			if (start.after(new GregorianCalendar()))
			{
				wasCorrupted = true;
			}
		}

        if (wasCorrupted)
        {
        	// Unreadable or tampered date: treat the trial as already over
        	result = new GregorianCalendar();
        	// With the current time of day kept, for example at 15:00 the difference to today's
        	// midnight is -33 hours, which becomes -57 hours and divides to -2 days, so
        	// loadLicense flags the trial as expired.
        	result.add(Calendar.DAY_OF_MONTH, -2);
        }
        return result;
    }

    /**
     * When set and earlier than today, this disables the registration button and makes perpetual
     * keys expire in validate.
     */
    private Calendar lastRunDate;
    
    /**
     * Keeps only year, month and day, so differences between truncated values are whole days apart
     * from daylight-saving shifts.
     */
    private static Calendar truncateToDay(Calendar time)
    {
        return new GregorianCalendar(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
    }
    
    private static Calendar today()
    {
        return truncateToDay(new GregorianCalendar());
    }
    
    private boolean trialExpired;

    /**
     * Both dialog helpers wrap the reason in the same purchase message and differ only in the
     * title.
     */
    private void showExpiredDialog(String reason, boolean canContinue)
    {
        String msg = AppRes.instance.format("app.general.purchase.0", new String[] { reason });
        String title = AppRes.instance.format("app.your.license.for.0.has.expired", new String[] { this.productName });
        showLicenseDialog(title, msg, canContinue);
    }

    private void showUnregisteredDialog(String reason, boolean canContinue)
    {
        String msg = AppRes.instance.format("app.general.purchase.0", new String[] { reason });
        String title = AppRes.instance.format("app.this.copy.of.0.is.unregistered", new String[] { this.productName });
        showLicenseDialog(title, msg, canContinue);
    }

    /**
     * Builds and shows a modal dialog; setVisible(true) blocks until a button hides the dialog,
     * and the dialog is disposed afterwards.
     */
    private void showLicenseDialog(String title, String message, boolean canContinue)
    {
    	final License that = this;
        JFrame frame = null;
        // An owner frame is created only when a frame icon exists; otherwise the dialog has no
        // owner.
        if (this.frameIcon != null)
        {
        	frame = ApplicationPlatform.getInstance().createWindow(this.frameIcon);
        }
        final JDialog dialog = new JDialog(frame);
        dialog.setModal(true);
        // The window close box does nothing, so only the buttons can dismiss the dialog.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        dialog.getContentPane().setLayout(new BorderLayout(8, 8));
        AppRes.initDialog(dialog);
        
		if (this.icon != null)
		{
			JLabel iconLabel = new JLabel(this.icon);
			iconLabel.setVerticalAlignment(SwingConstants.TOP);
			dialog.add(iconLabel, BorderLayout.BEFORE_LINE_BEGINS);
		}

		JPanel centerPanel = new JPanel(new BorderLayout(8, 8));
		dialog.add(centerPanel, BorderLayout.CENTER);
		
		JLabel headlineLabel = new JLabel(title);
		Font f = headlineLabel.getFont();
		headlineLabel.setFont(f.deriveFont(Font.BOLD));
		centerPanel.add(headlineLabel, BorderLayout.PAGE_START);
		
        centerPanel.add(new JLabel(TextUtil.wrapText(message, 500)), BorderLayout.CENTER);

		final JDialog _dialog = dialog;

		final boolean exitOnClose = canContinue;
		
        JPanel buttonPanel = new JPanel(new BorderLayout());

		// A dialog that allows continuing offers "continue trial"; otherwise the button reads Exit
		// and its listener ends the JVM.
		String done = exitOnClose ? that.continueLabel : AppRes.instance.getString("app.exit");
		JButton cancelButton = new JButton(done);

		cancelButton.addActionListener(new DialogCloseListener2(this, _dialog, exitOnClose));
		
		// Queued so that it runs on the event thread after the modal dialog is already showing.
		SwingUtilities.invokeLater(new FocusRequester(this, cancelButton));

		this.defaultButton = this.createPurchaseButton(_dialog);
		this.defaultButton.setDefaultCapable(true);
		
        JButton registerButton = new JButton(AppRes.instance.getString("app.registration"));

        registerButton.addActionListener(new DialogCloseListener(this, _dialog));

		// The registration button is disabled when the last recorded run date lies before today.
		if (this.lastRunDate != null && this.lastRunDate.compareTo(today()) < 0)
		{
			registerButton.setEnabled(false);
		}
        
        JPanel actionPanel = new JPanel(new GridLayout(1, 0));
        actionPanel.add(registerButton);
        actionPanel.add(this.defaultButton);

		buttonPanel.add(actionPanel, BorderLayout.AFTER_LINE_ENDS);
        buttonPanel.add(cancelButton, BorderLayout.BEFORE_LINE_BEGINS);
        
		centerPanel.add(buttonPanel, BorderLayout.PAGE_END);
        
		// Enter triggers the purchase button rather than the cancel button.
		dialog.getRootPane().setDefaultButton(this.defaultButton);
		
		FrameRate.addEmptyBorder((JComponent) dialog.getContentPane(), 16);
        
        dialog.pack();
		UiUtils.centerWindow(dialog);
        dialog.setVisible(true);
        dialog.dispose();
    }

    final JButton createPurchaseButton(final JDialog dialog)
    {
        final JButton purchaseButton = new JButton(this.purchaseLabel);
        purchaseButton.addActionListener(new RegisterButtonListener(this, dialog));
        return purchaseButton;
    }

    /**
     * Checks license for owner; only a valid result writes productId and owner to preferences and
     * updates the in-memory state, and other statuses change nothing.
     */
    public final LicenseStatus register(String owner, String productId, String license)
    {
        final License thiz = this;
        LicenseStatus result;

        // Starts with every field computed; validate clears it for a perpetual key, leaving MONTH
        // unset so expiration becomes null.
        Calendar deadline = new GregorianCalendar();

        result = validate(license, deadline, owner);

        switch (result)
        {
	        case valid: {
	            this.licensed = true;
	            this.prefs.put("license key-" + this.licenseType, productId);
	            this.prefs.put("registeredOwner-" + this.licenseType, owner);
	            this.registeredOwner = owner;
	            this.licenseKey = productId;
	            if (deadline.isSet(Calendar.MONTH))
	            {
	                this.expiration = deadline;
	            }
	            else
	            {
	                this.expiration = null;
	            }
	            break;
	        }
	        default:
	        	break;
        }
        return result;
    }

    /**
     * In blocked mode the dialog is shown at once, even without a frame; otherwise a missing frame
     * defers the launch to the event thread.
     */
    public final void promptRegistration(final Frame frame)
    {
        boolean notBlocked = this.mode != LicenseType.fullFeaturedThenBlocked ? true : false;

        boolean blocked = !notBlocked;

        if ((frame == null) && !blocked)
        {
            SwingUtilities.invokeLater(new RegistrationDialogLauncher(this, false));
        }
        else
        {
            LicenseDialog registrationDialog = new LicenseDialog(frame, blocked, this, this.icon);
            registrationDialog.setVisible(true);
        }

        // Blocked mode with no license and a finished trial ends the process once the dialog call
        // returns.
        if ((notBlocked == false) && (!this.licensed) && (this.trialExpired))
        {
            System.exit(0);
        }
    }

    /**
     * Asks for confirmation with a warning that fits mode. On OK it either starts a server removal
     * through a RegistrationRemover or clears the local license.
     */
    final void removeRegistration(Window parent, ActivationCallback callback)
    {
    	License that = this;
        RegistrationHandler _listener = this.listener;
        String message = null;
        switch (this.mode)
        {
        	case freeForeverButCrippled:
        	case fullFeaturedThenCrippled:
        		message = AppRes.instance.getString("app.remove.registration.warning.crippled");
        		break;
        		
          	case fullFeaturedThenBlocked:
        		message = AppRes.instance.getString("app.remove.registration.warning.blocked");
            	break;
            	
        	// For any other mode the message stays null.
        	default:
        		break;
        }
        
        int answer = JOptionPane.showConfirmDialog(parent, TextUtil.wrapText(message, 300), "", JOptionPane.OK_CANCEL_OPTION);
        if (answer == JOptionPane.OK_OPTION) // Remove was selected
        {
        	if (callback != null)
        	{
        		String productId = this.prefs.get("license key-" + this.licenseType, "");
        		String username = "";
        		// Server removal needs a non-empty product id and user name that differ from each
        		// other; otherwise the code goes straight to clearLicense.
        		if (productId.length() > 0 && username.length() > 0 && (!productId.equals(username)))
        		{
        			this.removalTask = new RegistrationRemover(this, callback, parent);
        			if (this.removalTask.removeRegistration(productId, username))
        			{
        				// The removal is running, so this returns without clearing local
        				// preferences.
        				callback.showBusy();
        				return;
        			}
        			else
        			{
        				this.removalTask = null;
        				answer = JOptionPane.showConfirmDialog(parent, AppRes.instance.getString("app.unable.to.remove.reg.from.server"), "", JOptionPane.OK_CANCEL_OPTION);
        				// After a failed server request, Cancel keeps the registration and OK
        				// falls through to clearing it locally.
        				if (answer == JOptionPane.CANCEL_OPTION)
        					return;
        			}
        		}
        	}
        	that.clearLicense();
        }
    }
    
    /**
     * Ends a removal: the license forgets the running removal task (or takes the given one).
     */
    static void resetRemoval(final License license, final RegistrationRemover task)
    {
        license.removalTask = task;
    }

    /**
     * The server that registrations are removed from. No registration server is available, so
     * there is none and a removal request fails.
     */
    final java.net.URL getRegistrationServerUrl()
    {
        return null;
    }

    /**
     * Does nothing when no removal is running.
     */
    final void cancelRemoval()
    {
    	if (this.removalTask != null)
    	{
    		this.removalTask.cancel();
    	}
    }
    
    /**
     * Deletes the key, owner and activation entries for licenseType; the trial date and the cached
     * owner and key fields remain.
     */
    final void clearLicense()
    {
        this.prefs.remove("license key-" + this.licenseType);
        this.prefs.remove("registeredOwner-" + this.licenseType);
        this.prefs.remove("activation key-" + this.licenseType);
        this.licensed = false;
    }

    /**
     * productId is passed to register both as the stored id and as the key to validate. A
     * LicenseDialog is always handed to activate; any other dialog is hidden only on a valid
     * result.
     */
    public final void applyRegistration(JDialog dialog, String owner, String productId)
    {
    	final String license = productId;
    	final String username = owner;
        LicenseStatus result = this.register(username, license, license);
        if (dialog instanceof LicenseDialog)
        {
        	LicenseDialog dlg = (LicenseDialog) dialog;
        	dlg.activate(owner, productId);
        }
        else if (result == LicenseStatus.valid)
		{
        	dialog.setVisible(false);
		}
    }

	/**
	 * Checks run in order: the key parses, the product id equals licenseType, the version lies
	 * within minCode..maxCode, and the key reports itself valid. The first failure returns
	 * invalid, and expiry receives the deadline.
	 */
	private LicenseStatus validate(String productId, Calendar expiry, String username)
	{
		assert expiry != null;
        Calendar deadline = expiry;
        
        LicenseKey licenseKey = new LicenseKey();
        LicenseInfo licenseInfo = licenseKey.parse(username, productId);
        if (licenseInfo == null)
        {
            return LicenseStatus.invalid;
        }
        if (licenseInfo.getProductId() != this.licenseType)
        {
            return LicenseStatus.invalid;
        }
        byte version = licenseInfo.getVersion();
        if ((version < this.minCode) || (version > this.maxCode))
        {
            return LicenseStatus.invalid;
        }
        if (!licenseInfo.isValid())
        {
            return LicenseStatus.invalid;
        }
        
        Calendar today = today();
        // An expiry day of 0 marks a key without an end date.
        if (licenseInfo.getExpiryDay() == 0)
        {
            if (this.lastRunDate != null && this.lastRunDate.compareTo(today) < 0)
            {
                // Reports the last run date as the deadline.
                deadline.set(this.lastRunDate.get(Calendar.YEAR), this.lastRunDate.get(Calendar.MONTH), this.lastRunDate.get(Calendar.DAY_OF_MONTH));
                return LicenseStatus.expired;
            }
            deadline.clear();
            // Only the year is set, so MONTH stays unset, which callers read as no expiration.
            deadline.set(Calendar.YEAR, 2048);
            return LicenseStatus.valid;
        }
        
        deadline.set(licenseInfo.getExpiryYear(), licenseInfo.getExpiryMonth() - 1, licenseInfo.getExpiryDay());
        // Both sides are at midnight, so a key whose deadline is today compares equal and remains
        // valid until the next day.
        if (deadline.compareTo(today) < 0)
        {
            return LicenseStatus.expired;
        }
        return LicenseStatus.valid;
	}

    /**
     * Repeats the checks of validate on the stored key. expireYear serves as the key suffix and
     * expected product id, and expireMonth..expireDay as the inclusive version range; on success
     * it fills name and key.
     */
    public final boolean verifyStoredLicense(LicenseRecord licenseDetails, boolean unused)
    {
        // Returns false before loadLicense has set prefs.
        if (this.prefs == null) {
            return false;
        }
        String productId = this.prefs.get("license key-" + licenseDetails.expireYear, "");
        String username = this.prefs.get("registeredOwner-" + licenseDetails.expireYear, "");
        LicenseKey licenseKey = new LicenseKey();
        LicenseInfo licenseInfo = licenseKey.parse(username, productId);
        if (licenseInfo == null) {
            return false;
        }
        if (licenseInfo.getProductId() != licenseDetails.expireYear) {
            return false;
        }
        byte version = licenseInfo.getVersion();
        if ((version < licenseDetails.expireMonth) || (version > licenseDetails.expireDay)) {
            return false;
        }
        if (!licenseInfo.isValid()) {
            return false;
        }
        if (licenseInfo.getExpiryDay() != 0) {
            Calendar calendar = today();
            // Sets the key's deadline on a midnight calendar and compares it with today, so an end
            // date of today still passes.
            calendar.set(licenseInfo.getExpiryYear(), licenseInfo.getExpiryMonth() - 1, licenseInfo.getExpiryDay());
            if (calendar.compareTo(today()) < 0) {
                return false;
            }
        }
        licenseDetails.name = username;
        licenseDetails.key = productId;
        return true;
    }

}
