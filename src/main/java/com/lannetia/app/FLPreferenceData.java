package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.prefs.Preferences;

import com.lorrerel.NamedItem;

import unnamed.PaletteModel;
import unnamed.PreferenceControl;
import unnamed.PreferenceStore;
import unnamed.SpinnerMode;

/**
 * The program's preferences. Each is kept as text under its name in the user preferences node
 * of this package, read as a typed value (Boolean, Double, Integer, a choice, text), and tells its
 * listeners of changes with that typed value.
 */
public enum FLPreferenceData implements PreferenceStore
{
	/**
	 * Values are stored under the constant's name(), not the label key, so renaming a constant
	 * leaves its stored value behind.
	 */
	MakeBackupOnSave("fl.pref.make.backup.on.save", "true", Boolean::valueOf),
	AutoUpdateEnabled("fl.pref.auto.update.enabled", "true", Boolean::valueOf),
	/** When the program last looked for an update (DateItem's date text). */
	AutoUpdateSchedule("fl.pref.auto.update.schedule", "", s -> s),
	AnimationSpeed("fl.pref.animation.speed", "1.0", Double::valueOf),
	AdaptiveAnimation("fl.pref.adaptive.animation", "true", Boolean::valueOf),
	AdaptiveSpeed("fl.pref.adaptive.speed", "0.5", Double::valueOf),
	/**
	 * Stored as the choice's name; text that matches no choice reads as null, and typedValue then
	 * falls back to the default.
	 */
	Animation_Style("fl.pref.animation.style", AnimationStyle.FixedTime.getName(), s -> choice(AnimationStyle.values(), s)),
	AutoeditNewEntityTitles("fl.pref.autoedit.new.entity.titles", "true", Boolean::valueOf),
	DisableControlAltShortcuts("fl.pref.disable.control.alt.shortcuts", "false", Boolean::valueOf),
	/**
	 * The default is computed once, when the enum is initialised, from user.home.
	 */
	DomainDefaultPath("fl.pref.domain.default.path", new File(System.getProperty("user.home"), "LanneTia").getPath(), s -> s),
	EdgeColors("fl.pref.edge.colors", PaletteModel.RED_GRAY_BLACK.getName(), s -> choice(PaletteModel.values(), s)),
	SpinnerDisplay("fl.pref.spinner.display", SpinnerMode.SYMBOL.getName(), s -> choice(SpinnerMode.values(), s)),
	/**
	 * Text such as "abc" makes Integer.valueOf throw; typedValue then falls back to 100.
	 */
	UndoLevel("fl.pref.undo.level", "100", Integer::valueOf);

	private final String labelKey;
	private final String defaultValue;
	private final Function<String, Object> parser;
	/**
	 * Copy-on-write lets putValue iterate while a listener adds or removes listeners during the
	 * event.
	 */
	private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<>();
	private PreferenceControl control;

	FLPreferenceData(final String labelKey, final String defaultValue, final Function<String, Object> parser)
	{
		this.labelKey = labelKey;
		this.defaultValue = defaultValue;
		this.parser = parser;
	}

	/**
	 * Exact, case-sensitive match on the name; null when nothing matches.
	 */
	private static Object choice(final NamedItem[] items, final String name)
	{
		for (final NamedItem item : items) {
			if (item.getName().equals(name)) return item;
		}
		return null;
	}

	private static Preferences node()
	{
		return Preferences.userNodeForPackage(FLPreferenceData.class);
	}

	/**
	 * The stored text, or the default when none is stored.
	 */
	public final String getValue()
	{
		return node().get(name(), this.defaultValue);
	}

	/**
	 * The stored text read as this preference's type; the default's value when it does not read.
	 */
	public final Object typedValue()
	{
		Object value;
		try {
			// A parse exception and a null result both lead to the default, and the default is
			// parsed with no catch, so it must parse.
			value = this.parser.apply(getValue());
		}
		catch (final RuntimeException e) {
			value = null;
		}
		return value != null ? value : this.parser.apply(this.defaultValue);
	}

	/**
	 * Adds a listener; with notifyNow it hears the current value at once.
	 */
	public final void addListener(final PropertyChangeListener listener, final boolean notifyNow)
	{
		this.listeners.add(listener);
		// This first event has null as its old value.
		if (notifyNow) listener.propertyChange(new PropertyChangeEvent(this, name(), null, typedValue()));
	}

	public final void removeListener(final PropertyChangeListener listener)
	{
		this.listeners.remove(listener);
	}

	// PreferenceStore

	/**
	 * The label that a preference control shows.
	 */
	@Override
	public final String getPrefix()
	{
		return FLRes.INSTANCE.getString(this.labelKey);
	}

	/**
	 * Stores the text.
	 */
	@Override
	public final void setPrefix(final String value)
	{
		// Only stores the text; listeners hear nothing until putValue is called.
		node().put(name(), value);
	}

	@Override
	public final String getKey()
	{
		return getValue();
	}

	@Override
	public final String getDefaultKey()
	{
		return this.defaultValue;
	}

	/**
	 * Tells the listeners of a change from oldValue to newValue.
	 */
	@Override
	public final void putValue(final Object oldValue, final Object newValue)
	{
		final PropertyChangeEvent event = new PropertyChangeEvent(this, name(), oldValue, newValue);
		for (final PropertyChangeListener listener : this.listeners) {
			listener.propertyChange(event);
		}
	}

	@Override
	public final void register(final PreferenceControl control)
	{
		this.control = control;
	}

	@Override
	public final PreferenceControl getControl()
	{
		return this.control;
	}

	@Override
	public final void addListener(final PropertyChangeListener listener)
	{
		addListener(listener, false);
	}
}
