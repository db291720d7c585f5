/*
 * Builds the menu and toolbar actions of one document window on first request and caches each in
 * its own field, so later calls return the same object. The actions are constructed with this
 * frame and reach host, document or controller through it when fired. Several getters also
 * register observers with NotificationCenter against the document or the sidebar, and keep most of
 * them in listeners. The domain visibility menu mirrors the document's domain list and is rebuilt
 * or relabeled by refreshDomainVisibility. The inspector actions come from a comma-separated
 * resource list, and getInspectorMap pairs them with sidebar panels only once getInspectorActions
 * has filled the arrays.
 */
package com.lannetia.app;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.ParameterizedAction;
import com.lorrerel.ui.ToggleAction;
import com.lannetia.logicgraph.entityclass.DomainRecord;
import com.lannetia.logicgraph.entityclass.EntityDomains;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JToggleButton;

import unnamed.ColorSwatchIcon;
import unnamed.DateRangeShape;
import unnamed.DomainTreeController;
import unnamed.InspectorRow;
import unnamed.NotificationCenter;
import unnamed.Observer;

/**
 * Creates and caches the menu and toolbar actions of a document window.
 */
public final
class MainFrame {
    /**
     * Window the actions work on; the document is read from it once in the constructor, while
     * undo, redo, the sidebar and the inspector panel mapping are fetched from it each time they
     * are needed.
     */
    final DocumentHolder host;
    /**
     * The same window as host, under the name the actions read it by.
     */
    final DocumentHolder application;
    /**
     * Document of host, fixed at construction; every NotificationCenter observer this class
     * registers, except the inspector one tied to the sidebar, is registered against this object,
     * and the domain visibility menu reads its domain list from it.
     */
    final FLDocument document;
    /**
     * Controller the domain and class actions call when fired, for example duplicateSelectedDomain
     * and createClass(true).
     */
    final DomainTreeController controller;
    
    /**
     * Observers registered through addListener, registerHoistListener and getInspectorActions;
     * entries are only added here, never removed.
     */
    private java.util.ArrayList listeners = new java.util.ArrayList();
    

    /**
     * Shared by every frame and set once when the class loads, as is resources below.
     */
    static Edition edition = Edition.getInstance();
    
    static java.util.ResourceBundle resources = FLRes.getInstance().bundle;

    /**
     * Keeps the observer and subscribes it to two notifications posted for this frame's document.
     * Callers reach it only from inside a getter's first-creation branch, so each such observer is
     * registered once.
     */
    private void addListener(Observer o) {
        listeners.add(o);
        NotificationCenter.getInstance().addObserver(o, "SELECTION_STABILIZED", document, false);
        NotificationCenter.getInstance().addObserver(o, "DID_LAYOUT", document, false);
    }

    /**
     * Only stores its arguments and reads the document; no action is built here, each is created
     * by its getter on first request.
     */
    public MainFrame(final DocumentHolder host, final DomainTreeController controller) {
        
        (new JToggleButton.ToggleButtonModel()).addItemListener(new SidebarItemListener(this));

        this.host = host;
        this.application = host;
        this.controller = controller;
        // Read once; the field is not refreshed afterwards, so it keeps the object host returned
        // at this point.
        document = host.getDocument2();
    }

    
    private ToggleAction edgeWeightsMenu;
    /**
     * Lazy getter: the first call builds the toggle and later calls return that same object, so
     * every menu item or button built from it shares one selected state. No lock is taken. The
     * getters below follow the same pattern unless noted.
     */
    public final ToggleAction getEdgeWeightsMenu() {
        if (edgeWeightsMenu == null) {
            edgeWeightsMenu = new ToggleAction(new ActionDescriptor("fl.menu.edge.weights", FLRes.INSTANCE));
        }
        return edgeWeightsMenu;
    }

    
    private ToggleAction edgeAnnotationsMenu;
    public final ToggleAction getEdgeAnnotationsMenu() {
        if (edgeAnnotationsMenu == null) {
            edgeAnnotationsMenu = new ToggleAction(new ActionDescriptor("fl.menu.edge.annotations", FLRes.INSTANCE));
        }
        return edgeAnnotationsMenu;
    }
    
    
    private ToggleAction confidenceMenu;
    public final ToggleAction getConfidenceMenu() {
        if (confidenceMenu == null) {
            confidenceMenu = new ToggleAction(new ActionDescriptor("fl.menu.confidence", FLRes.INSTANCE));
        }
        return confidenceMenu;
    }
    
    
    private ToggleAction noteNumbersMenu;
    public final ToggleAction getNoteNumbersMenu() {
        if (noteNumbersMenu == null) {
            noteNumbersMenu = new ToggleAction(new ActionDescriptor("fl.menu.note.numbers", FLRes.INSTANCE));
        }
        return noteNumbersMenu;
    }
    
    
    private ToggleAction projectManagementMenu;
    public final ToggleAction getProjectManagementMenu() {
        if (projectManagementMenu == null) {
            projectManagementMenu = new ToggleAction(new ActionDescriptor("fl.menu.project.management", FLRes.INSTANCE));
        }
        return projectManagementMenu;
    }
    
