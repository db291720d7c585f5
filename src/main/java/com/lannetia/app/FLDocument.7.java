package com.lannetia.app;

import com.lorrerel.MathUtils;
import com.lorrerel.Marker;
import com.lorrerel.WeightedChooser;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.graph.ElementFactory;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.GraphParseException;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.Vertex;
import com.lannetia.app.print.PaperSetup;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.Workweek;
import com.lannetia.decisiongraph.DecisionGraph;
import com.lannetia.logicgraph.entityclass.EntityDomains;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import javax.swing.undo.UndoableEdit;
import lombok.SneakyThrows;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.Bias;
import unnamed.ChangeFlags;
import unnamed.DateRangeShape;
import unnamed.FontSpec;
import unnamed.InspectorRow;
import unnamed.LabeledNodeShape;
import unnamed.Orientation;
import unnamed.Point2;
import unnamed.Rect2i;
import unnamed.SymbolTable;
import unnamed.TaskShape;
import unnamed.XmlUtils;

/**
 * Document model: holds the decision graph plus display, document-info and print settings, and
 * records user changes as DocumentCompoundEdit objects on the undo manager so each command undoes
 * as one step.
 */
public class FLDocument extends BaseDocument {
    private boolean confidenceVisible;
    private boolean edgeWeightsVisible;
    private boolean noteNumbersVisible;
    private boolean edgeAnnotationsVisible;
    private boolean addEntityAsSuccessor;
    private boolean projectManagementVisible;
    private Orientation orientation;
    private Bias bias;
    private boolean entityIDVisible;
    private String keywords = "";
    private String comments = "";
    DecisionGraph graph;
    ResourceBundle bndl = FLRes.INSTANCE.bundle;
    private ElementId hoistKey;
    private EntityDomains domainManager;
    private boolean annotationToBrowse;
    private SymbolTable symbolManager;
    private double entityTitleWidth = 1.0d;
    private FontSpec entityTitleFont = TaskShape.defaultEntityTitleFont();
    private FontSpec entityClassFont = TaskShape.defaultEntityClassFont();
    private FontSpec groupTitleFont = DateRangeShape.defaultGroupTitleFont();
    private FontSpec defaultNoteFont = LabeledNodeShape.defaultNoteFont();
    private UUID documentUUID;
    private PaperSetup mPrintPrefs;
    String[] footers = {"", "", ""};
    String[] headers = {"", "", ""};
    private boolean printShowSelectionHalo = true;
    private boolean printSaveInk = false;
    private String author = "";
    private String title = "";
    Set selection;
    ChangeFlags extendedXMLExportSettings;

    public final void setWorkweek(Workweek workweek) {
        Workweek oldWorkweek = (Workweek) this.graph.getWorkweek();
        Workweek newWorkweek = workweek;
        UndoableEdit edit = getUndoManager().getLastEdit();
        Vector edits;
        GraphValueEdit valueEdit;
        // A workweek change right after another one is folded into that earlier edit.
        if ((edit instanceof DocumentCompoundEdit)
                && (edits = ((DocumentCompoundEdit) edit).getEdits()).elementAt(0) instanceof GraphValueEdit
                && (valueEdit = (GraphValueEdit) edits.elementAt(0)).getValueClass().equals(Workweek.class)) {
            // The earlier workweek edit already ends at this value, so there is nothing to record.
            if (WeightedChooser.equal(valueEdit.getNewValue(), workweek)) {
                return;
            }
            // Use the value from before the earlier edit as the starting point, so the new edit
            // leads back to the workweek that was in place before this run of changes.
            oldWorkweek = (Workweek) valueEdit.getOldValue();
            FLApplication.getInstance().refreshMenus();
            // If the requested workweek equals that starting value, the run of changes cancels
            // out. The earlier edit is dropped, no new edit is recorded and no reschedule is run.
            if (WeightedChooser.equal(oldWorkweek, workweek)) {
                getUndoManager().discardLastEdit();
                return;
            }
        }
        rememberSelectionBeforeLayout();
        if (WeightedChooser.notEqual(oldWorkweek, newWorkweek)) {
            DocumentCompoundEdit edit2 = new DocumentCompoundEdit(this, this.bndl.getString("fl.command.set.workweek"));
            edit2.addEdit(new GraphValueEdit(this, oldWorkweek, newWorkweek, "workweek", "fl.command.set.workweek", true));
            edit2.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
            // Rescheduling writes its changes into the same compound edit, so one undo restores
            // both the workweek and the task dates it moved.
            this.graph.rescheduleProject(edit2);
            // The edit is closed before it goes on the undo stack, and listeners are notified only
            // after the layout has been requested.
            edit2.end();
            addUndoableEdit(edit2);
            requestAnimatedLayout(true);
            edit2.postEditNotify();
        }
    }

