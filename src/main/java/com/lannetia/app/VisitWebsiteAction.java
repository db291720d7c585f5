/*
 * Help menu action that reads the website address from its resources, under
 * fl.menu.visit.website.url, at each click. It asks the platform layer to open that address in a
 * browser.
 */
package com.lannetia.app;

import com.lorrerel.FLResources;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.MenuAction;

import java.awt.event.ActionEvent;

class VisitWebsiteAction extends MenuAction {
    private FLResources resources;

    VisitWebsiteAction(FLHelpMenu menu, ActionDescriptor descriptor, FLResources resources) {
       super(descriptor);
       this.resources = resources;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
       ApplicationPlatform.getInstance().browseUrl(this.resources.getString("fl.menu.visit.website.url"));
    }
 }