    private ToggleAction incrementalLayoutMenu;
    public final ToggleAction getIncrementalLayoutMenu() {
        if (incrementalLayoutMenu == null) {
            incrementalLayoutMenu = new ToggleAction(new ActionDescriptor("fl.menu.incremental.layout", FLRes.INSTANCE));
            // Enabled explicitly at creation; the other toggles above are left as their
            // constructor made them.
            incrementalLayoutMenu.setEnabled(true);
        }
        return incrementalLayoutMenu;
    }

    
    private ToggleAction entityIdMenu;
    public final ToggleAction getEntityIdMenu() {
        if (entityIdMenu == null) {
            entityIdMenu = new ToggleAction(new ActionDescriptor("fl.menu.entity.id", FLRes.INSTANCE));
        }
        return entityIdMenu;
    }
    

    private ToggleAction addSuccessorMenu;
    public final ToggleAction getAddSuccessorMenu()  {
        if (addSuccessorMenu == null) {
            addSuccessorMenu = new ToggleAction(new ActionDescriptor("fl.menu.add.successor", FLRes.INSTANCE));
        }
        return addSuccessorMenu;
    }
    

    private Action newEntityAction;
    public final Action getNewEntityAction() {
        if (newEntityAction == null) {
            // When fired, the action reads the document's successor setting at that moment, not
            // the value at the time it was built.
            newEntityAction = new NewEntityAction(this, new ActionDescriptor("fl.menu.new.entity", FLRes.INSTANCE));
        }
        return newEntityAction;
    }

    private Action insertEntityAction;
    public final Action getInsertEntityAction() {
        if (insertEntityAction == null) {
            insertEntityAction = new InsertEntityAction(this, new ActionDescriptor("fl.menu.insert.entity", FLRes.INSTANCE));
            // Created disabled; this class never enables it, so it stays off until whoever holds
            // the action turns it on.
            insertEntityAction.setEnabled(false);
        }
        return insertEntityAction;
    }

    private Action resetConfidenceAction;
    final Action getResetConfidenceAction() {
        if (resetConfidenceAction == null) {
            resetConfidenceAction = new ResetConfidenceAction(this, new ActionDescriptor("fl.menu.reset.confidence", FLRes.INSTANCE));
        }
        return resetConfidenceAction;
    }

    private Action regenerateEntityIdsAction;
    final Action getRegenerateEntityIdsAction() {
        if (regenerateEntityIdsAction == null) {
            regenerateEntityIdsAction = new RegenerateEntityIdsAction(this, new ActionDescriptor("fl.menu.regenerate.entity.ids", FLRes.INSTANCE));
            regenerateEntityIdsAction.setEnabled(true);
        }
        return regenerateEntityIdsAction;
    }

    private Action manageCustomSymbolsAction;
    public final Action getManageCustomSymbolsAction() {
        if (manageCustomSymbolsAction == null) {
            manageCustomSymbolsAction = new ManageCustomSymbolsAction(this, new ActionDescriptor("fl.menu.manage.custom.symbols", FLRes.INSTANCE));
        }
        return manageCustomSymbolsAction;
    }

    private Action redactSelectionAction;
    final Action getRedactSelectionAction() {
        if (redactSelectionAction == null) {
            redactSelectionAction = new RedactSelectionAction(this, new ActionDescriptor("fl.menu.redact.selection", FLRes.INSTANCE));
            redactSelectionAction.setEnabled(true);
        }
        return redactSelectionAction;
    }

    private Action redactAllAction;
    final Action getRedactAllAction() {
        if (redactAllAction == null) {
            redactAllAction = new RedactAllAction(this, new ActionDescriptor("fl.menu.redact.all", FLRes.INSTANCE));
            redactAllAction.setEnabled(true);
        }
        return redactAllAction;
    }

    
    /**
     * Factory shared by the menu and toolbar getters below, so each gets its own object: enabling
     * or relabeling the menu item leaves the toolbar item unchanged.
     */
    private Action createNewDomainAction() {
        return new NewDomainAction(this, new ActionDescriptor("fl.menu.new.domain", FLRes.INSTANCE));
    };
    
    private Action newDomainItem;
    public final Action getNewDomainItem() {
        if (newDomainItem == null) {
            newDomainItem = createNewDomainAction();
        }
        return newDomainItem;
    }
    
    private Action newDomainToolbarItem;
    /**
     * Separate from the object of getNewDomainItem, though built by the same factory.
     */
    public final Action getNewDomainToolbarItem() {
        if (newDomainToolbarItem == null) {
            newDomainToolbarItem = createNewDomainAction();
        }
        return newDomainToolbarItem;
    }
    
