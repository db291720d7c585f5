/*
 * Builds a document window's File menu on top of the base menu. Two actions are inserted at fixed
 * positions, then Import and Export submenus are appended, each ending in a script-driven entry,
 * with Print last. Every action comes from the window's FileActions, so populate needs a
 * DocumentWindow that is also a DocumentHolder.
 */
package com.lannetia.app;

import com.lorrerel.app.DocumentWindow;
import com.lorrerel.app.FileMenu;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ActionMenu;
import com.lannetia.app.scripting.RunScriptMenu;

import javax.swing.JMenu;

/**
 * File menu that adds open-path, new document from selection, import, export and print to the base
 * menu.
 */
class FLFileMenu extends FileMenu {
    private FLApplication application;

    public FLFileMenu(FLApplication application, DocumentHolder theDocumentWindow) {
       super(theDocumentWindow);
       this.application = application;
    }

    @Override
    public final void populate(DocumentWindow theDocumentWindow) {
       super.populate(theDocumentWindow);
       // Throws ClassCastException for any window that is not a DocumentHolder.
       DocumentHolder documentHolder = (DocumentHolder)theDocumentWindow;
       FileActions mc = documentHolder.getFileActions();
       // The open-path action goes at firstRecentIndex and "new document from selection" at index 1.
       // Changing the base menu layout moves both.
       this.insert(mc.getOpenPathAction(), firstRecentIndex);
       // This runs after the first insert, so it pushes the open-path item down one slot whenever
       // firstRecentIndex is 1 or more; with firstRecentIndex 4, open-path ends at index 5.
       this.insert(mc.getNewDocumentFromSelectionAction(), 1);
       this.addSeparator();
       JMenu menuImport = new ActionMenu(new ActionDescriptor("fl.menu.import", FLRes.INSTANCE));
       menuImport.add(mc.getImportAction());
       menuImport.addSeparator();
       // The import script entry passes false to FunctionCallParametersForAskFile and no settings
       // name, while the export entry passes true and "exportSettings".
       menuImport.add(new RunScriptMenu("fl.menu.import.via.script", "importscript", "importDocument", new RunScriptMenu.FunctionCallParametersForAskFile(false), "importItemLabel", null));
       this.add(menuImport);
       JMenu menuExport = new ActionMenu(new ActionDescriptor("fl.menu.export", FLRes.INSTANCE));
       menuExport.add(mc.getExportAction());

       menuExport.add(mc.getSecondExportAction());
       menuExport.add(mc.getThirdExportAction());
       menuExport.add(mc.getFourthExportAction());

       // The separators group the exports: four diagram formats, then OPML, the two notes formats,
       // the two project formats, and finally the script entry.
       menuExport.addSeparator();
       menuExport.add(mc.getFifthExportAction());

       menuExport.addSeparator();
       menuExport.add(mc.getSixthExportAction());
       menuExport.add(mc.getSeventhExportAction());

       menuExport.addSeparator();
       menuExport.add(mc.getEighthExportAction());
       menuExport.add(mc.getNinthExportAction());

       menuExport.addSeparator();
       menuExport.add(new RunScriptMenu("fl.menu.export.via.script", "exportscript", "exportDocument", new RunScriptMenu.FunctionCallParametersForAskFile(true), "exportItemLabel", "exportSettings"));
       this.add(menuExport);
       this.addSeparator();
       this.add(mc.getPrintAction());
    }
 }
