/*
 * Builds the Help menu's actions by copying the base menu's actions into a list and inserting five
 * entries ahead of them. In order, these are registration, a Documentation submenu of four bundled
 * documents, license, credits and website. The base actions follow from index 5 on and keep their
 * own order.
 */
package com.lannetia.app;

import com.lorrerel.app.HelpMenu;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.MetaAction;

import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;

class FLHelpMenu extends HelpMenu {
    final FLApplication application;

    FLHelpMenu(FLApplication application, String title) {
       super(title);
       this.application = application;
    }

    @Override
    public final Action[] buildActions() {
       FLRes res = FLRes.INSTANCE;
       Action[] actions = super.buildActions();
       List<Action> items = new LinkedList<Action>();

       // The copy goes into a list because the array from the base menu has a fixed size and
       // cannot take the inserts below.
       for (Action action : actions) {
          items.add(action);
       }

       // The adds at indices 0 to 4 run in sequence, and each lands after the one before it;
       // changing an index or the order reshuffles the menu.
       items.add(0, new RegistrationAction(this, new ActionDescriptor("fl.registration", FLRes.INSTANCE)));
       List<Action> documentationActionList = new LinkedList<Action>();
       documentationActionList.add(new OpenBundledDocumentAction(this.application, new ActionDescriptor("fl.menu.view.users.guide", res), "fl.users.guide"));
       documentationActionList.add(new OpenBundledDocumentAction(this.application, new ActionDescriptor("fl.menu.view.welcome.to.flying.logic", res), "fl.welcome.to.flying.logic"));
       documentationActionList.add(new OpenBundledDocumentAction(this.application, new ActionDescriptor("fl.menu.view.thinking.with.flying.logic", res), "fl.thinking.with.flying.logic"));
       documentationActionList.add(new OpenBundledDocumentAction(this.application, new ActionDescriptor("fl.menu.view.scripting.guide", res), "fl.scripting.guide"));
       MetaAction documentationMenu = new MetaAction("ACTIONRES", new ActionDescriptor("fl.menu.documentation", res));
       // The list still returns all four actions even though the array passed holds three, since
       // toArray allocates a larger array when the one given is too small.
       documentationMenu.putValue("SUBACTIONS", documentationActionList.toArray(new Action[3]));
       items.add(1, documentationMenu);
       items.add(2, new ShowLicenseAction(this, new ActionDescriptor("fl.menu.view.license", res)));
       items.add(3, new ShowCreditsAction(this, new ActionDescriptor("fl.menu.view.credits", FLRes.INSTANCE)));
       items.add(4, new VisitWebsiteAction(this, new ActionDescriptor("fl.menu.visit.website", res), res));
       return items.toArray(new Action[items.size()]);
    }
 }
