/*
 * Tracks one document's backing file, its display name and its dirty flag. It asks the user for
 * open and save targets through the platform's file choosers. While a file is current, it holds an
 * exclusive channel lock on it and records the file in a shared static map, so another instance
 * cannot pick the same save target. Saving chooses and relocks the target first, then releases the
 * lock, backs up existing content, writes through a temporary file and locks again; any failure
 * switches back to the previous file. The last directory used is kept in user preferences under a
 * single key.
 */
package com.lorrerel.ui;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

import org.jetbrains.annotations.Nullable;

import com.lorrerel.ApplicationException;
import com.lorrerel.FLResources;

import unnamed.FileChooser;

//*****************************************************************************
/**
 * Represents a single document file on disk.
 */

public class DataFile {

  //=========================================================================
  // INSTANCE FIELDS
  //=========================================================================
  
  private File                currentFile;
  /**
   * Name shown while no file backs this instance; assignDefaultName fills it when it is null.
   */
  private String              displayName;
  private DocumentInfo        fileType;
  /**
   * When set, the .backup copy made during save is kept instead of deleted.
   */
  private boolean             dirty;
  /**
   * fileLock, lockStream and lockedFile are set together by lock2 and cleared together by unlock.
   */
  private FileLock            fileLock;
  private RandomAccessFile    lockStream;
  private File                lockedFile;
  private static boolean      defaultLockEnabled = true;
  /**
   * Each instance copies the static default when it is created, so later changes to the default do
   * not reach existing instances.
   */
  private boolean             lockEnabled = defaultLockEnabled;
  
  //=========================================================================
  // CLASS FIELDS
  //=========================================================================
  
  private static int                untitledCount = 0;
  public static final String        untitledName = UIRes.resources.getString("untitled");
  private static Preferences        prefs;
  private static FLResources        strings = UIRes.resources;
  /**
   * Maps each locked File to the DataFile holding it; the save dialog rejects any file found here.
   */
  private static HashMap            openFiles = new HashMap();
  public static final String        ioErrorTitle = strings.getString("ioErrorTtl");
  private static PrintStream        debugLog = null;
  
  //*************************************************************************
  // INITIALIZATION
  //*************************************************************************

  static {
    // getLastDirectory and saveLastDirectory both read and write this node under the key
    // "DataFile.Preferences".
    prefs = Preferences.userNodeForPackage(DataFile.class);

    if (debugLog != null) {
      try {
        debugLog = new PrintStream(new FileOutputStream("DataFileDebug.txt"));
      } catch (IOException err) {
      }
    }
  }

  //*************************************************************************
  // CONSTRUCTORS
  //*************************************************************************

  /**
   * Creates a new <code>DataFile</code> instance.
   *
   * @param displayName name to display if file is null
   * @param fileType compatible file types
   */
  
  public DataFile(String displayName, DocumentInfo fileType) {
    this.displayName = displayName;
    this.fileType = fileType;
  }
  
  private DataFile(String displayName, 
          String extension, String description) {
    this(displayName, new DocumentInfo(extension, description));
  }
  
  //*************************************************************************
  // PREFERENCES
  //*************************************************************************

  private static File getLastDirectory() {
    // Falls back to the user's home directory when no directory has been stored yet.
    String value = prefs.get("DataFile.Preferences", System.getProperty("user.home"));
    return new File(value);
  }

  private static void saveLastDirectory(File f) {
    // Precondition: the directory must exist; the assert is checked only when assertions are
    // enabled.
    assert f.exists();
    prefs.put("DataFile.Preferences", f.getPath());
  }
  
  //*************************************************************************
  // PROPERTY GENERATORS
  //*************************************************************************

  /**
  * Returns whether the file type of this DataFile has a template.
  */

  public final boolean isAvailable() {
    return fileType.hasTemplate();
  }

  /**
  * Check if the given File is a template of this DataFile's type.
  */

  public final boolean acceptsFile(File f) {
    return fileType.acceptsTemplateFile(f);
  }

  /**
  * Return a copy of this DataFile, but with a different display name.
  */

  public final DataFile copyWithName(String newDisplayName) {
    // The copy gets a fresh DocumentInfo built from the template extension and description; the
    // current file, dirty flag and lock are not carried over.
    return new DataFile(newDisplayName,
      fileType.getFirstTemplateExtension(),
      fileType.getTemplateDescription());
  }

  //*************************************************************************
  // METHODS
  //*************************************************************************
  
  public final void	disableLocking(boolean s) {
    lockEnabled = false;
  }