    private Action deleteDomainAction;
    public final Action getDeleteDomainAction() {
        if (deleteDomainAction == null) {
            deleteDomainAction = new DeleteDomainAction(this, new ActionDescriptor("fl.menu.delete.domain", FLRes.INSTANCE));
            // The domain and class actions start disabled; the selection rules for each are in the
            // short notes after the last getter.
            deleteDomainAction.setEnabled(false);
        }
        return deleteDomainAction;
    }
    
    private Action duplicateDomainAction;
    public final Action getDuplicateDomainAction() {
        if (duplicateDomainAction == null) {
            duplicateDomainAction = new DuplicateDomainAction(this, new ActionDescriptor("fl.menu.duplicate.domain", FLRes.INSTANCE));
            duplicateDomainAction.setEnabled(false);
        }
        return duplicateDomainAction;
    }
    

    /**
     * As with domains, the menu and the button each get a distinct instance from this factory.
     */
    private Action createNewClassAction() {
        return new NewClassAction(this, new ActionDescriptor("fl.menu.new.class", FLRes.INSTANCE));
    }

    private Action newClassAction;
    public final Action getNewClassAction() {
        if (newClassAction == null) {
            newClassAction = createNewClassAction();
            newClassAction.setEnabled(false);
        }
        return newClassAction;
    }

    private Action newClassButton;
    /**
     * Both this and the object of getNewClassAction start disabled, and since they are separate
     * objects, code that enables one must also enable the other.
     */
    public final Action getNewClassButton() {
        if (newClassButton == null) {
            newClassButton = createNewClassAction();
            newClassButton.setEnabled(false);
        }
        return newClassButton;
    }

    private Action deleteClassAction;
    public final Action getDeleteClassAction() {
        if (deleteClassAction == null) {
            deleteClassAction = new DeleteClassAction(this, new ActionDescriptor("fl.menu.delete.class", FLRes.INSTANCE));
            deleteClassAction.setEnabled(false);
        }
        return deleteClassAction;
    }

    private Action duplicateClassAction;
    public final Action getDuplicateClassAction() {
        if (duplicateClassAction == null) {
            duplicateClassAction = new DuplicateClassAction(this, new ActionDescriptor("fl.menu.duplicate.class", FLRes.INSTANCE));
            duplicateClassAction.setEnabled(false);
        }
        return duplicateClassAction;
    }
    

    private Action exportDomainAction;
    public final Action getExportDomainAction() {
        if (exportDomainAction == null) {
            exportDomainAction = new ExportDomainAction(this, new ActionDescriptor("fl.menu.export.domain", FLRes.INSTANCE));
            exportDomainAction.setEnabled(false);
        }

        return exportDomainAction;
    }
    

    private Action importDomainAction;
    public final Action getImportDomainAction() {
        if (importDomainAction == null) {
            importDomainAction = new ImportDomainAction(this, new ActionDescriptor("fl.menu.import.domain", FLRes.INSTANCE));
        }
        return importDomainAction;
    }

    private ParameterizedAction inspectNodeAction;
    public final ParameterizedAction getInspectNodeAction() {
        if (inspectNodeAction == null) {
            // The tooltip comes from the resource key ending in .nothing and is set together with
            // the disabled state, so the action starts with both in place.
            inspectNodeAction = new InspectNodeAction(this, new ActionDescriptor("fl.menu.inspect.node", FLRes.INSTANCE));
            inspectNodeAction.setEnabled(false);
            inspectNodeAction.putValue(Action.SHORT_DESCRIPTION, FLRes.INSTANCE.getString("fl.menu.inspect.node.nothing"));
        }
        return inspectNodeAction;
    }

    private ParameterizedAction deleteNodeAction;
    public final ParameterizedAction getDeleteNodeAction() {
        if (deleteNodeAction == null) {
            deleteNodeAction = new DeleteNodeAction(this, new ActionDescriptor("fl.menu.delete.node", FLRes.INSTANCE));
            deleteNodeAction.setEnabled(false);
            deleteNodeAction.putValue(Action.SHORT_DESCRIPTION, FLRes.INSTANCE.getString("fl.menu.delete.node.nothing"));
        }
        return deleteNodeAction;
    }

