/*
 * Builds all the preference pages once, in the constructor, and reuses them for every showing. The
 * menu action and the IconTreePanel are both created lazily. The first showPreferences call
 * creates the panel, registers it with PreferencesPanel and makes its pages visible. Every call
 * then passes the same pages and a fresh renderer to PreferencesPanel.show.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.lorrerel.app.AppRes;
import com.lorrerel.ui.FormPanel;
import com.lorrerel.ui.MenuAction;

import unnamed.CheckBoxItem;
import unnamed.ChoicePreferenceControl;
import unnamed.ComponentTreeNode;
import unnamed.IntegerField;
import unnamed.LeafTreeNode;
import unnamed.NumberPreferenceControl;
import unnamed.PaletteModel;
import unnamed.PreferencesPanel;
import unnamed.SpinnerMode;
import unnamed.TextPreferenceControl;

/**
 * Builds the preferences window (on first use) and the command that opens it. Its pages hold a
 * control for each FLPreferenceData; a change takes effect as it is made.
 */
public final class PreferencesHelper
{
	/**
	 * Null until getPreferencesAction is first called; later calls return the same action.
	 */
	private Action preferencesAction;
	/**
	 * Null until the first showPreferences call; the panel is then created and registered once.
	 */
	private IconTreePanel panel;
	/**
	 * Built in the constructor and shared by every showing, so the controls on them last as long
	 * as this helper.
	 */
	private ComponentTreeNode[] pages;

	public PreferencesHelper()
	{
		// The controls exist from the start: the update checker reports each new schedule to the
		// schedule's control.
		this.pages = createPages();
	}

	public final Action getPreferencesAction()
	{
		if (this.preferencesAction == null) {
			this.preferencesAction = new MenuAction("app.menu.preferences", AppRes.instance) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(final ActionEvent e)
				{
					showPreferences();
				}
			};
		}
		return this.preferencesAction;
	}

	/**
	 * The panel is created, set as the PreferencesPanel instance and given visible pages only
	 * once. Each later call shows the same pages again.
	 */
	final void showPreferences()
	{
		if (this.panel == null) {
			this.panel = new IconTreePanel();
			PreferencesPanel.setInstance(this.panel);
			this.panel.setPagesVisible(true);
		}
		PreferencesPanel.show(this.pages, this.panel.createRenderer());
	}

	/**
	 * The content sits at NORTH in a BorderLayout holder, so it keeps its preferred height instead
	 * of stretching to the page's full height. The title text and the icon both come from FLRes.
	 */
	private static ComponentTreeNode page(final String titleKey, final String iconName, final JComponent content)
	{
		final JPanel holder = new JPanel(new java.awt.BorderLayout());
		holder.add(content, java.awt.BorderLayout.NORTH);
		return new LeafTreeNode(FLRes.INSTANCE.getString(titleKey), FLRes.INSTANCE.getIcon(iconName), holder);
	}

	/**
	 * The row's label is the preference's prefix followed by a colon.
	 */
	private static void addRow(final FormPanel form, final FLPreferenceData preference, final JComponent control)
	{
		form.addLabeledRow(preference.getPrefix() + ":", control);
	}

	private static ComponentTreeNode[] createPages()
	{
		final FormPanel general = new FormPanel();
		// Check box rows put an empty JPanel in the label cell, unlike the rows added through
		// addRow.
		general.addRow(new JPanel(), new CheckBoxItem(FLPreferenceData.MakeBackupOnSave).getComponent());
		general.addRow(new JPanel(), new CheckBoxItem(FLPreferenceData.AutoeditNewEntityTitles).getComponent());
		general.addRow(new JPanel(), new CheckBoxItem(FLPreferenceData.DisableControlAltShortcuts).getComponent());
		addRow(general, FLPreferenceData.UndoLevel, new IntegerField(FLPreferenceData.UndoLevel, 4).getComponent());
		addRow(general, FLPreferenceData.DomainDefaultPath, new TextPreferenceControl(FLPreferenceData.DomainDefaultPath, 30).getComponent());

		final FormPanel display = new FormPanel();
		addRow(display, FLPreferenceData.EdgeColors, new ChoicePreferenceControl(FLPreferenceData.EdgeColors, PaletteModel.values()).getComponent());
		addRow(display, FLPreferenceData.SpinnerDisplay, new ChoicePreferenceControl(FLPreferenceData.SpinnerDisplay, SpinnerMode.values()).getComponent());

		final FormPanel animation = new FormPanel();
		addRow(animation, FLPreferenceData.Animation_Style, new ChoicePreferenceControl(FLPreferenceData.Animation_Style, AnimationStyle.values()).getComponent());
		addRow(animation, FLPreferenceData.AnimationSpeed, new NumberPreferenceControl(FLPreferenceData.AnimationSpeed, 0.0, 4.0, 2, 200, 4).getComponent());
		animation.addRow(new JPanel(), new CheckBoxItem(FLPreferenceData.AdaptiveAnimation).getComponent());
		addRow(animation, FLPreferenceData.AdaptiveSpeed, new NumberPreferenceControl(FLPreferenceData.AdaptiveSpeed, 4,
			FLRes.INSTANCE.getString("fl.pref.slow"), FLRes.INSTANCE.getString("fl.pref.fast")).getComponent());

		// The pages are passed to PreferencesPanel.show in this array order: general, display,
		// animation, updates. The updates page holds one AutoUpdatePanel, which is created here
		// and reused by every showing.
		return new ComponentTreeNode[] {
			page("fl.pref.page.general", "PrefsGeneral-32.png", general),
			page("fl.pref.page.display", "PrefsDisplay-32.png", display),
			page("fl.pref.page.animation", "PrefsAnimation-32.png", animation),
			page("fl.pref.page.updates", "PrefsUpdates-32.png", new AutoUpdatePanel()),
		};
	}
}