    public final boolean isEntityVisible(ElementId id) {
        return hasParent((Marker) id);
    }

    public final Object getCompletion(ElementId id) {
        return this.graph.getCompletion(getContainerFor((Marker) id));
    }

    /**
     * Changes completion without recording an undo edit or rescheduling. A missing completion
     * counts as 0. Values within MathUtils.approxEqual of the current one leave the graph
     * untouched. Completion must not be null.
     */
    public final void setEntityCompletion(ElementId id, Double completion) throws GraphParseException {
        this.graph.prepareSchedule();
        Double oldCompletion = (Double) getCompletion(id);
        if (oldCompletion == null) {
            oldCompletion = Double.valueOf(0.0d);
        }
        if (!MathUtils.approxEqual(completion.doubleValue(), oldCompletion.doubleValue())) {
            this.graph.setCompletion(getParentFor((Marker) id), completion, null);
            refreshView();
        }
    }

    /**
     * Undoable variant: records into one compound edit with a ProjectChangedNotifier callback.
     * Unlike the date and effort setters, it does not reschedule the project.
     */
    public final void setEntityCompletionUndoable(ElementId id, Double completion) {
        Double oldCompletion = (Double) getCompletion(id);
        if (oldCompletion == null) {
            oldCompletion = Double.valueOf(0.0d);
        }
        if (!MathUtils.approxEqual(completion.doubleValue(), oldCompletion.doubleValue())) {
            rememberSelectionBeforeLayout();
            String commandName = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.completion"));
            DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
            edit.setCallback(new ProjectChangedNotifier(this));
            this.graph.setCompletion(this.graph.getTaskVertex(id), completion, edit);
            edit.end();
            addUndoableEdit(edit);
            requestAnimatedLayout(true);
        }
    }

    /**
     * Uses throwOnFailure false, so selected ids without a parent are silently skipped.
     */
    public final void setAllCompletion(Double completion) {
        try {
            setCompletionForSet(getImmutableSelection(), false, completion);
        } catch (AttributeNotFoundException e) {
        }
    }

