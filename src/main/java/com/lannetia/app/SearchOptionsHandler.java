/*
 * Receives changed search options, makes them the application's current options, and then writes
 * that stored value to the application's preferences through SearchDialog.saveSearchOptions.
 */
package com.lannetia.app;

import unnamed.EventHandler;
import unnamed.SearchOptions;

class SearchOptionsHandler implements EventHandler {
    private FLApplication application;

    SearchOptionsHandler(FLApplication application) {
       this.application = application;
    }

    @Override
    public final void handle(SearchOptions theSearchOptions) {
       this.application.searchOptions = theSearchOptions;
       SearchDialog.saveSearchOptions(this.application.getPreferences(), this.application.searchOptions);
    }
 }
