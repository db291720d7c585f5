/*
 * Offers one shared window of check boxes for the diagram search options, and moves the full set
 * of search flags to and from Preferences. show creates the window on first use and opens it when
 * hidden. buildContent adds one check box per diagram option, ticked when its key is present in
 * the options and wired to a SearchOptionListener. saveSearchOptions and loadSearchOptions keep
 * each flag as a boolean under its name, and an option counts as on when its key is present.
 */
package com.lannetia.app;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;

import com.lorrerel.NamedItem;
import unnamed.AppWindow;
import unnamed.EventHandler;
import unnamed.SearchOptions;
import unnamed.SearchOption;

/**
 * Dialog for the search options.
 */
public final class SearchDialog extends AppWindow {

    private SearchDialog(SearchOptions searchOptions) {
        super(15, searchOptions);
    }

    /**
     * Open/show the singleton instance. Create it if necessary.
     */
    public static SearchDialog show(SearchOptions searchOptions, String title) {
        // Options passed on later calls are not used, since the instance is built only once.
        if (instance == null) {
            instance = new SearchDialog(searchOptions);
        }

        // The title takes effect only when the window is opened here; a call while it is visible
        // leaves the title unchanged.
        if (!instance.isVisible()) {
            instance.open(title);
        }

        return (SearchDialog) instance;
    }

    /**
     * Told of the options each time a check box changes them.
     */
    private EventHandler listener;

    public final EventHandler getListener() {
        return listener;
    }

    public final void setListener(EventHandler listener) {
        this.listener = listener;
    }

    /**
     * Initialize the dialog contents.
     */
    @Override
    protected final boolean buildContent() {
        // Only whether the key is present matters here; any non-null value ticks the box.
        final String SEARCHNODELABELS = DiagramSearchOption.SEARCH_LABELS.getLabelKey();
        JCheckBox searchNodeLabelsCheckBox = new JCheckBox(FLRes.INSTANCE.getString(SEARCHNODELABELS));
        searchNodeLabelsCheckBox.addActionListener(new SearchOptionListener(this, DiagramSearchOption.SEARCH_LABELS));
        if (searchOptions.get(SEARCHNODELABELS) != null) {
            searchNodeLabelsCheckBox.setSelected(true);
        }
        addControl(searchNodeLabelsCheckBox);

        final String SEARCHANNOTATIONS = DiagramSearchOption.SEARCH_ANNOTATIONS.getLabelKey();
        JCheckBox searchAnnotationsCheckBox = new JCheckBox(FLRes.INSTANCE.getString(SEARCHANNOTATIONS));
        searchAnnotationsCheckBox.addActionListener(new SearchOptionListener(this, DiagramSearchOption.SEARCH_ANNOTATIONS));
        if (searchOptions.get(SEARCHANNOTATIONS) != null) {
            searchAnnotationsCheckBox.setSelected(true);
        }
        addControl(searchAnnotationsCheckBox);

        final String SELECTCOLLAPSED = DiagramSearchOption.SELECT_COLLAPSED_GROUPS.getLabelKey();
        JCheckBox selectCollapsedCheckBox = new JCheckBox(FLRes.INSTANCE.getString(SELECTCOLLAPSED));
        selectCollapsedCheckBox.addActionListener(new SearchOptionListener(this, DiagramSearchOption.SELECT_COLLAPSED_GROUPS));
        if (searchOptions.get(SELECTCOLLAPSED) != null) {
            selectCollapsedCheckBox.setSelected(true);
        }
        addControl(selectCollapsedCheckBox);

        final String ZOOMINTOVIEW = DiagramSearchOption.ZOOM_TO_SHOW_ALL.getLabelKey();
        JCheckBox zoomTransformCheckBox = new JCheckBox(FLRes.INSTANCE.getString(ZOOMINTOVIEW));
        zoomTransformCheckBox.addActionListener(new SearchOptionListener(this, DiagramSearchOption.ZOOM_TO_SHOW_ALL));
        if (searchOptions.get(ZOOMINTOVIEW) != null) {
            zoomTransformCheckBox.setSelected(true);
        }
        addControl(zoomTransformCheckBox);

        return true;
    }

    private static void storeFlag(Preferences prefs, SearchOptions options, NamedItem flag) {
        String key = flag.getName();
        // Stores true when the key is present and false when it is absent, so every listed flag is
        // written on each save.
        prefs.putBoolean(key, options.get(key) != null);
    }

    public static void saveSearchOptions(Preferences prefs, SearchOptions options) {
        storeFlag(prefs, options, SearchOption.LIVE_SEARCH);
        storeFlag(prefs, options, SearchOption.CASE_SENSITIVE);
        storeFlag(prefs, options, SearchOption.WHOLE_WORDS_ONLY);
        storeFlag(prefs, options, SearchOption.REGULAR_EXPRESSION);

        storeFlag(prefs, options, DiagramSearchOption.SEARCH_LABELS);
        storeFlag(prefs, options, DiagramSearchOption.SEARCH_ANNOTATIONS);
        
        storeFlag(prefs, options, DiagramSearchOption.SELECT_COLLAPSED_GROUPS);
        storeFlag(prefs, options, DiagramSearchOption.ZOOM_TO_SHOW_ALL);

        // sync pushes the writes to the backing store; if it fails, the exception is caught and
        // saving returns without error.
        try {
            prefs.sync();
        } catch (BackingStoreException e) {
        }
    }

    /**
     * Puts the flag under its name only when the stored boolean is true, or the default is true
     * and nothing is stored; a false result leaves the key absent.
     */
    private static void loadFlag(Preferences prefs, SearchOptions options, NamedItem flag, boolean defaultValue) {
        String key = flag.getName();
        if (prefs.getBoolean(key, defaultValue)) {
            options.put(key, flag);
        }
    }

    public static SearchOptions loadSearchOptions(Preferences prefs) {
        // With nothing stored, the defaults turn on three options: search labels, search
        // annotations and zoom to show all.
        SearchOptions options = new SearchOptions();

        loadFlag(prefs, options, SearchOption.LIVE_SEARCH, false);
        loadFlag(prefs, options, SearchOption.CASE_SENSITIVE, false);
        loadFlag(prefs, options, SearchOption.WHOLE_WORDS_ONLY, false);
        loadFlag(prefs, options, SearchOption.REGULAR_EXPRESSION, false);

        loadFlag(prefs, options, DiagramSearchOption.SEARCH_LABELS, true);
        loadFlag(prefs, options, DiagramSearchOption.SEARCH_ANNOTATIONS, true);

        loadFlag(prefs, options, DiagramSearchOption.SELECT_COLLAPSED_GROUPS, false);
        loadFlag(prefs, options, DiagramSearchOption.ZOOM_TO_SHOW_ALL, true);

        return options;
    }
}