  /**
   * Get the file currently backing this DataFile.  If no file has
   * been opened yet then this method pops up a FileChooser for the user.
   */

  public final @Nullable File resolveFile(JRootPane parent, File startDir) {
    // Prompts only while no file is set. A cancelled dialog leaves the field null, so the next
    // call prompts again.
    if (currentFile == null) {
      if (startDir != null) {
        currentFile = showOpenDialog(parent,
                fileType, startDir);
      }
      else {
        // Without a start directory, the chooser opens at the remembered last directory; both
        // branches end in runFileChooser.
        currentFile = runFileChooser(parent,
             new ExtensionFileFilter(fileType), getLastDirectory());
      }
    }
    return currentFile;
  }

  public final void lock2() {

    // On platforms that report not selectable, locking is skipped entirely; unlock makes the same
    // check.
    if (!ApplicationPlatform.getInstance().isSelectable()) {
      return;
    }

    // Calling this again while already locked does nothing, and a file that does not exist yet is
    // not locked.
    if (lockEnabled && fileLock == null && currentFile != null && currentFile.exists()) {
      try {
        if (debugLog != null) debugLog.println("Locking " + currentFile.getAbsolutePath());
        lockStream = new RandomAccessFile(currentFile, "rw");
        // FileChannel.lock() blocks until an exclusive lock on the whole file can be obtained.
        fileLock = lockStream.getChannel().lock();
        // The locked file is kept apart from currentFile because callers change currentFile before
        // calling unlock; unlock must release and unmap the old file.
        lockedFile = currentFile;
        openFiles.put(lockedFile, this);
      } catch (Exception err) {	// do not care why it failed
        if (debugLog != null) debugLog.println("Lock failed!!!!");
        // On failure the stream is closed and cleared and fileLock stays null, so the file is left
        // unlocked and is not added to openFiles.
        if (lockStream != null) {
          try {
            lockStream.close();
          } catch (IOException e2) {
          }
        }
        lockStream = null;
      }
    }
    else if (debugLog != null) {
      debugLog.println("Lock ignored");
    }

  }

  public final void unlock() {

    if (!ApplicationPlatform.getInstance().isSelectable()) {
      return;
    }

    // The lock is released before its stream is closed. Close errors are only logged, and the
    // fields and map entry are cleared either way.
    if (fileLock != null) {
      if (debugLog != null) debugLog.println("Unlocking " + lockedFile.getAbsolutePath());
      try {
        fileLock.release();
        lockStream.close();
      } catch (IOException e2) {
        if (debugLog != null) debugLog.println("Exception in Unlock");
      }
      fileLock = null;
      lockStream = null;
      openFiles.remove(lockedFile);
    }
    else if (debugLog != null) {
      debugLog.println("Unlock ignored");
    }
  }

  /**
  * Show file as modal dialog box compatible with this DataFile.
  * @return File returns a selected file if OK otherwise NULL (cancel)
  */
  
  private static @Nullable File showOpenDialog(JRootPane parent,
          DocumentInfo fileType,
          File startDir) {
    return runFileChooser(parent,
            new ExtensionFileFilter(fileType), startDir);
  }

  private static @Nullable File runFileChooser(JRootPane parent,
          ExtensionFileFilter filter,
          File startDir) {
    // startDir must not be null, because its absolute path is taken here.
    FileChooser fc = ApplicationPlatform.getInstance().createOpenFileChooser(parent, startDir.getAbsolutePath());
    fc.setFilter(filter);
    File result = null;
    try {
      // The wait cursor is pushed only when there is a parent. The finally block pops it again,
      // including on the cancel return.
      if (parent != null) WaitCursorManager.pushWaitCursor(parent);
      fc.showOpen(parent);
      result = fc.getSelectedFile();
      // On cancel, the remembered directory is left unchanged.
      if (result == null)
        return null;
      File dir = result.getParentFile();
      saveLastDirectory(dir);
    } finally {
      if (parent != null) WaitCursorManager.popWaitCursor(parent);
    }
    return result;
  }
  
  /**
   * Show an IOException's message in a dialog.
   */