    private ParameterizedAction duplicateNodeAction;
    public final ParameterizedAction getDuplicateNodeAction() {
        if (duplicateNodeAction == null) {
            // Same setup as the inspect and delete node actions: disabled, with the .nothing
            // tooltip.
            duplicateNodeAction = new DuplicateNodeAction(this, new ActionDescriptor("fl.menu.duplicate.node", FLRes.INSTANCE));
            
            duplicateNodeAction.setEnabled(false);
            duplicateNodeAction.putValue(Action.SHORT_DESCRIPTION, FLRes.INSTANCE.getString("fl.menu.duplicate.node.nothing"));
        }
        return duplicateNodeAction;
    }

    
    /**
     * Built once. The menu is registered with ApplicationPlatform and the CLASS_CHANGED and
     * ENTITY_MENU_CHANGED observers are added only on this first call, so none is repeated by later calls.
     */
    private ActionMenu domainVisibilityMenu;
    public final ActionMenu getDomainVisibilityMenu() {
        if (domainVisibilityMenu == null) {
            domainVisibilityMenu = new ActionMenu(new ActionDescriptor("fl.menu.domain.visibility", FLRes.INSTANCE));
            ApplicationPlatform.getInstance().addMenu(domainVisibilityMenu);

            // This observer is not kept in listeners, and it is the one registration in this class
            // whose last argument is true.
            NotificationCenter.getInstance().addObserver(new DomainVisibilityRefreshListener(this), "CLASS_CHANGED", document, true);
            // The domain list was set, imported or changed: the items are built anew.
            document.getDomainManager().addMenuChangeListener(n -> refreshDomainVisibility(true));
        }
        return domainVisibilityMenu;
    }

    /**
     * One toggle per domain, in the order the domain manager listed them at the last rebuild; null
     * until the first rebuild. The in-place path indexes it by position, so its length must match
     * the domain count.
     */
    private Action[] domainVisibilityActions;

    /**
     * Either rebuilds every item or updates names and checked states in place. Example: three
     * domains, rebuild false, one renamed: the length 3 matches the count 3, so the else branch
     * relabels the items by position. If a fourth domain appears, 3 != 4 forces the rebuild even
     * with rebuild false.
     */
    public final void refreshDomainVisibility(boolean rebuild)
    {
        // Also creates the menu on the first call; the change listener registered there calls back
        // into this method, which then finds the menu already built, so there is no loop.
        ActionMenu menu = getDomainVisibilityMenu();

        // A domain added or removed in the same event as a rename (the rebuild after it runs later,
        // e.g. a script's newDomain with a name) has no item to rename in place: rebuilt too.
        if (rebuild || domainVisibilityActions==null
                || domainVisibilityActions.length != document.getDomainManager().getDomains().size()) {
            // Emptying the menu first keeps the old items from staying beside the new ones.
            menu.removeAll();
            ArrayList actions = new ArrayList();
            EntityDomains dm = document.getDomainManager();
            for (Iterator dit = dm.getDomains().iterator(); dit.hasNext();) {
                DomainRecord dr = (DomainRecord)dit.next();
                // The domain's name goes in as the descriptor's third argument; the in-place path
                // later replaces it through Action.NAME.
                ToggleAction da = new DomainVisibilityAction(this, new ActionDescriptor("fl.0", FLRes.INSTANCE, dr.getName()));
                // A hidden domain shows unchecked: isHidden true gives selected false.
                da.getToggleModel().setSelected(!dr.isHidden());
                da.setEnabled(true);
                actions.add(da);
            }

            // Kept so the in-place path can index the items by position; its length also drives
            // the count check above.
            domainVisibilityActions = (Action[])actions.toArray(new Action[actions.size()]);
            menu.addActions(domainVisibilityActions);
        }
        else {
            // The in-place path expects the domains in the same order as at the last rebuild, so
            // pass rebuild=true after adding or removing domains.
            int arrayIndex = 0;
            EntityDomains dm = document.getDomainManager();
            for (Iterator dit = dm.getDomains().iterator(); dit.hasNext();) {
                DomainRecord dr = (DomainRecord)dit.next();
                // The count check above ensures the length equals the number of domains, so the
                // index never runs past the array.
                Action a = domainVisibilityActions[arrayIndex++];
                // Relabels the existing action instead of replacing it, so the menu keeps the same
                // items and no removeAll is needed.
                a.putValue(Action.NAME, dr.getName());
                ((ToggleAction)a).getToggleModel().setSelected(!dr.isHidden());
            }
        }
    }
    
    private Action saveDomainsAsDefaultsAction;
    public final Action getSaveDomainsAsDefaultsAction() {
        if (saveDomainsAsDefaultsAction == null) {
            saveDomainsAsDefaultsAction = new SaveDefaultsPromptAction(this, new ActionDescriptor("fl.menu.save.domains.as.defaults", FLRes.INSTANCE));
            saveDomainsAsDefaultsAction.setEnabled(true);
        }
        return saveDomainsAsDefaultsAction;
    }

    private Action selectAllAction;
    public final Action getSelectAllAction() {
        if (selectAllAction == null) {
            selectAllAction = new SelectAllAction(this, new ActionDescriptor("fl.menu.select.all", FLRes.INSTANCE));
            
        }
        return selectAllAction;
    }

    private Action deselectAction;
    public final Action getDeselectAction() {
        if (deselectAction == null) {
            deselectAction = new DeselectAction(this, new ActionDescriptor("fl.menu.deselect", FLRes.INSTANCE));
        }
        return deselectAction;
    }

    private Action newGroupAction;
    public final Action getNewGroupAction() {
        if (newGroupAction == null) {
            newGroupAction = new NewGroupAction(this, new ActionDescriptor("fl.menu.new.group", FLRes.INSTANCE));
        }
        return newGroupAction;
    }
    