    /**
     * Does nothing while there is no selection, even though idSet is passed in separately. If
     * throwOnFailure is set, an id without a parent throws before any change is made, so the set
     * is never partly updated. Ids whose completion already matches (within MathUtils.approxEqual)
     * are skipped. If none remain, no edit is recorded. Completion must not be null.
     */
    public final void setCompletionForSet(Set idSet, boolean throwOnFailure, Double completion) throws AttributeNotFoundException {
        if (this.selection != null) {
            Set<ElementId> validIDs = new HashSet<>();
            for (ElementId id : (Set<ElementId>) idSet) {
                if (hasParent((Marker) id)) {
                    Double oldCompletion = (Double) getCompletion(id);
                    if (oldCompletion == null) {
                        oldCompletion = Double.valueOf(0.0d);
                    }
                    if (!MathUtils.approxEqual(completion.doubleValue(), oldCompletion.doubleValue())) {
                        validIDs.add(id);
                    }
                    continue;
                }
                if (throwOnFailure) {
                    throw new AttributeNotFoundException("completion");
                }
            }
            if (validIDs.size() > 0) {
                rememberSelectionBeforeLayout();
                String commandName = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString("fl.edit.completion"));
                DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
                edit.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
                for (ElementId id : validIDs) {
                    this.graph.setCompletion(this.graph.getTaskVertex(id), completion, edit);
                }
                edit.end();
                addUndoableEdit(edit);
                requestAnimatedLayout(true);
            }
        }
    }

    /**
     * For a group, the start is the earliest start among its task and group members, found
     * recursively through nested groups. For example, members starting on day 5 and day 2 give day
     * 2. Returns null when the project has no start, when no member has a date, or when the graph
     * is reported invalid.
     */
    public final Object getStartDate(ElementId id) {
        if (hasGroup((Marker) id)) {
            Vertex group = this.graph.getGroupVertex(id);
            FLDate result = null;
            if (hasProjectStart()) {
                try {
                    for (Vertex successor : (Iterable<Vertex>) this.graph.getGroupMembers(group)) {
                        if (this.graph.isTaskVertex(successor) || this.graph.isGroupVertex(successor)) {
                            FLDate successorStartDate = (FLDate) getStartDate(successor.getId());
                            if (successorStartDate != null && (result == null || successorStartDate.isEarlierThanDate(result))) {
                                result = successorStartDate;
                            }
                        }
                    }
                } catch (InvalidGraphException e) {
                }
            }
            return result;
        }
        return this.graph.getStartDate(getContainerFor((Marker) id));
    }

    public final Object getActualStartDate(ElementId id) {
        return this.graph.getActualStartDate(getContainerFor((Marker) id));
    }

    public final boolean setStartDate(FLDate date, FLDate preferredStartDate) {
        return setDate(date, preferredStartDate, false);
    }

    /**
     * For a group, the end is the latest end among its task and group members, found recursively.
     * For example, members ending on day 9 and day 12 give day 12. Returns null in the same cases
     * as getStartDate.
     */
    public final Object getEndDate(ElementId id) {
        if (hasGroup((Marker) id)) {
            Vertex group = this.graph.getGroupVertex(id);
            FLDate result = null;
            if (hasProjectStart()) {
                try {
                    for (Vertex successor : (Iterable<Vertex>) this.graph.getGroupMembers(group)) {
                        if (this.graph.isTaskVertex(successor) || this.graph.isGroupVertex(successor)) {
                            FLDate successorEndDate = (FLDate) getEndDate(successor.getId());
                            if (successorEndDate != null && (result == null || successorEndDate.isLaterThanDate(result))) {
                                result = successorEndDate;
                            }
                        }
                    }
                } catch (InvalidGraphException e) {
                }
            }
            return result;
        }
        return this.graph.getEndDate(getContainerFor((Marker) id));
    }

    public final Object getActualEndDate(ElementId id) {
        return this.graph.getActualEndDate(getContainerFor((Marker) id));
    }

    public final boolean setEndDate(FLDate date, FLDate preferredEndDate) {
        return setDate(date, preferredEndDate, true);
    }

    /**
     * Applies to the current selection with throwOnFailure off, so ids without a parent are
     * skipped rather than reported.
     */
    private boolean setDate(FLDate date, FLDate preferredDate, boolean isEndDate) {
        boolean result = false;
        try {
            result = setDatesForSet(getImmutableSelection(), false, date, preferredDate, isEndDate);
        } catch (AttributeNotFoundException e) {
        }
        return result;
    }

    /**
     * Returns false on the first id whose new date would cross its actual opposite date. This
     * happens before any change, so the whole set is left untouched. Returns true in every other
     * case, including when there is no selection or no id qualifies. The date-order check runs
     * only when preferredDate is not null.
     */
    public final boolean setDatesForSet(Set idSet, boolean throwOnFailure, FLDate date, FLDate preferredDate, boolean isEndDate) throws AttributeNotFoundException {
        if (this.selection != null) {
            Set<ElementId> validIDs = new HashSet<>();
            for (ElementId id : (Set<ElementId>) idSet) {
                if (!hasParent((Marker) id)) {
                    if (throwOnFailure) {
                        throw new AttributeNotFoundException(isEndDate ? "endDate" : "startDate");
                    }
                    continue;
                } else if (preferredDate != null) {
                    if (isEndDate) {
                        FLDate startDate = (FLDate) getActualStartDate(id);
                        if (startDate != null && startDate.isLaterThanDate(date)) {
                            ((Diagram) this.getDocumentController()).findItem("fl.warning.start.date.later.than.end.date");
                            return false;
                        }
                    } else {
                        FLDate endDate = (FLDate) getActualEndDate(id);
                        if (endDate != null && endDate.isEarlierThanDate(date)) {
                            ((Diagram) this.getDocumentController()).findItem("fl.warning.start.date.later.than.end.date");
                            return false;
                        }
                    }
                }
                validIDs.add(id);
            }
            if (validIDs.size() > 0) {
                rememberSelectionBeforeLayout();
                String commandName = MessageFormat.format(this.bndl.getString("fl.command.set.0"), this.bndl.getString(isEndDate ? "fl.edit.end.date" : "fl.edit.start.date"));
                DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
                edit.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
                // Every date and date preference is written first. The project is then rescheduled
                // once, so scheduling sees all new dates together, and the whole command sits in
                // one undo step.
                for (ElementId id2 : validIDs) {
                    Vertex group = this.graph.getTaskVertex(id2);
                    if (isEndDate) {
                        this.graph.setEndDate(group, date, edit);
                        this.graph.setPreferEndDate(group, preferredDate, edit);
                    } else {
                        this.graph.setStartDate(group, date, edit);
                        this.graph.setPreferStartDate(group, preferredDate, edit);
                    }
                }
                this.graph.rescheduleProject(edit);
                edit.end();
                addUndoableEdit(edit);
                requestAnimatedLayout(true);
                edit.postEditNotify();
            }
        }
        return true;
    }

    public final Object getSlack(ElementId id) {
        return this.graph.getSlack(getContainerFor((Marker) id));
    }

    public final void setEffort(Double effort) {
        try {
            setEffortForSet(getImmutableSelection(), false, effort);
        } catch (AttributeNotFoundException e) {
        }
    }

    /**
     * No equality check is made here: an edit is recorded and the project rescheduled even if the
     * effort is unchanged. Ids without a parent either throw before any change or are skipped.
     */
    public final void setEffortForSet(Set idSet, boolean throwOnFailure, Double effort) throws AttributeNotFoundException {
        if (this.selection != null) {
            Set<ElementId> validIDs = new HashSet<>();
            for (ElementId id : (Set<ElementId>) idSet) {
                if (hasParent((Marker) id)) {
                    validIDs.add(id);
                    continue;
                }
                if (throwOnFailure) {
                    throw new AttributeNotFoundException("effort");
                }
            }
            if (validIDs.size() > 0) {
                rememberSelectionBeforeLayout();
                String commandName = MessageFormat.format(this.bndl.getString("fl.command.set.0"), "Effort");
                DocumentCompoundEdit edit = new DocumentCompoundEdit(this, commandName);
                edit.setPostEditAction("PROJECT_MANAGEMENT_CHANGED");
                for (ElementId id : validIDs) {
                    GraphElement entity = this.graph.getTaskElement(id);
                    this.graph.setEffort(entity, effort, edit);
                }
                this.graph.rescheduleProject(edit);
                edit.end();
                addUndoableEdit(edit);
                requestAnimatedLayout(true);
                edit.postEditNotify();
            }
        }
    }

    /**
     * Returns null when the id has no container.
     */
    public final Object getUserAttribute(ElementId id, String name) {
        GraphElement container;
        if ((container = getContainerFor((Marker) id)) != null) {
            return this.graph.getUserAttribute(container, name);
        }
        return null;
    }

    /**
     * An edit goes on the undo stack only if at least one element's value actually changed.
     * Otherwise the unfinished edit is dropped.
     */
    public final void setUserAttribute(Set idSet, String name, Object value) {
        DocumentCompoundEdit edit = new DocumentCompoundEdit(this, this.bndl.getString("fl.command.set.user.defined.attribute"));
        boolean success = false;
        for (ElementId id : (Set<ElementId>) idSet) {
            GraphElement group = getContainerFor((Marker) id);
            if (!WeightedChooser.equal(value, this.graph.getUserAttribute(group, name))) {
                this.graph.setUserAttribute(group, name, value, edit);
                success = true;
            }
        }
        if (success) {
            edit.setPostEditAction("USER_DEFINED_ATTRIBUTE_CHANGED");
            edit.end();
            addUndoableEdit(edit);
            edit.postEditNotify();
        }
    }

    /**
     * Renaming to the same name is a no-op. Elements without the old attribute are left alone. The
     * old name is cleared before the value is stored under the new one, and both steps share one
     * undo edit.
     */
    public final void renameUserAttribute(Set idSet, String oldName, String newName) {
        if (!oldName.equals(newName)) {
            DocumentCompoundEdit edit = new DocumentCompoundEdit(this, this.bndl.getString("fl.command.set.user.defined.attribute"));
            boolean success = false;
            for (ElementId id : (Set<ElementId>) idSet) {
                GraphElement group = getContainerFor((Marker) id);
                Object value = this.graph.getUserAttribute(group, oldName);
                if (value != null) {
                    this.graph.setUserAttribute(group, oldName, null, edit);
                    this.graph.setUserAttribute(group, newName, value, edit);
                    success = true;
                }
            }
            if (success) {
                edit.setPostEditAction("USER_DEFINED_ATTRIBUTE_CHANGED");
                edit.end();
                addUndoableEdit(edit);
                edit.postEditNotify();
            }
        }
    }

    public final Object getDocumentAttribute(String name) {
        return this.graph.getDocumentAttribute(name);
    }

    /**
     * The edit is recorded only if the value differs from the stored one.
     */
    public final void setDocumentAttribute(String name, Object value) {
        DocumentCompoundEdit edit = new DocumentCompoundEdit(this, this.bndl.getString("fl.command.set.user.defined.attribute"));
        boolean success = false;
        if (!WeightedChooser.equal(value, this.graph.getDocumentAttribute(name))) {
            this.graph.setDocumentAttribute(name, value, edit);
            success = true;
        }
        if (success) {
            edit.setPostEditAction("USER_DEFINED_ATTRIBUTE_CHANGED");
            edit.end();
            addUndoableEdit(edit);
            edit.postEditNotify();
        }
    }

    /**
     * The old name is cleared, then the value is stored under the new name. Nothing is recorded
     * when the old attribute is absent or the names are equal.
     */
    public final void renameDocumentAttribute(String oldName, String newName) {
        if (!oldName.equals(newName)) {
            DocumentCompoundEdit edit = new DocumentCompoundEdit(this, this.bndl.getString("fl.command.set.user.defined.attribute"));
            boolean success = false;
            Object value = this.graph.getDocumentAttribute(oldName);
            if (value != null) {
                this.graph.setDocumentAttribute(oldName, null, edit);
                this.graph.setDocumentAttribute(newName, value, edit);
                success = true;
            }
            if (success) {
                edit.setPostEditAction("USER_DEFINED_ATTRIBUTE_CHANGED");
                edit.end();
                addUndoableEdit(edit);
                edit.postEditNotify();
            }
        }
    }

    /**
     * These settings apply to the next writeXML only. That save clears them once they have been
     * used.
     */
    public final void setExtendedXMLExportSettings(ChangeFlags changeFlags) {
        this.extendedXMLExportSettings = changeFlags;
    }

    public final void clearExtendedXMLExportSettings() {
        this.extendedXMLExportSettings = null;
    }

    @Override
    @SneakyThrows
    public final void writeXML(OutputStream outputStream) {
        String str;
        DocumentHolder view = ((Diagram) getDocumentController()).getView();
        Document doc = XmlUtils.createDocument("lanneTia");
        String str2 = "majorVersion";
        Element diagramElement = doc.getDocumentElement();
        // The file format version is written as 3.0.
        XmlUtils.setAttribute(diagramElement, str2, Integer.valueOf(3));
        XmlUtils.setAttribute(diagramElement, "minorVersion", Integer.valueOf(0));
        // The UUID is created on the first save and kept afterwards, so later saves of this
        // document keep the same identity.
        if (this.documentUUID == null) {
            this.documentUUID = UUID.randomUUID();
            ((Diagram) getDocumentController()).getView().requestSavePosition();
        }
        XmlUtils.setAttribute(diagramElement, "uuid", this.documentUUID.toString());
        diagramElement.appendChild(this.domainManager.toXmlElement(doc, false));
        diagramElement.appendChild(this.symbolManager.toFragment(doc, (Set) null));
        Element displaySettingsElement = XmlUtils.createElement(doc, "displaySettings");
        XmlUtils.setAttribute(displaySettingsElement, "confidenceVisible", Boolean.valueOf(this.confidenceVisible));
        XmlUtils.setAttribute(displaySettingsElement, "edgeWeightsVisible", Boolean.valueOf(this.edgeWeightsVisible));
        XmlUtils.setAttribute(displaySettingsElement, "edgeNotesVisible", Boolean.valueOf(this.edgeAnnotationsVisible));
        XmlUtils.setAttribute(displaySettingsElement, "noteNumbersVisible", Boolean.valueOf(this.noteNumbersVisible));
        XmlUtils.setAttribute(displaySettingsElement, "projectManagementVisible", Boolean.valueOf(this.projectManagementVisible));
        XmlUtils.setAttribute(displaySettingsElement, "entityIdVisible", Boolean.valueOf(this.entityIDVisible));
        XmlUtils.setAttribute(displaySettingsElement, "addEntityAsSuccessor", Boolean.valueOf(this.addEntityAsSuccessor));
        XmlUtils.setAttribute(displaySettingsElement, "annotationToBrowse", Boolean.valueOf(this.annotationToBrowse));
        XmlUtils.setAttribute(displaySettingsElement, "orientation", this.orientation.getKey());
        XmlUtils.setAttribute(displaySettingsElement, "bias", this.bias.getKey());
        String str3 = "entityTitleFont";
        this.entityTitleFont.save(displaySettingsElement, str3, TaskShape.defaultEntityTitleFont());
        this.entityClassFont.save(displaySettingsElement, "entityClassFont", TaskShape.defaultEntityClassFont());
        // The width is written only when it differs from 1.0, so a reader must assume 1.0 when the
        // attribute is absent.
        if (this.entityTitleWidth != 1.0d) {
            XmlUtils.setAttribute(displaySettingsElement, "entityTitleWidth", Double.valueOf(this.entityTitleWidth));
        }
        this.groupTitleFont.save(displaySettingsElement, "groupTitleFont", DateRangeShape.defaultGroupTitleFont());
        this.defaultNoteFont.save(displaySettingsElement, "annotationFont", LabeledNodeShape.defaultNoteFont());
        diagramElement.appendChild(displaySettingsElement);
        Element docInfoElement = XmlUtils.createElement(doc, "documentInfo");
        XmlUtils.setAttribute(docInfoElement, "author", this.author);
        XmlUtils.setAttribute(docInfoElement, "title", this.title);
        XmlUtils.setAttribute(docInfoElement, "keywords", this.keywords);
        XmlUtils.setAttribute(docInfoElement, "comments", this.comments);
        diagramElement.appendChild(docInfoElement);
        Element canvasSettingsElement = XmlUtils.createElement(doc, "canvasSettings");
        XmlUtils.setAttribute(canvasSettingsElement, "zoom", Double.valueOf(view.getCanvas().getZoom()));
        Point2 scrollPosition = view.getScrollPosition();
        XmlUtils.setAttribute(canvasSettingsElement, "horizScroll", Double.valueOf(scrollPosition.x));
        XmlUtils.setAttribute(canvasSettingsElement, "vertScroll", Double.valueOf(scrollPosition.y));
        diagramElement.appendChild(canvasSettingsElement);
        Element inspectorSettingsElement = XmlUtils.createElement(doc, "inspectorSettings");
        XmlUtils.setAttribute(inspectorSettingsElement, "visibility", Boolean.valueOf(view.isSidebarVisible()));
        XmlUtils.setAttribute(inspectorSettingsElement, "width", Integer.valueOf(view.getSavedDividerLocation()));
        Iterator it = view.getActions().getInspectorStates().keySet().iterator();
        while (it.hasNext()) {
            InspectorRow row = (InspectorRow) it.next();
            Element inspectorElement = XmlUtils.createElement(doc, "inspector");
            XmlUtils.setAttribute(inspectorElement, "title", row.getIdentifier());
            String str4 = "visibility";
            int purpose = row.getState();
            // Inspector state 1 is saved as minimized, 0 as open, and anything else as hidden.
            if (purpose == 1) {
                str = "minimized";
            } else if (purpose == 0) {
                str = "open";
            } else {
                str = "hidden";
            }
            XmlUtils.setAttribute(inspectorElement, str4, str);
            if (row.isCheckable()) {
                XmlUtils.setAttribute(inspectorElement, "height", Integer.valueOf(row.getDefaultState()));
            }
            inspectorSettingsElement.appendChild(inspectorElement);
        }
        diagramElement.appendChild(inspectorSettingsElement);
        Element printSettingsElement = XmlUtils.createElement(doc, "printSettings");
        XmlUtils.setAttribute(printSettingsElement, "headerLeft", this.headers[0]);
        XmlUtils.setAttribute(printSettingsElement, "headerMiddle", this.headers[1]);
        XmlUtils.setAttribute(printSettingsElement, "headerRight", this.headers[2]);
        XmlUtils.setAttribute(printSettingsElement, "footerLeft", this.footers[0]);
        XmlUtils.setAttribute(printSettingsElement, "footerMiddle", this.footers[1]);
        XmlUtils.setAttribute(printSettingsElement, "footerRight", this.footers[2]);
        // Paper settings, together with the selection-halo and save-ink flags, are written only
        // when print preferences exist and are not defaulted. Otherwise the file holds only
        // headers and footers.
        if (this.mPrintPrefs != null && !this.mPrintPrefs.isDefaulted()) {
            XmlUtils.setAttribute(printSettingsElement, "paperName", this.mPrintPrefs.getPaperName());
            XmlUtils.setAttribute(printSettingsElement, "paperSize", this.mPrintPrefs.getPaperSize());
            XmlUtils.setAttribute(printSettingsElement, "paperOrientation", this.mPrintPrefs.getOrientationName());
            XmlUtils.setAttribute(printSettingsElement, "paperMargins", this.mPrintPrefs.getMargins());
            XmlUtils.setAttribute(printSettingsElement, "showselhalo", Boolean.valueOf(this.printShowSelectionHalo));
            XmlUtils.setAttribute(printSettingsElement, "saveInk", Boolean.valueOf(this.printSaveInk));
        }
        diagramElement.appendChild(printSettingsElement);
        if (this.extendedXMLExportSettings != null && this.extendedXMLExportSettings.isChanged()) {
            Element extendedDocInfoElement = XmlUtils.createElement(doc, "extendedDocumentInfo");
            String title2 = this.title;
            // An empty or missing title falls back to the window title.
            if (title2 == null || title2.length() == 0) {
                title2 = ((Diagram) getDocumentController()).getWindowTitle();
            }
            XmlUtils.setAttribute(extendedDocInfoElement, "title", title2);
            Rect2i bounds = getDocumentLayout().getBounds();
            // 36 units of padding are added to the layout bounds. For example, a width of 500 is
            // written as 536.
            XmlUtils.setAttribute(extendedDocInfoElement, "screenWidth", Double.valueOf(bounds.getWidth() + 36.0));
            XmlUtils.setAttribute(extendedDocInfoElement, "screenHeight", Double.valueOf(bounds.getHeight() + 36.0));
            if (this.hoistKey != null) {
                XmlUtils.setAttribute(extendedDocInfoElement, "hoistKey", Integer.valueOf(this.hoistKey.getValue()));
            }
            diagramElement.appendChild(extendedDocInfoElement);
            // The exporter must be installed before the graph is serialized below, so the extra
            // data goes into the graph element.
            this.graph.getSerializer().setElementFactory(new ExtendedXmlExporter(this));
        }
        diagramElement.appendChild(this.graph.toElement(doc, false));
        if (this.extendedXMLExportSettings != null && this.extendedXMLExportSettings.isChanged()) {
            // The default factory is restored and the settings cleared, so the next save writes a
            // plain file.
            this.graph.getSerializer().setElementFactory((ElementFactory) null);
            this.extendedXMLExportSettings = null;
        }
        String xml = XmlUtils.serializeDocument(doc);
        OutputStreamWriter fw = null;
        try {
            // Closing this writer also closes the caller's output stream.
            fw = new OutputStreamWriter(outputStream, "UTF-8");
            fw.write(xml);
            fw.flush();
        } finally {
            if (fw != null) {
                fw.close();
            }
        }
    }
}