  static public void showIoError(IOException err) {
    JOptionPane.showMessageDialog(null, err.getMessage(), ioErrorTitle,
      JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Popup an alert box with the given exception's message.
   */

  static public void showException(Exception e) {
    String msg = e.getMessage();
    // Falls back to the exception's class name when the message is null or empty, so the dialog
    // never shows a blank text.
    if (msg == null || msg.length() == 0)
      msg = e.getClass().toString();
    JOptionPane.showMessageDialog(null, msg,
      strings.getString("ioUnknownError"), JOptionPane.ERROR_MESSAGE);
  }

  static private void showSaveError(Throwable e) {
    JOptionPane.showMessageDialog(null, e.getMessage(),
      strings.getString("ioSaveErrorTtl"),
      JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Switch current active file.
   * The lock on the previous file is released first.
   */

  public final void switchFile(File newFile) {
    // Unlocking comes first so that the lock on the old file is released. If newFile is null or
    // missing, the instance ends up holding no lock.
    unlock();
    this.currentFile = newFile;
    lock2();
  }

  /**
   * Switch current file and create it.
   */

  public final void createFile(File newFile) throws IOException {
    unlock();
    // The file is created first so that lock2, which needs an existing file, can lock it.
    if (!newFile.exists())
      newFile.createNewFile();
    this.currentFile = newFile;
    lock2();
  }

  /**
   * Get the current file
   */

  public final File getFile() {
    return currentFile;
  }

  private @Nullable File chooseSaveFile(JRootPane parent, File currentFile) {
    return showFileDialog(parent, currentFile, fileType);
  }
  
  public static @Nullable File openFileNamed(JRootPane parent,
          String fileName,
          DocumentInfo fileType) {
    // Runs the same save-target dialog as showFileDialog, with the given name proposed inside the
    // last directory.
    return showFileDialog(parent,
            new File(getLastDirectory(), fileName), fileType);
  }

  /**
   * Let the user choose a file to save to.
   * Returns NULL if cancelled.
   */
  
  public static @Nullable File showFileDialog(JRootPane parent,
          @Nullable File currentFile,
          DocumentInfo fileType) {
    // The dialog starts in the last directory when there is no file, otherwise in the file's
    // parent directory.
    File dir = (currentFile == null) ? getLastDirectory() : currentFile.getParentFile();
    // A bare relative name has no parent, so it is placed under the home directory's canonical
    // path; if that lookup fails, the name is kept as given.
    if (dir == null) {
      dir = new File(System.getProperty("user.home"));
      if (currentFile != null) {
        try {
          currentFile = new File(dir.getCanonicalPath() + File.separator 
                                             + currentFile.getName());
        } catch(IOException err) {
          // just let 'file' go in its present state
        }
      }
    }
		
    FileChooser fc = ApplicationPlatform.getInstance().createSaveFileChooser(parent, dir.getAbsolutePath());
    fc.setSelectedFile(currentFile);
    boolean isOK;
    File result;
    // The dialog repeats until a target is accepted. Each rejection shows a message and reopens
    // the dialog, and only a cancel returns null.
    do {
      isOK = false;
      if (currentFile != null) {
        fc.setDirectory(currentFile.getParent());
      }
      if (fileType != null)
        fc.setFilter(new ExtensionFileFilter(fileType));
      fc.showSave(parent);
      result = fc.getSelectedFile();
      if (debugLog != null) debugLog.println("getSelectedFile result: " + result);
      if (result == null)
        return null;	  // CANCEL
      File resultDir = result.getParentFile();
      String simpleName = result.getName();
      // File equality compares path names, so a file locked by any instance is refused under the
      // same path.
      if (openFiles.containsKey(result)) {
        if (debugLog != null) debugLog.println("containsKey: " + result);
        String msg = strings.format("ioDocumentOpenP", new String[]{simpleName});
        JOptionPane.showMessageDialog(parent, msg, ioErrorTitle,
          JOptionPane.ERROR_MESSAGE);
        fc.setSelectedFile(currentFile);
      }
      else {
        // A name with no dot gets the type's first extension appended directly, with no separator
        // added. The File is then rebuilt in the same directory.
        if (simpleName.indexOf('.') < 0) {
          assert fileType != null;
          String ext = fileType.getFirstExtension();
          simpleName += ext;
          result = new File(resultDir, simpleName);
          simpleName = result.getName();
        }    
        // For an existing file, hidden platforms accept it without asking. Otherwise YES accepts,
        // CANCEL aborts with null, and NO shows the dialog again.
        if (result.exists()) {
          if (ApplicationPlatform.getInstance().isHidden()) {
            isOK = true;
          } else {
            int iReplaceFile = JOptionPane.showConfirmDialog(parent,
              strings.format("ioFileExistsCnfP", new String[]{simpleName}));
            if (iReplaceFile == JOptionPane.YES_OPTION)
              isOK = true;
            else if (iReplaceFile == JOptionPane.CANCEL_OPTION)
              return null;
          }
        }
        else {
          File resultDirName = result.getParentFile();
          // A missing parent directory shows an error naming it and loops back to the dialog.
          if (resultDirName == null || !resultDirName.exists()) {
            String failedDir = "";
            if (resultDirName == null)
              failedDir = result.getAbsolutePath();
            else
              failedDir = resultDirName.getAbsolutePath();
            String msg = strings.format("ioDirNotFoundP", new String[]{failedDir});
            JOptionPane.showMessageDialog(parent, msg, ioErrorTitle,
              JOptionPane.ERROR_MESSAGE);
          }
          else if (!result.exists()) {
            try {
              // The empty file is created only when the type asks for it; the target is accepted
              // either way.
              if (fileType.isCreateSaveFile())
                result.createNewFile();
              isOK = true;
            } catch (IOException e2) {
              JOptionPane.showMessageDialog(parent, e2.getMessage(),
                ioErrorTitle,
                JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      }
    }
    while (!isOK);
    // Only an accepted target updates the remembered directory.
    saveLastDirectory(result.getParentFile());
    return result;
  }

  private File saveToFile(JRootPane parent, boolean forceNewName) {
    WaitCursorManager.pushWaitCursor(parent);
    try {
      if (currentFile == null) {
        assignDefaultName();
        // A display name that is a whole path, as a domain export gives, is proposed as it is.
        File named = new File(displayName);
        // When there is no file yet, the display name is proposed inside the last directory.
        currentFile = chooseSaveFile(parent,
          named.isAbsolute() ? named : new File(getLastDirectory(), displayName));
      }
      else if (currentFile != null && (fileType.expiredAccepts(currentFile) || fileType.acceptsExpiredTemplate(currentFile))) {
        StringBuilder newName = new StringBuilder(currentFile.getName());
        int extLoc = newName.lastIndexOf(".");
        String newFileType = fileType.getFirstExtension();
        if (extLoc >= 0)
          newName.replace(extLoc, newName.length(), newFileType);
        else
          newName.append(newFileType);
        currentFile = chooseSaveFile(parent, new File(currentFile.getParent(),
          newName.toString()));
      }
      else if (forceNewName)
        currentFile = chooseSaveFile(parent, currentFile);
      // lockedFile still names the old file, so unlock frees it before the new target is locked.
      // If the dialog was cancelled, currentFile is null and nothing is locked.
      unlock();
      lock2();
      return currentFile;
    } catch (SecurityException err) {
      JOptionPane.showMessageDialog(null, err.getClass().getName() + '\n'
        + err.getMessage(), strings.getString("ioSecurityErrorTtl"),
        JOptionPane.ERROR_MESSAGE);
    } finally {
      WaitCursorManager.popWaitCursor(parent);
    }
    return null;	// operation has failed
  }

  /**
   * Saves the document, asking for a file first if needed.
   *
   * @return false if no file was chosen or an I/O error occurred
   */

  public final boolean save(RootPaneContainer owner, boolean forceNewName, StreamPersistable source) {
    // Restored through switchFile when the save is cancelled or fails.
    File previousFile = currentFile;
    File saveTarget = saveToFile(owner.getRootPane(), forceNewName);
    if (saveTarget != null) {
      try {
        try {
          WaitCursorManager.pushWaitCursor(owner);
          // The lock on the target is released before the file is renamed and rewritten, and taken
          // again only after the write succeeds.
          unlock();

          // write to a temporary file, then rename it to the target;
          // the .backup copy is deleted unless dirty is set

          File file = saveTarget;
          StreamPersistable data = source;
          assert !file.isDirectory();
          assert file.exists();
          // Only an existing file with content is backed up; an empty file, such as one the save
          // dialog just created, is overwritten directly.
          boolean fileHasDisplayData = file.length() > 0;
          File oldFile = null;
          if (fileHasDisplayData) {
            String fileName = file.getName();
            // Inserts ".backup" before the first dot, e.g. "a.b.doc" becomes "a.backup.b.doc". A
            // name with no dot gets ".backup" appended at the end.
            int i = fileName.indexOf('.');
            if (i < 0) i = fileName.length();
            String backupName = fileName.substring(0, i) + ".backup"
              + fileName.substring(i);
            oldFile = new File(file.getParentFile(), backupName);
            // A stale backup is removed first so that the rename into its place can succeed.
            if (oldFile.exists())
              oldFile.delete();
            file.renameTo(oldFile);
          }
          // The temporary file is created in the target's directory, so the final rename stays
          // within one directory. A null suffix gives the default ".tmp".
          File tmp = File.createTempFile("dcd", null, file.getParentFile());
          OutputStream out = null;
          try {
            out = new BufferedOutputStream(new FileOutputStream(tmp));
            data.writeTo(out);
            out.close();
            out = null;
            // If the first rename fails, the target is deleted and the rename is tried once more;
            // a second failure becomes an IOException.
            if (!tmp.renameTo(file)) {
              file.delete();
              if (!tmp.renameTo(file))
                throw new IOException("Unable to rename temporary file");
            }
            // The backup is removed only after a successful write, and only when the document is
            // not dirty.
            if (!dirty && oldFile != null)
              oldFile.delete();
          } catch (IOException io) {
            throw io;	// let caller handle it
          } catch (Exception x) {
            // Non-I/O failures from writeTo are wrapped so that one handler reports them, with the
            // original kept as the cause.
            IOException io = new IOException(ApplicationException.describeThrowable(x));
            io.initCause(x);
            throw io;
          } finally {
            // The stream is closed before the renames; this closes it on the error paths.
            if (out != null) out.close();
          }
          lock2();
        } finally {
          WaitCursorManager.popWaitCursor(owner);
        }
      } catch (IOException ex) {
        // Every failure path shows the error, switches back to the previous file (which relocks
        // it) and returns false.
        showSaveError(ex);
        switchFile(previousFile);
        return false;
      } catch (Exception ex) {
        ex.printStackTrace();
        showSaveError(ex);
        switchFile(previousFile);
        return false;
      } catch (Error ex) {
        ex.printStackTrace();
        showSaveError(ex);
        switchFile(previousFile);
        return false;
      }
    }
    else switchFile(previousFile);
    // True only when a target was chosen and the write completed without an exception.
    if (saveTarget != null)
      return true;
    else
      return false;
  }

  public final boolean saveAs(RootPaneContainer owner, DocumentInfo newFileType,
    File startDir, StreamPersistable source, boolean justTestStart) {

    // try to open data file first
    // it may be cancelled at this point

    File f = showOpenDialog(owner.getRootPane(), newFileType, startDir);
    if (f != null) {
      // Runs an open dialog for newFileType and loads the chosen file into source, keeping it as
      // the current file; a cancelled dialog returns false.
      return load(f, source, true);
    }
    else
      return false;
  }

  public final boolean load(File f, StreamPersistable dest, boolean keepFile) {
    InputStream in = null;
    try {
      // With keepFile set, currentFile changes before reading, so it stays changed even if the
      // read fails. No lock is taken here.
      if (keepFile)
        currentFile = f;
      in = new BufferedInputStream(new FileInputStream(f));
      dest.readFrom(in);
      return true;
    } catch(FileNotFoundException err) {
      err.printStackTrace();
      String fileName = "";
      if (f != null) fileName = f.getAbsolutePath();
      String msg = strings.format("ioFileNotFoundP", new String[]{fileName});
      JOptionPane.showMessageDialog(null, msg, ioErrorTitle,
        JOptionPane.ERROR_MESSAGE);
    } catch(IOException err) {
      err.printStackTrace();
      showIoError(err);
    } catch(Exception err) {
      showException(err);
    } finally {
      // The stream is closed on success and on failure; an error while closing gets its own
      // dialog.
      if (in != null) {
        try {
          in.close();
        } catch(IOException err) {
          showIoError(err);
        }
      }
    }
    return false;
  }

  /**
   * Return the display name of the current file.
   */

  public final String getDisplayName() {
    // An unsaved document gets a default name as a side effect of being asked for its name.
    if (currentFile == null) {
      assignDefaultName();
      return displayName;
    }
    else
      return currentFile.getName();
  }

  /**
   * Return the canonical name of this file and NULL if no file is opened.
   */

  public final String getCanonicalFilePath() {
    // Returns null both when no file is set and when resolving the canonical path fails.
    if (currentFile != null) {
      try {
        return currentFile.getCanonicalPath();
      } catch(IOException err){
        return null;
      }
    }
    else
      return null;
  }

  private void assignDefaultName() {
    // Names are numbered through the shared counter. The first unnamed document gets the plain
    // untitled name and raises the count to 1; the next ones are formatted with 1, then 2, and so
    // on.
    if (displayName == null) {
      if (untitledCount == 0) {
        untitledCount++;
        displayName = untitledName;
      }
      else {
        displayName = UIRes.resources.format("untitled-n",
                untitledName, Integer.toString(untitledCount++));
      }
    }
    // As in the save dialog, a name with no dot gets the first extension appended directly.
    if (displayName.indexOf(".") < 0 && fileType != null) {
      displayName += fileType.getFirstExtension();
    }
  }

  public final void setDirty(boolean b) {
    dirty = b;
  }

}