    /**
     * The action starts disabled and is handed, with collapsed, to an observer of
     * SELECTION_STABILIZED and DID_LAYOUT, which is left to enable it again.
     */
    private void setupToggle(Action a, boolean collapsed) {
        a.setEnabled(false);
        // Each call adds its own observer, so the four group expand and collapse actions get four
        // observers on the same two notifications.
        addListener(new EnableWhenNotBusyListener(this, a, collapsed));
    }

    private Action expandGroupsAction;
    public final Action getExpandGroupsAction() {
        if (expandGroupsAction == null) {
            expandGroupsAction = new ExpandGroupsAction(this, new ActionDescriptor("fl.menu.expand.groups", FLRes.INSTANCE));
            // Expand actions pass true and collapse actions pass false; the value is handed
            // unchanged to the observer's constructor.
            setupToggle(expandGroupsAction, true); 
        }
        return expandGroupsAction;
    }
    
    private Action collapseGroupsAction;
    public final Action getCollapseGroupsAction() {
        if (collapseGroupsAction == null) {
            collapseGroupsAction = new CollapseGroupsAction(this, new ActionDescriptor("fl.menu.collapse.groups", FLRes.INSTANCE));
            setupToggle(collapseGroupsAction, false); 
        }
        return collapseGroupsAction;
    }

    private Action expandGroupsRecursiveAction;
    public final Action getExpandGroupsRecursiveAction() {
        if (expandGroupsRecursiveAction == null) {
            expandGroupsRecursiveAction = new ExpandGroupsRecursiveAction(this, new ActionDescriptor("fl.menu.expand.groups.recursive", FLRes.INSTANCE));
            setupToggle(expandGroupsRecursiveAction, true); 
        }
        return expandGroupsRecursiveAction;
    }

    private Action collapseGroupsRecursiveAction;
    public final Action getCollapseGroupsRecursiveAction() {
        if (collapseGroupsRecursiveAction == null) {
            collapseGroupsRecursiveAction = new CollapseGroupsRecursiveAction(this, new ActionDescriptor("fl.menu.collapse.groups.recursive", FLRes.INSTANCE));
            setupToggle(collapseGroupsRecursiveAction, false); 
        }
        return collapseGroupsRecursiveAction;
    }

    private Action revealSelectionAction;
    public final Action getRevealSelectionAction() {
        if (revealSelectionAction == null) {
            revealSelectionAction = new RevealSelectionAction(this, new ActionDescriptor("fl.menu.reveal.selection", FLRes.INSTANCE));
        }
        return revealSelectionAction;
    }
    
    private Action zoomToFitAction; 
    public final Action getZoomToFitAction() {
        if (zoomToFitAction == null) {
            zoomToFitAction = new ZoomToFitAction(this, new ActionDescriptor("fl.menu.zoom.to.fit", FLRes.INSTANCE));
        }
        return zoomToFitAction;
    }
    
    private Action zoomFullSizeAction;
    public final Action getZoomFullSizeAction() {
        if (zoomFullSizeAction == null) {
            zoomFullSizeAction = new ZoomFullSizeAction(this, new ActionDescriptor("fl.menu.zoom.full.size", FLRes.INSTANCE));
        }
        return zoomFullSizeAction;
    }
    
    
    private Action hideSidebarAction;
    public final Action getHideSidebarAction() {
        if (hideSidebarAction == null) {
            hideSidebarAction = new ToggleSidebarAction(this, new ActionDescriptor("fl.menu.hide.sidebar", FLRes.INSTANCE));
        }
        return hideSidebarAction;
    }

    private Action toggleSidebarCanvasFocusAction;
    public final Action getToggleSidebarCanvasFocusAction() {
        if (toggleSidebarCanvasFocusAction == null) {
            toggleSidebarCanvasFocusAction = new ToggleSidebarCanvasFocusAction(this, new ActionDescriptor("fl.menu.toggle.sidebar.canvas.focus", FLRes.INSTANCE));
        }
        return toggleSidebarCanvasFocusAction;
    }

    private Action hideToolbarAction;
    public final Action getHideToolbarAction() {
        if (hideToolbarAction == null) {
            hideToolbarAction = new ToggleToolbarAction(this, new ActionDescriptor("fl.menu.hide.toolbar", FLRes.INSTANCE));
        }
        return hideToolbarAction;
    }

    
    /**
     * Filled once by getInspectorActions, in the order of the resource list.
     */
    private Action[] inspectorActions;
    private String[] inspectorNames;

    /**
     * Filled once by host.mapActionsToPanels and then cached.
     */
    private HashMap inspectorMap;
    
