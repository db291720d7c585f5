/*
 * Binds one FLDocument model to its DocumentHolder window and carries out opening, saving and
 * exporting it. Domain files are read through DomainFileHandler and other files by the superclass.
 * Saving first moves the data file off locked, read-only or example-folder locations, and moves it
 * back if the save fails. The export methods write through writeWithFormat, which picks a
 * destination when none is given and records it on the model. Option objects are cached and
 * refreshed from preferences, and the backup listener added in the constructor stays registered
 * until onDestroy.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.Marker;
import com.lorrerel.app.AppDocument;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.app.DocumentWindow;
import com.lorrerel.app.RecentFilesMenu;
import com.lorrerel.graph.DuplicateElementException;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.DataFile;
import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.ui.LinkEditorKit;
import com.lorrerel.ui.StreamPersistable;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.scripting.ScriptingManager;

import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

import org.jetbrains.annotations.Nullable;
import org.python.core.PyObject;

import unnamed.DiagramPanel;
import unnamed.DocumentExporter;
import unnamed.DomainFileHandler;
import unnamed.DomainTreeController;
import unnamed.ExportImageDialog;
import unnamed.ExportOptions;
import unnamed.Exporter;
import unnamed.FileChooser;
import unnamed.GraphvizExporter;
import unnamed.JpegImageExporter;
import unnamed.OpmlExportDialog;
import unnamed.OpmlExporter;
import unnamed.Options;
import unnamed.PdfExportDialog;
import unnamed.PdfExporter;
import unnamed.PdfExporter2;
import unnamed.PngImageExporter;
import unnamed.TransformResult;

public class Diagram extends AppDocument {
  /**
   * Export file types, each built from an FLRes resource key; writeWithFormat uses the chosen one
   * to test an earlier export path and to supply the default extension.
   */
  private static DocumentInfo fileTypePdf = new DocumentInfo("fl.filetype.pdf", FLRes.INSTANCE);
  private static DocumentInfo fileTypeText = new DocumentInfo("fl.filetype.text", FLRes.INSTANCE);
  private static DocumentInfo fileTypeJpg = new DocumentInfo("fl.filetype.jpg", FLRes.INSTANCE);
  private static DocumentInfo fileTypePng = new DocumentInfo("fl.filetype.png", FLRes.INSTANCE);
  static {
    new DocumentInfo("fl.filetype.any.xml", FLRes.INSTANCE);
  }
  /**
   * Read by MpxExportAction, and fileTypeXml below by XmlExportAction, when they write through
   * writeWithFormat.
   */
  public static final DocumentInfo fileTypeMpx =
      new DocumentInfo("fl.filetype.project.mpx", FLRes.INSTANCE);
  private static DocumentInfo fileTypeOpml =
      new DocumentInfo("fl.filetype.opml", FLRes.INSTANCE);
  public static final DocumentInfo fileTypeXml =
      new DocumentInfo("fl.filetype.project.xml", FLRes.INSTANCE);
  private static DocumentInfo fileTypeDot =
      new DocumentInfo("fl.filetype.dot", FLRes.INSTANCE);
  /**
   * Held so onDestroy can remove exactly the listener the constructor registered.
   */
  private PropertyChangeListener backupListener;
  /**
   * Changes only through setModified, and is separate from the undo system's edit count that the
   * save methods reset.
   */
  private boolean modified;
  /**
   * Cached export options: getExportOptions fills it and reloads it from preferences, and accepted
   * PDF, JPEG or PNG dialogs replace it.
   */
  private ExportOptions exportOptions;
  /**
   * Cached Options for getImportOptions; exportOpml replaces it when its dialog returns settings.
   */
  private Options importOptions;

  public Diagram() {
    final PropertyChangeListener listener = new BackupPreferenceListener(this);
    // The listener repeats the next line's setDirty on every preference change, so the dirty flag
    // keeps following MakeBackupOnSave. parseBoolean gives true only for "true" in any letter
    // case, and false for null or any other text.
    FLPreferenceData.MakeBackupOnSave.addListener(listener, false);
    getDataFile().setDirty(Boolean.parseBoolean(FLPreferenceData.MakeBackupOnSave.getValue()));
    backupListener = listener;
    modified = false;
  } // Diagram

  /**
   * Null when no main window is open; callers that chain on it, such as exportMpx and
   * importDocument, need a window.
   */
  public final @Nullable DocumentHolder getView() {
    return (DocumentHolder) getMainWindow();
  } // getView

  public final @Nullable DocumentHolder getDocumentHolder() {
    return getView();
  } // getDocumentHolder

  /**
   * createModel builds an FLDocument, which this cast relies on.
   */
  public final FLDocument getDocument() {
    return (FLDocument) getModel();
  } // getDocument

  /**
   * Does nothing without a main window; openWindow calls it with both flags false.
   */
  public final void applyViewState(final boolean diagramZoomToActual, final boolean nodesVisible) {
    final DocumentHolder f = (DocumentHolder) getMainWindow();
    if (f != null) {
      f.setCanvasOptions(diagramZoomToActual, nodesVisible);
    }
  } // applyViewState

  /**
   * Domain files are parsed here, with read failures shown to the user and returned as false. Any
   * other file goes to the superclass, whose exceptions propagate to the caller.
   */
  @Override protected final boolean readDocument(final File documentFile)
      throws MissingElementException, DuplicateElementException, InvalidGraphException,
      IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
    boolean success;
    if (DomainTreeController.domainFileType.acceptsFile(documentFile)) {
      // initModel runs first, so getModel returns the FLDocument the handler fills.
      initModel(this);
      final FLDocument model = (FLDocument) getModel();
      final StreamPersistable persistable = new DomainFileHandler(model);
      try {
        InputStream inputStream = null;
        // The inner finally closes the stream even when readFrom throws; the exception then
        // reaches the catches below.
        try {
          inputStream = new BufferedInputStream(new FileInputStream(documentFile));
          persistable.readFrom(inputStream);
        } finally {
          if (inputStream != null) {
            inputStream.close();
          }
        }
        // Reached only after a complete read, so a failed read leaves the discarded state
        // untouched.
        markDiscarded(false);
        success = true;
      } catch (IOException ioException) {
        DataFile.showIoError(ioException);
        success = false;
      } catch (Exception exception) {
        exception.printStackTrace();
        DataFile.showException(exception);
        success = false;
      }
    } else {
      success = super.readDocument(documentFile);
    }
    return success;
  } // readDocument

  /**
   * Loads a successful transform's output into the model, registers this diagram with the
   * application and locks it, so a later saveModel goes to a renamed file. Returns false when
   * transform2 is false or anything throws. The add and the lock happen whatever readFrom returns.
   */
  public final boolean openRequest(final TransformResult transformResult) {
    boolean success = false;
    try {
      if (transformResult.transform2()) {
        initModel(this);
        final FLDocument model = (FLDocument) getModel();
        final StreamPersistable persistable = model.getUiElement();
        final InputStream inputStream = transformResult.openResult();
        success = persistable.readFrom(inputStream);
        FLApplication.getApplication().addDocument(this);
        setLocked(true);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return success;
  } // openRequest

  /**
   * Redirects the data file before saving whenever the current file must not be overwritten, and
   * forces newLocation for the superclass save. A failed save switches back to the old file. A
   * successful save to a new location clears the export path and the locked and read-only flags.
   */
  @Override public final boolean saveModel(final BaseDocument document,
      final DocumentWindow window, boolean newLocation) {
    DataFile dataFile = getDataFile();
    File oldFile = null;
    if (dataFile != null) {
      oldFile = dataFile.getFile();
      if (oldFile != null) {
        if (isLocked()) {
          // User is going to save a modified locked document.
          // The name must be changed to prevent overwriting the document.

          StringBuffer buffer = new StringBuffer();
          // Locked case: canonical path /home/u/maps and display name net.v1.old give
          // /home/u/maps/net.v1, then a dot and the fl.default.ext resource; a name without a dot
          // is kept whole.
          buffer.append(dataFile.getCanonicalFilePath());
          buffer.append(File.separator);
          {
            String filename = dataFile.getDisplayName();
            int index = filename.lastIndexOf('.');
            if (index != -1) {
              buffer.append(filename.substring(0, index));
            } else {
              buffer.append(filename);
            }
          }
          buffer.append('.');
          buffer.append(FLRes.INSTANCE.getString("fl.default.ext"));

          File f = new File(buffer.toString());
          dataFile.switchFile(f);

          newLocation = true;
        } else if (isReadOnly()) {
          // User is going to save a modified read-only document.
          // The name must be changed to prevent overwriting the document.
          File f = new File(dataFile.getDisplayName());
          // A bare display name makes a relative File, which Java resolves against the working
          // directory, not the old file's folder.
          dataFile.switchFile(f);

          newLocation = true;
        }

        // Avoid altering the program's examples -- automatically "Save As"

        File parent1 = oldFile.getParentFile();
        // Matches files one folder below the examples folder, such as
        // <user.dir>/<examples>/intro/a.x, but not <user.dir>/<examples>/a.x. File.equals compares
        // path names without resolving them. This check runs after the locked and read-only ones
        // and can switch the file again.
        if (parent1 != null) {
          File parent2 = parent1.getParentFile();
          if (parent2 != null) {
            final File examplePath = new File(
                System.getProperty("user.dir") + File.separator + FLRes.INSTANCE.getString("fl.examples.folder"));
            if (parent2.equals(examplePath)) {
              File f = new File(dataFile.getDisplayName());
              dataFile.switchFile(f);

              newLocation = true;
            }
          }
        }
      }
    }

    // newLocation may be true here even though the caller passed false.
    boolean success = super.saveModel(document, window, newLocation);

    if (success && newLocation) {
      ((FLDocument) getModel()).setExportPath(null);

      // Now that we have saved to a new location, we are no longer locked or read only

      setLocked(false);
      setReadOnly(false);
    } else if (!success && oldFile != null) {
      // oldFile is non-null only when the data file had a file; restoring it keeps a failed
      // redirect from leaving the document bound to a path that was never written.
      getDataFile().switchFile(oldFile);
    }

    return success;
  } // saveModel

  /**
   * Saves the given document under newName and appends the default extension when it is missing,
   * e.g. plan becomes plan.<ext> while plan.<ext> is kept. Returns false with nothing saved when
   * there is no data file or the empty target file cannot be created.
   */
  public final boolean saveDocumentAs(final BaseDocument document, String newName) {
    boolean success = false;

    DataFile dataFile = getDataFile();
    if (dataFile != null) {
      if (!newName.endsWith("." + FLRes.INSTANCE.getString("fl.default.ext"))) {
        newName = newName + "." + FLRes.INSTANCE.getString("fl.default.ext");
      }
      // A relative newName resolves against the working directory.
      File f = new File(newName);
      if (!f.exists()) {
        try {
          f.createNewFile();
        } catch (IOException e) {
          return false;
        }
      }

      File oldFile = dataFile.getFile();
      dataFile.switchFile(f);
      document.requestData();

      StreamPersistable persistable = document.getUiElement();
      // Needs an active window, whose container is passed to save.
      success = dataFile.save(document.getDocumentController().getActiveWindow().getContainer(),
          false, persistable);

      if (success) {
        document.getUndoSystem().resetEditCount();
        updateTitles();
        RecentFilesMenu.addRecentFile(this);

        setLocked(false);
        setReadOnly(false);
      } else if (!success && oldFile != null) {
        // Switching back keeps a failed Save As from leaving the document bound to the new name.
        getDataFile().switchFile(oldFile);
      }
    }
    return success;
  }

  @Override public final boolean saveAsTemplate() {
    Edition.getInstance();
    return super.saveAsTemplate();
  } // saveAsTemplate

  /**
   * Writes a template copy of the document to path without asking; the document keeps its own
   * file.
   */
  public final boolean saveAsTemplate(final String path) {
    final BaseDocument document = getModel();
    document.requestData();
    // All writing goes through this copy. If the file cannot be created, the method returns false
    // before any save.
    final DataFile templateFile = getDataFile().copyWithName(path);
    templateFile.disableLocking(false);
    try {
      templateFile.createFile(new File(path));
    } catch (IOException e) {
      return false;
    }
    return templateFile.save(getActiveWindow().getContainer(), false, document.getUiElement());
  } // saveAsTemplate

  /**
   * Every model is an FLDocument, which the FLDocument casts throughout this class rely on.
   */
  @Override protected final BaseDocument createModel(final AppDocument document) {
    return new FLDocument(document);
  } // createModel

  /**
   * Every window is a DocumentHolder, which the casts of getMainWindow and getActiveWindow rely
   * on.
   */
  @Override public final DocumentWindow createWindow(final AppDocument document) {
    return new DocumentHolder((Diagram) document);
  } // createWindow

  /**
   * The view setup runs only after the superclass has opened the window, because updateLayout
   * asserts that a main window exists.
   */
  @Override public final DocumentWindow openWindow() {
    final DocumentHolder window = (DocumentHolder) super.openWindow();
    applyViewState(false, false);
    updateLayout();
    return window;
  } // openWindow

  /**
   * Accepts only file URLs and returns true when a target document is found. A path ending in the
   * default extension opens that file through the application; otherwise this diagram's model is
   * the target. A fragment selects an item: file:/d/a.<ext>#n1 opens a.<ext> and selects n1, while
   * file:/d/b.png#n1 selects n1 here. Selection errors are ignored and still count as success.
   */
  @Override public final boolean loadUrl(final URL url) {
    boolean success = false;
    if (url != null) {
      final String protocol = url.getProtocol();
      final String path = url.getPath();
      final String query = url.getRef();

      if (protocol != null) {
        if (protocol.equals("file")) {
          FLDocument doc = (FLDocument) getModel();
          if ((path != null) && path.endsWith("." + FLRes.INSTANCE.getString("fl.default.ext"))) {
            // if it's a different file, open that file
            final FLApplication opener = FLApplication.getApplication();
            // URL.getPath returns the path still encoded, so it goes through decodeFully before
            // opening; if openPath returns null, the result is false.
            doc = (FLDocument) opener.openPath(LinkEditorKit.decodeFully(path));
          }
          if (doc != null) {
            // look up query item
            if (query != null) {
              try {
                doc.selectByQuery(query);
              } catch (Exception ignore) {
              }
            }
            success = true;
          }
        }
      }
    }
    return success;
  } // loadUrl

  /**
   * Writes the current model to a second file, named through a copy of the data file, and creates
   * that file empty first; only the copy is switched to it. Returns false if the file cannot be
   * created, and resets the undo edit count after a successful write.
   */
  public final boolean openFileByName(final String newName) {
    ((FLDocument) getModel()).requestData();

    final DocumentWindow documentHolder = getActiveWindow();
    final RootPaneContainer parent = documentHolder.getContainer();
    final BaseDocument doc = (FLDocument) getModel();
    final StreamPersistable persistable = doc.getUiElement();
    DataFile dataFile = getDataFile().copyWithName(newName);
    dataFile.disableLocking(false);
    boolean success = false;
    // A relative name here resolves against the working directory.
    File f = new File(dataFile.getDisplayName());
    if (!f.exists()) {
      try {
        f.createNewFile();
      } catch (IOException e) {
        return false;
      }
    }
    dataFile.switchFile(f);
    success = dataFile.save(parent, false, persistable);
    if (success) {
      ((FLDocument) getModel()).getUndoSystem().resetEditCount();
    }
    return success;
  } // openFileByName

  /**
   * Needs a main window. The assert checks this only when assertions are enabled; otherwise a
   * missing window throws NullPointerException. showWarning, showMessage, removeMessage,
   * updateLayout and getDiagramPanel share this precondition.
   */
  public final Set getSelectedItems() {
    final DocumentHolder view = (DocumentHolder) getMainWindow();
    assert view != null;
    return view.getSelection();
  } // getSelectedItems

  /**
   * Like placeItem, placeNode, addItem and refreshView, this does nothing when no main window is
   * open.
   */
  public final void showNode(final ElementId nodeId, final boolean select) {
    final DocumentHolder f = (DocumentHolder) getMainWindow();
    if (f != null) {
      f.selectNode(nodeId, select);
    }
  } // showNode

  public final void placeItem(final Marker documentItem, final boolean modifierKey,
      final boolean setFocus) {
    final DocumentHolder f = (DocumentHolder) getMainWindow();
    if (f != null) {
      f.selectElement(documentItem, modifierKey, setFocus);
    }
  } // placeItem

  public final void placeNode(final ElementId nodeId, final boolean modifierKey,
      final boolean setFocus) {
    final DocumentHolder f = (DocumentHolder) getMainWindow();
    if (f != null) {
      f.selectNodeExtended(nodeId, modifierKey, setFocus);
    }
  } // placeNode

  public final void addItem(final Marker documentItem) {
    final DocumentHolder f = (DocumentHolder) getMainWindow();
    if (f != null) {
      f.toggleElement(documentItem);
    }
  } // addItem

  public final void showWarning(final String key) {
    final DocumentHolder doc = (DocumentHolder) getMainWindow();
    assert doc != null;
    doc.showWarning(key);
  } // showWarning

  public final void showMessage(final String key, final int priority,
      final boolean replace) {
    final DocumentHolder doc = (DocumentHolder) getMainWindow();
    assert doc != null;
    doc.showMessage(key, 0, false);
  } // showMessage

  public final void removeMessage(final int priority) {
    final DocumentHolder doc = (DocumentHolder) getMainWindow();
    assert doc != null;
    doc.removeMessage(0);
  } // removeMessage

  /**
   * Only clears the window's selection.
   */
  public final void refreshView() {
    final DocumentHolder f = (DocumentHolder) getMainWindow();
    if (f != null) {
      f.deselectAll();
    }
  } // refreshView

  /**
   * Refreshes the window's action states; openWindow calls it right after opening.
   */
  public final void updateLayout() {
    final DocumentHolder doc = (DocumentHolder) getMainWindow();
    assert doc != null;
    doc.updateActionStates();
  } // updateLayout

  public final DiagramPanel getDiagramPanel() {
    final DocumentHolder doc = (DocumentHolder) getMainWindow();
    assert doc != null;
    return doc.getCanvas();
  } // getDiagramPanel

  /**
   * Needs an active window that is a DocumentHolder with a frame; writeWithFormat passes this root
   * pane to its dialogs.
   */
  private JRootPane getFrameRootPane() {
    JFrame frame = ((DocumentHolder) getActiveWindow()).getFrame();
    return frame.getRootPane();
  } // getFrameRootPane

  /**
   * Derives the default export file name from the frame title. With a tray available, a trailing "
   * - " plus the application name and a leading "* " are removed. Everything from the last dot is
   * then cut, e.g. "* plan.v2.x - App" gives "plan.v2". A title without a dot is kept whole.
   */
  public final String getWindowTitle() {
    final DocumentHolder frame = (DocumentHolder) getActiveWindow();
    String title = frame.getFrame().getTitle();

    if (ApplicationPlatform.getInstance().isTrayAvailable()) {
      int lastIdx = title.lastIndexOf(" - " + AbstractApplication.getInstance().getName());
      if (lastIdx >= 0) {
        title = title.substring(0, lastIdx);
      }

      int idx = title.indexOf("* ");
      if (idx == 0) {
        // modified document indicator
        title = title.substring("* ".length());
      }
    }

    int index = title.lastIndexOf('.');
    if (index >= 0) {
      title = title.substring(0, index);
    }

    return title;
  } // getWindowTitle

  final boolean isModified() {
    return modified;
  } // isModified

  final void setModified(final boolean modified) {
    this.modified = modified;
  } // setModified

  /**
   * Shared write path for exports. It lays the model out without animation, picks a destination
   * when writeFile is null, runs the exporter on a FileOutputProvider and records the path.
   * Returns true only if the exporter finished.
   */
  boolean writeWithFormat(final Exporter exporter, final DocumentInfo type, File writeFile) {
    boolean success = false;
    FLDocument model = (FLDocument) getModel();
    model.layoutWithoutAnimation(false);
    if (writeFile == null) {
      final DocumentInfo fileType = type;
      final String exportPath = ((FLDocument) getModel()).getExportPath();
      File existingFile = null;
      if (exportPath != null) {
        existingFile = new File(exportPath);
      }

      // An earlier export path that the type accepts opens the file dialog at that file. Otherwise
      // the suggested name is the window title followed by the type's first extension. Either way,
      // type must be non-null here.
      if ((existingFile != null) && fileType.acceptsFile(existingFile)) {
        writeFile = DataFile.showFileDialog(getFrameRootPane(), existingFile, fileType);
      } else {
        final String defaultName = getWindowTitle() + fileType.getFirstExtension();
        writeFile = DataFile.openFileNamed(getFrameRootPane(), defaultName, fileType);
      }
    }
    // No file means nothing is written and false is returned.
    if (writeFile != null) {
      FileOutputProvider streamProvider = null;
      try {
        streamProvider = new FileOutputProvider(this, writeFile);
        exporter.export(streamProvider);
        // Set only after export returns, so a failed export keeps the previous path for the next
        // dialog.
        model.setExportPath(writeFile.getPath());
        success = true;
      } catch (Exception ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(getFrameRootPane(), ex.getMessage(), DataFile.ioErrorTitle,
            JOptionPane.ERROR_MESSAGE);
      } finally {
        if (streamProvider != null) {
          try {
            streamProvider.close();
          } catch (IOException e) {
            JOptionPane.showMessageDialog(getFrameRootPane(), e.getMessage(), DataFile.ioErrorTitle,
                JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    }
    return success;
  } // writeWithFormat

  /**
   * Passes a null file type, so writeFile must be non-null; the file is written without any
   * dialog.
   */
  public final boolean writeFile(final Exporter exporter, final File writeFile) {
    return writeWithFormat(exporter, null, writeFile);
  } // writeFile

  /**
   * The first call loads options from preferences and caches them; later calls pass the cached
   * object to loadInto and return that same instance.
   */
  public final ExportOptions getExportOptions() {
    ExportOptions options;
    if (exportOptions != null) {
      ExportOptions.loadInto(AbstractApplication.getInstance().getPreferences(), exportOptions);
      options = exportOptions;
    } else {
      options = ExportOptions.load(AbstractApplication.getInstance().getPreferences());
      exportOptions = options;
    }
    return options;
  } // getExportOptions

  /**
   * Same caching as getExportOptions, for the Options type.
   */
  public final Options getImportOptions() {
    Options options;
    if (importOptions != null) {
      Options.loadInto(AbstractApplication.getInstance().getPreferences(), importOptions);
      options = importOptions;
    } else {
      options = Options.load(AbstractApplication.getInstance().getPreferences());
      importOptions = options;
    }
    return options;
  } // getImportOptions

  /**
   * Without options, a dialog asks for them; cancelling exports nothing, and accepted options are
   * cached and stored. Without a file, the user picks the destination.
   */
  public final void exportPdf(final File file, final ExportOptions options) {
    final String[] topMargin = ((FLDocument) getModel()).getExpandedHeaders(1, 1);
    final String[] bottomMargin = ((FLDocument) getModel()).getExpandedFooters(1, 1);
    // Options supplied by the caller are used as given and are neither cached nor stored in
    // preferences.
    if (options != null) {
      ExportOptions exportOptions = options;
      if (exportOptions == null) {
        exportOptions = getExportOptions();
      }
      writeWithFormat(new PdfExporter(getDiagramPanel(), exportOptions, topMargin, bottomMargin), fileTypePdf,
          file);
    } else {
      PdfExportDialog exportDialog = new PdfExportDialog(this);
      exportDialog.setVisible(true);
      ExportOptions exportOptions = exportDialog.getResult();
      if (exportOptions != null) {
        this.exportOptions = exportOptions;
        ExportOptions.store(AbstractApplication.getInstance().getPreferences(), exportOptions);
        Exporter exporter = new PdfExporter(getDiagramPanel(), exportOptions, topMargin, bottomMargin);
        writeWithFormat(exporter, fileTypePdf, file);
      }
    }
  } // exportPdf

  /**
   * Unlike exportPdf, this stores caller-supplied options in preferences too, though only dialog
   * results replace the cache. Cancelling the dialog returns before anything is written.
   */
  public final void exportJpg(final File file, final ExportOptions o) {
    ExportOptions options = o;
    if (options == null) {
      ExportImageDialog exportDialog = new ExportImageDialog(this);
      exportDialog.setVisible(true);
      options = exportDialog.getResult();
      if (options != null) {
        exportOptions = options;
      } else {
        return;
      }
    }
    ExportOptions.store(AbstractApplication.getInstance().getPreferences(), options);
    writeWithFormat(new JpegImageExporter(getDiagramPanel(), options), fileTypeJpg, file);
  } // exportJpg

  /**
   * Same option handling as exportJpg, with a PNG exporter and file type.
   */
  public final void exportPng(final File file, final ExportOptions o) {
    ExportOptions options = o;
    if (options == null) {
      ExportImageDialog exportDialog = new ExportImageDialog(this);
      exportDialog.setVisible(true);
      options = exportDialog.getResult();
      if (options != null) {
        exportOptions = options;
      } else {
        return;
      }
    }
    ExportOptions.store(AbstractApplication.getInstance().getPreferences(), options);
    writeWithFormat(new PngImageExporter(getDiagramPanel(), options), fileTypePng, file);
  } // exportPng

  /**
   * Builds the Graphviz output from the model alone, so no options or dialog are involved.
   */
  public final void exportDot(final File file) {
    final FLDocument document = (FLDocument) getModel();
    Exporter exporter = new GraphvizExporter(document);
    writeWithFormat(exporter, fileTypeDot, file);
  } // exportDot

  /**
   * Takes Options rather than ExportOptions. A dialog result replaces importOptions, and whatever
   * options are used are saved to preferences before writing; cancelling returns early.
   */
  public final void exportOpml(final File file, Options options) {
    if (options == null) {
      OpmlExportDialog exportDialog = new OpmlExportDialog(this);
      exportDialog.setVisible(true);
      options = exportDialog.getSettings();
      if (options != null) {
        importOptions = options;
      } else {
        return;
      }
    }
    Options.save(AbstractApplication.getInstance().getPreferences(), options);
    final FLDocument document = (FLDocument) getModel();
    Exporter exporter = new OpmlExporter(document, options);
    writeWithFormat(exporter, fileTypeOpml, file);
  } // exportOpml

  /**
   * Builds the PDF from the model with PdfExporter2 and no options, unlike exportPdf, which works
   * from the diagram panel.
   */
  public final void exportPdfDirect(final File file) {
    final FLDocument document = (FLDocument) getModel();
    Exporter exporter = new PdfExporter2(document);
    writeWithFormat(exporter, fileTypePdf, file);
  } // exportPdfDirect

  /**
   * Text export of the model, with no options.
   */
  public final void exportText(final File file) {
    final FLDocument document = (FLDocument) getModel();
    Exporter exporter = new DocumentExporter(document);
    writeWithFormat(exporter, fileTypeText, file);
  } // exportText

  /**
   * XmlExportAction hands back to this diagram's writeWithFormat with fileTypeXml.
   */
  public final void exportXml(final File file) {
    ExportAction exportAction = new XmlExportAction(this);
    exportAction.save(this, file);
  } // exportXml

  /**
   * Shows the MPX export alert through showDontAskAgainDialog with its preference key, then
   * exports whatever that dialog returns; getView must be non-null.
   */
  public final void exportMpx(final File file) {
    ExportAction exportAction;
    UiUtils.showDontAskAgainDialog(getView().getRootPane(), FLRes.INSTANCE.getString("fl.export"),
        FLRes.INSTANCE.getString("fl.mpx.export.alert.message"),
        FLRes.INSTANCE.getIcon("AppIcon-64.png"),
        FLRes.INSTANCE.getString("fl.mpx.export.alert.key"), FLPreferenceData.class);

    exportAction = new MpxExportAction(this);
    exportAction.save(this, file);
  } // exportMpx

  /**
   * Runs the embedded script scriptName from scripting/embed/. Its params name importDocument as
   * the function, pass FilePathParameters for the file, and request a return value, which is
   * converted to an FLDocument. Without a file, a chooser starts at the last directory when one is
   * known. Returns null when no file is chosen or an IOException occurs; the path joins the recent
   * paths only after conversion.
   */
  public final FLDocument importDocument(File fileToImport, final String scriptName) {
    FLDocument doc = null;
    File f = fileToImport;
    if (f == null) {
      final ApplicationPlatform applicationPlatform = ApplicationPlatform.getInstance();
      final FileChooser chooser =
          applicationPlatform.createOpenFileChooser(getView().getRootPane(), System.getProperty("user.home"));
      String directory = FLApplication.getApplication().getLastDirectory();
      if (directory != null) {
        chooser.setDirectory(directory);
      }
      chooser.showOpen(getView().getRootPane());
      f = chooser.getSelectedFile();
    }
    if (f != null) {
      try {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("functiontocall", "importDocument");
        final FilePathParameters functionParameters = new FilePathParameters(this, f);
        params.put("functionparameters", functionParameters);
        params.put("functionreturn", true);
        final ScriptingManager scriptingManager = ScriptingManager.getManager();
        PyObject result = scriptingManager.executeScript(getDocument(),
            FLRes.INSTANCE.getResource("scripting/embed/" + scriptName).openStream(),
            scriptName, params);
        doc = ScriptingManager.getManager().toFLDocument(result);
        FLApplication.getApplication().addRecentPath(f.getPath());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return doc;
  } // importDocument

  /**
   * Pairs with the constructor's registration, so preference changes stop reaching this diagram.
   */
  @Override protected final void onDestroy() {
    FLPreferenceData.MakeBackupOnSave.removeListener(backupListener);
  } // onDestroy

} // Diagram
