package com.lannetia.app;

import java.util.prefs.Preferences;

import unnamed.Bias;
import unnamed.Orientation;
import unnamed.PaletteModel;
import unnamed.SpinnerMode;

/**
 * The program-wide settings that FLApplication.getSettings hands out, to scripts and to the
 * preference listeners. Values kept in FLPreferenceData are read and written there, and a change
 * reaches that preference's listeners; the rest live as plain entries of the same preferences
 * node. The defaults for new documents (orientation and bias) are static, like the
 * DocumentPreference they are kept in.
 */
public final class AppSettings
{
	/** Keys of the proxy entries in the preferences node. */
	public static final String USE_PROXY_SERVER = "proxy.use";
	/**
	 * The proxy entries have no FLPreferenceData entry, so changing them reaches no preference
	 * listeners.
	 */
	public static final String PROXY_SERVER = "proxy.server";
	public static final String PROXY_PORT = "proxy.port";

	/** Size of the recent lists when none is stored, as RecentFilesMenu and RunScriptMenu read it. */
	private static final int DEFAULT_RECENT_MAX = 4;

	/**
	 * Used only by the setters that push a value to the open documents. The preference getters and
	 * setters never touch it.
	 */
	private final FLApplication application;

	AppSettings(final FLApplication application)
	{
		this.application = application;
	}

	/**
	 * This is the node DocumentPreference also uses, so the plain entries sit beside the stored
	 * document defaults.
	 */
	private static Preferences node()
	{
		return Preferences.userNodeForPackage(FLPreferenceData.class);
	}

	/**
	 * Stores the new value's text and tells the preference's listeners, as the preferences
	 * dialog does.
	 */
	private static void change(final FLPreferenceData preference, final Object value, final String text)
	{
		// Read before setPrefix replaces the stored text, so the listeners are given the value as
		// it stood.
		final Object oldValue = preference.typedValue();
		preference.setPrefix(text);
		preference.putValue(oldValue, value);
	}

	// Defaults for new documents

	public static Orientation getOrientation()
	{
		// The cast holds because DEFAULT_ORIENTATION parses only through Orientation.fromKey.
		return (Orientation) DocumentPreference.DEFAULT_ORIENTATION.getValue();
	}

	public static void setOrientation(final Orientation orientation)
	{
		// Null is not accepted: DocumentPreference.setValue calls getKey on it.
		DocumentPreference.DEFAULT_ORIENTATION.setValue(orientation);
	}

	public static Bias getBias()
	{
		return (Bias) DocumentPreference.DEFAULT_BIAS.getValue();
	}

	public static void setBias(final Bias bias)
	{
		DocumentPreference.DEFAULT_BIAS.setValue(bias);
	}

	// Animation

	public double getAnimationSpeed()
	{
		// Unboxing assumes this preference's typedValue is a Double. Any other type throws
		// ClassCastException here.
		return ((Double) FLPreferenceData.AnimationSpeed.typedValue()).doubleValue();
	}

	public void setAnimationSpeed(final double value)
	{
		// The text form is what gets stored; for example 1.5 is kept as "1.5".
		change(FLPreferenceData.AnimationSpeed, Double.valueOf(value), Double.toString(value));
	}

	public double getAdaptiveSpeed()
	{
		return ((Double) FLPreferenceData.AdaptiveSpeed.typedValue()).doubleValue();
	}

	public void setAdaptiveSpeed(final double value)
	{
		change(FLPreferenceData.AdaptiveSpeed, Double.valueOf(value), Double.toString(value));
	}

	public boolean isAdaptiveAnimation()
	{
		return ((Boolean) FLPreferenceData.AdaptiveAnimation.typedValue()).booleanValue();
	}

	public void setAdaptiveAnimation(final boolean adaptive)
	{
		change(FLPreferenceData.AdaptiveAnimation, Boolean.valueOf(adaptive), Boolean.toString(adaptive));
	}

	public AnimationStyle getAnimationStyle()
	{
		return (AnimationStyle) FLPreferenceData.Animation_Style.typedValue();
	}

	public void setAnimationStyle(final AnimationStyle animationStyle)
	{
		// The name becomes the stored text, so animationStyle must not be null.
		change(FLPreferenceData.Animation_Style, animationStyle, animationStyle.getName());
	}

	// Display

	public PaletteModel getEdgeColors()
	{
		return (PaletteModel) FLPreferenceData.EdgeColors.typedValue();
	}

	public void setEdgeColors(final PaletteModel edgeColors)
	{
		// edgeColors must not be null, because its name is the stored text.
		change(FLPreferenceData.EdgeColors, edgeColors, edgeColors.getName());
	}

	/**
	 * Makes the open documents draw with this palette (the EdgeColors preference calls it).
	 */
	public void setPaletteModel(final PaletteModel paletteModel)
	{
		// Unlike setEdgeColors, this changes no preference and only hands the palette to the
		// application.
		this.application.setPaletteModel(paletteModel);
	}

	public SpinnerMode getSpinnerDisplay()
	{
		return (SpinnerMode) FLPreferenceData.SpinnerDisplay.typedValue();
	}