    /**
     * Reads inspectorActions and inspectorNames as they are at the first call; if
     * getInspectorActions has not run yet, both are null and the map is built from them and
     * cached. For that reason getInspectorStates and resetLayout call getInspectorActions first.
     */
    public final HashMap getInspectorMap()
    {
        if (inspectorMap == null) {
            inspectorMap = host.mapActionsToPanels(
                inspectorActions,
                inspectorNames
            );
        }
        return inspectorMap;
    }
    /**
     * The order comes from the resource fl.inspectors.menu.order. Example: the value
     * document,layout yields a document inspector action followed by a layout one, with names
     * {document, layout}.
     */
    public final Action[] getInspectorActions() {
        if (inspectorActions == null) {
            java.util.Vector actions = new java.util.Vector();
            java.util.Vector names = new java.util.Vector();
            // StringTokenizer skips empty tokens, so a,,b gives two tokens, but it does not trim
            // spaces.
            StringTokenizer si = new StringTokenizer(FLRes.INSTANCE.getString("fl.inspectors.menu.order"), ",");
            while (si.hasMoreTokens()) {
                String iname = si.nextToken();
                // Matching is exact and case-sensitive; a token with a leading space, such as "
                // layout", matches no branch.
                if (iname.equals("document"))
                    actions.add(new ToggleDocumentInspectorAction(this, new ActionDescriptor("fl.menu.hide.document.inspector", FLRes.INSTANCE)));
                else if (iname.equals("domain"))
                    actions.add(new ToggleDomainInspectorAction(this, new ActionDescriptor("fl.menu.hide.domain.inspector", FLRes.INSTANCE)));
                else if (iname.equals("navigation"))
                    actions.add(new NavigationInspectorMenuAction(this, new ActionDescriptor("fl.menu.hide.navigation.inspector", FLRes.INSTANCE)));
                else if (iname.equals("layout"))
                    actions.add(new LayoutInspectorMenuAction(this, new ActionDescriptor("fl.menu.hide.layout.inspector", FLRes.INSTANCE)));
                else if (iname.equals("operators"))
                    actions.add(new OperatorsInspectorMenuAction(this, new ActionDescriptor("fl.menu.hide.operators.inspector", FLRes.INSTANCE)));
                else if (iname.equals("text"))
                    actions.add(new TextInspectorMenuAction(this, new ActionDescriptor("fl.menu.hide.text.inspector", FLRes.INSTANCE)));
                else if (iname.equals("element"))
                    actions.add(new ElementInspectorMenuAction(this, new ActionDescriptor("fl.menu.hide.element.inspector", FLRes.INSTANCE)));
                else if (iname.equals("userattrs"))
                    actions.add(new UserAttrsInspectorMenuAction(this, new ActionDescriptor("fl.menu.hide.userattrs.inspector", FLRes.INSTANCE)));
                else if (iname.equals("outline"))
                    actions.add(new OutlineInspectorMenuAction(this, new ActionDescriptor("fl.menu.hide.outline.inspector", FLRes.INSTANCE)));
                
                // Added even when no branch matched, so an unknown name makes the names array
                // longer than the actions array, and past that point the two no longer line up by
                // index.
                names.add(iname);
            }

            inspectorActions = (Action[])actions.toArray(new Action[actions.size()]);
            inspectorNames = (String[])names.toArray(new String[names.size()]);

            // This observer listens to the sidebar rather than the document, and is registered
            // inside the same first-call branch that fills the arrays.
            InspectorToggleListener listener = new InspectorToggleListener(this);
            listeners.add(listener);
            NotificationCenter.getInstance().addObserver(listener, "InspectorVisibilityChanged", host.getSidebar(), false);
        }
        return inspectorActions;
    }

    public final void refreshInspectorNames() {
        // Each key is an InspectorRow and each value must be a LabelToggleAction, or the casts
        // below throw ClassCastException.
        Iterator i = getInspectorMap().keySet().iterator();
        while (i.hasNext()) {
            Object k = i.next();
            // getInspectorMap runs again for each key, but after the first call it only returns
            // the cached map.
            LabelToggleAction a = (LabelToggleAction)getInspectorMap().get(k);
            // State 0 picks the hidden name; any other state picks the shown name.
            a.putValue(Action.NAME, ((InspectorRow)k).getState()==0 ? a.getHiddenName() : a.getShownName());
        }
    }
    
    
    /**
     * Six keys; getColorMenu pairs key i with DateRangeShape.COLORS[i], so that array needs at
     * least six entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] colorKeys = new String[]{
        "fl.menu.group.color.red",
        "fl.menu.group.color.orange",
        "fl.menu.group.color.yellow",
        "fl.menu.group.color.green",
        "fl.menu.group.color.blue",
        "fl.menu.group.color.purple",
    };
    
    private ActionMenu colorMenu;
    public final ActionMenu getColorMenu() {
        if (colorMenu == null) {
            colorMenu = new ActionMenu(new ActionDescriptor("fl.menu.group.color", FLRes.INSTANCE));
            // Registered with the platform once, on the first call.
            ApplicationPlatform.getInstance().addMenu(colorMenu);

            for (int i = 0; i < colorKeys.length; i++) {
                ColorRGB crgb = DateRangeShape.COLORS[i];
                // Three layers: an IconAction holding the key and a swatch of the color, wrapped
                // by ColorChangeAction, then wrapped again by ColorAction together with the same
                // color.
                ColorChangeAction ca = new ColorChangeAction(this, new IconAction(this, colorKeys[i], FLRes.INSTANCE, new ColorSwatchIcon(crgb)));
                ColorAction a = new ColorAction(this, ca, crgb);
                // Every item starts disabled; setColorMenuEnabled turns them on or off together.
                a.setEnabled(false);
                colorMenu.add(a);
            }
        }
        return colorMenu;
    }

    // Enables or disables every item of the group color menu.
    static void setColorMenuEnabled(MainFrame frame, boolean enabled) {
        // Builds and registers the color menu if it does not exist yet.
        ActionMenu menu = frame.getColorMenu();
        // Covers every item the menu holds, which after getColorMenu is one per color key.
        for (int i = 0; i < menu.getItemCount(); i++) {
            menu.getItem(i).setEnabled(enabled);
        }
    }

    private Action hoistSelectedGroupAction;
    public final Action getHoistSelectedGroupAction() {
        if (hoistSelectedGroupAction == null) {
            hoistSelectedGroupAction = new HoistSelectedGroupAction(this, new ActionDescriptor("fl.menu.hoist.selected.group", FLRes.INSTANCE));
            hoistSelectedGroupAction.setEnabled(false);
            // SelectionCountListener goes through addListener, so it hears the selection and
            // layout notifications, unlike the hoist observer below, which hears HOIST_CHANGED.
            addListener(new SelectionCountListener(this));
        }
        return hoistSelectedGroupAction;
    }

    private Action hoistParentGroupAction;
    public final Action getHoistParentGroupAction() {
        if (hoistParentGroupAction == null) {
            hoistParentGroupAction = new HoistParentGroupAction(this, new ActionDescriptor("fl.menu.hoist.parent.group", FLRes.INSTANCE));
            hoistParentGroupAction.setEnabled(false);
            // Shared with getUnhoistAction; the flag inside lets only the first of the two calls
            // register.
            registerHoistListener();
        }
        return hoistParentGroupAction;
    }
    
    private Action unhoistAction;
    public final Action getUnhoistAction() {
        if (unhoistAction == null) {
            unhoistAction = new UnhoistAction(this, new ActionDescriptor("fl.menu.unhoist", FLRes.INSTANCE));
            unhoistAction.setEnabled(false);
            registerHoistListener();
        }
        return unhoistAction;
    }

    /**
     * True after the first registerHoistListener call; one SelectionStateListener then serves both
     * the parent-group and unhoist actions.
     */
    private boolean hoistListenerRegistered;
    private void registerHoistListener() {
        if (!hoistListenerRegistered) {
            Observer listener = new SelectionStateListener(this);
            listeners.add(listener);
            // Registered only for HOIST_CHANGED from this frame's document.
            NotificationCenter.getInstance().addObserver(listener, "HOIST_CHANGED", document, false);
            hoistListenerRegistered = true;
        }
    }

    private Action importDiagramCsvAction;
    public final Action getImportDiagramCsvAction() {
        if (importDiagramCsvAction == null) {
            importDiagramCsvAction = new ImportCsvScriptAction(this, new ActionDescriptor("fl.menu.import.diagram.csv", FLRes.INSTANCE));
            importDiagramCsvAction.setEnabled(true);
        }
        return importDiagramCsvAction;
    }
    
    private Action exportDiagramPdfAction;
    public final Action getExportDiagramPdfAction() {
        if (exportDiagramPdfAction == null) {
            exportDiagramPdfAction = new ExportDiagramPdfAction(this, new ActionDescriptor("fl.menu.export.diagram.pdf", FLRes.INSTANCE));
        }
        return exportDiagramPdfAction;
    }

    private Action exportDiagramJpegAction;
    public final Action getExportDiagramJpegAction() {
        if (exportDiagramJpegAction == null) {
            exportDiagramJpegAction = new ExportDiagramAction(this, new ActionDescriptor("fl.menu.export.diagram.jpeg", FLRes.INSTANCE));
        }
        return exportDiagramJpegAction;
    }

    private Action exportDiagramPngAction;
    public final Action getExportDiagramPngAction() {
        if (exportDiagramPngAction == null) {
            exportDiagramPngAction = new ExportDiagramPngAction(this, new ActionDescriptor("fl.menu.export.diagram.png", FLRes.INSTANCE));
        }
        return exportDiagramPngAction;
    }

    private Action exportDiagramDotAction;
    public final Action getExportDiagramDotAction() {
        if (exportDiagramDotAction == null) {
            exportDiagramDotAction = new ExportDiagramDotAction(this, new ActionDescriptor("fl.menu.export.diagram.dot", FLRes.INSTANCE));
        }
        return exportDiagramDotAction;
    }