	public void setSpinnerDisplay(final SpinnerMode spinnerDisplay)
	{
		change(FLPreferenceData.SpinnerDisplay, spinnerDisplay, spinnerDisplay.getName());
	}

	/**
	 * Makes the open documents show spinners this way (the SpinnerDisplay preference calls it).
	 */
	public void setSpinnerMode(final SpinnerMode spinnerMode)
	{
		this.application.setSpinnerMode(spinnerMode);
	}

	// Editing

	public int getUndoLevels()
	{
		return ((Integer) FLPreferenceData.UndoLevel.typedValue()).intValue();
	}

	public void setUndoLevels(final int undoLevels)
	{
		// There is no range check: zero or a negative count is stored exactly as given.
		change(FLPreferenceData.UndoLevel, Integer.valueOf(undoLevels), Integer.toString(undoLevels));
	}

	public boolean isAutoBackupOnSave()
	{
		return ((Boolean) FLPreferenceData.MakeBackupOnSave.typedValue()).booleanValue();
	}

	public void setAutoBackupOnSave(final boolean autoBackup)
	{
		change(FLPreferenceData.MakeBackupOnSave, Boolean.valueOf(autoBackup), Boolean.toString(autoBackup));
	}

	public boolean isAutoEditNewEntityTitles()
	{
		return ((Boolean) FLPreferenceData.AutoeditNewEntityTitles.typedValue()).booleanValue();
	}

	public void setAutoEditNewEntityTitles(final boolean autoEdit)
	{
		change(FLPreferenceData.AutoeditNewEntityTitles, Boolean.valueOf(autoEdit), Boolean.toString(autoEdit));
	}

	/**
	 * Takes over a new AutoeditNewEntityTitles value (its listener calls this): the application's
	 * flag that makes a new entity's title open for editing once the layout is done.
	 */
	public void applyAutoEditNewEntityTitles(final boolean autoEdit)
	{
		// This writes no preference. Use setAutoEditNewEntityTitles to store the choice.
		this.application.setAutoEditNewEntityTitles(autoEdit);
	}

	public boolean canDisableControlAltShortcuts()
	{
		return ((Boolean) FLPreferenceData.DisableControlAltShortcuts.typedValue()).booleanValue();
	}

	public void setCanDisableControlAltShortcuts(final boolean canDisable)
	{
		change(FLPreferenceData.DisableControlAltShortcuts, Boolean.valueOf(canDisable), Boolean.toString(canDisable));
	}

	// Updates and network

	public boolean isCheckForUpdates()
	{
		return ((Boolean) FLPreferenceData.AutoUpdateEnabled.typedValue()).booleanValue();
	}

	public void setCheckForUpdates(final boolean checkForUpdates)
	{
		change(FLPreferenceData.AutoUpdateEnabled, Boolean.valueOf(checkForUpdates), Boolean.toString(checkForUpdates));
	}

	public boolean isUseProxyServer()
	{
		// Returns false when the entry has never been written.
		return node().getBoolean(USE_PROXY_SERVER, false);
	}

	public void setUseProxyServer(final boolean useProxyServer)
	{
		node().putBoolean(USE_PROXY_SERVER, useProxyServer);
	}

	public String getProxyServer()
	{
		return node().get(PROXY_SERVER, "");
	}

	public void setProxyServer(final String server)
	{
		// Null is stored as the empty string, because Preferences.put rejects a null value.
		node().put(PROXY_SERVER, server != null ? server : "");
	}

	public int getProxyPort()
	{
		// Returns 80 when nothing is stored, and also when the stored text is not an integer.
		return node().getInt(PROXY_PORT, 80);
	}

	public void setProxyPort(final int port)
	{
		node().putInt(PROXY_PORT, port);
	}

	// Recent lists: the same entries the recent menus read ("recentfiles.max" and
	// "recent<token>.max" of the script menus)

	public int getMaxRecentDocuments()
	{
		// Each list falls back to DEFAULT_RECENT_MAX (4) on its own when its key is absent.
		return node().getInt("recentfiles.max", DEFAULT_RECENT_MAX);
	}

	public void setMaxRecentDocuments(final int max)
	{
		node().putInt("recentfiles.max", max);
	}

	public int getMaxRecentScripts()
	{
		// runscript, importscript and exportscript are the tokens of the three script menus'
		// "recent<token>.max" keys.
		return node().getInt("recentrunscript.max", DEFAULT_RECENT_MAX);
	}

	public void setMaxRecentScripts(final int max)
	{
		node().putInt("recentrunscript.max", max);
	}

	public int getMaxRecentImporters()
	{
		return node().getInt("recentimportscript.max", DEFAULT_RECENT_MAX);
	}

	public void setMaxRecentImporters(final int max)
	{
		node().putInt("recentimportscript.max", max);
	}

	public int getMaxRecentExporters()
	{
		return node().getInt("recentexportscript.max", DEFAULT_RECENT_MAX);
	}

	public void setMaxRecentExporters(final int max)
	{
		node().putInt("recentexportscript.max", max);
	}
}