    private Action exportNotesPdfAction;
    public final Action getExportNotesPdfAction() {
        if (exportNotesPdfAction == null) {
            exportNotesPdfAction = new ExportNotesPdfAction(this, new ActionDescriptor("fl.menu.export.notes.pdf", FLRes.INSTANCE));
        }
        return exportNotesPdfAction;
    }

    private Action exportNotesTextAction;
    public final Action getExportNotesTextAction() {
        if (exportNotesTextAction == null) {
            exportNotesTextAction = new ExportNotesTextAction(this, new ActionDescriptor("fl.menu.export.notes.text", FLRes.INSTANCE));
        }
        return exportNotesTextAction;
    }
    
    private Action exportProjectXmlAction;
    public final Action getExportProjectXmlAction() {
        if (exportProjectXmlAction == null) {
            exportProjectXmlAction = new ExportProjectXmlAction(this, new ActionDescriptor("fl.menu.export.project.xml", FLRes.INSTANCE));
            ignoreAction(exportProjectXmlAction);
        }
        return exportProjectXmlAction;
    }

    private Action exportProjectMpxAction;
    public final Action getExportProjectMpxAction() {
        if (exportProjectMpxAction == null) {
            exportProjectMpxAction = new ExportProjectMpxAction(this, new ActionDescriptor("fl.menu.export.project.mpx", FLRes.INSTANCE));
            ignoreAction(exportProjectMpxAction);
        }
        return exportProjectMpxAction;
    }

    private Action exportOpmlAction;
    public final Action getExportOpmlAction() {
        if (exportOpmlAction == null) {
            exportOpmlAction = new ExportOpmlAction(this, new ActionDescriptor("fl.menu.export.opml", FLRes.INSTANCE));
        }
        return exportOpmlAction;
    }

    private Action printAction;
    public final Action getPrintAction() {
        if (printAction == null) {
            printAction = new PrintAction(this, new ActionDescriptor("fl.menu.print", FLRes.INSTANCE));
        }
        return printAction;
    }
    
    
    private Action openExamplesAction;
    public final Action getOpenExamplesAction() {
        if (openExamplesAction == null) {
            openExamplesAction = new OpenExamplesAction(this, new ActionDescriptor("fl.menu.open.examples", FLRes.INSTANCE));
        }
        return openExamplesAction;
    }

    /**
     * Package-visible with a generic name, unlike the private cache fields; it holds the
     * new-document-from-selection action.
     */
    Action menuItem;
    public final Action getNewDocumentFromSelectionAction() {
        if (menuItem == null) {
            menuItem = new NewDocumentFromSelectionAction(this, new ActionDescriptor("fl.menu.new.document.from.selection", FLRes.INSTANCE));
            menuItem.setEnabled(false);
            // UpdateEnabledListener is subscribed only once, from this first-call branch.
            addListener(new UpdateEnabledListener(this));
        }
        return menuItem;
    }

    
    private Action elementTextAttributesAction;
    public final Action getElementTextAttributesAction(){
    if (elementTextAttributesAction == null) {
        elementTextAttributesAction = new ShowDialogAction(this, new ActionDescriptor("fl.menu.element.text.attributes", FLRes.INSTANCE));
        elementTextAttributesAction.setEnabled(true);
        }
        return elementTextAttributesAction;
    }

    // Names the domain tree controller and the inspectors use for the actions above.

    /** Deleting needs an unlocked domain. */

    /** A selected domain can be duplicated even when it is locked. */

    /** A new class goes into the selected unlocked domain, or beside the selected unlocked class. */

    /** Exporting needs an unlocked domain. */

    public final HashMap getInspectorStates() {
        // Called first so the arrays exist before getInspectorMap builds and caches the map from
        // them.
        getInspectorActions();
        return getInspectorMap();
    }

    /**
     * Gives the inspector menu items the labels that match the inspectors as they are now laid
     * out.
     */
    public final void resetLayout() {
        // Same order as getInspectorStates: the arrays first, then refreshInspectorNames, which
        // reads the map.
        getInspectorActions();
        refreshInspectorNames();
    }

    public final Action getCutAction() {
        // Static actions from EditMenu, so every frame returns the same objects, unlike undo and
        // redo, which come from this frame's host.
        return com.lorrerel.app.EditMenu.cutAction;
    }

    public final Action getCopyAction() {
        return com.lorrerel.app.EditMenu.copyAction;
    }

    public final Action getPasteAction() {
        return com.lorrerel.app.EditMenu.pasteAction;
    }

    public final Action getUndoAction() {
        // Fetched from host on each call instead of being cached here.
        return host.getEditActions().getUndoAction();
    }

    public final Action getRedoAction() {
        return host.getEditActions().getRedoAction();
    }

    private static void ignoreAction(Action a) {
    }
}
//end MainFrame
