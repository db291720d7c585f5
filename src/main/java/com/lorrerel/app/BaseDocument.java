package com.lorrerel.app;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import com.lorrerel.StorageException;
import com.lorrerel.UncheckedException;
import com.lorrerel.graph.DuplicateElementException;
import com.lorrerel.graph.InvalidGraphException;
import com.lorrerel.graph.MissingElementException;
import com.lorrerel.ui.StreamPersistable;

import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Observer;
import unnamed.SearchOptions;
import unnamed.UndoSupport;

/**
 * Base class for application documents.
 */
public abstract class BaseDocument implements StreamPersistable {
	/**
	 * Creates the document for the given controller and posts a
	 * DOCUMENT_CHANGED notification whenever the undo system reports a
	 * modification.
	 */
	protected BaseDocument(AppDocument documentController) {
		this.documentController = documentController;
		DocumentChangeListener changeListener = new DocumentChangeListener(this);
		// The undo system reports each modification through this listener, which posts it as a
		// DOCUMENT_CHANGED notification for this document.
		mUndoSystem.addModifiedListener(changeListener);
	}

	public final AppDocument getDocumentController() {
		return documentController;
	}

	/**
	 * This is called when the document is being closed.
	 */
	public void onClose() {
	}

	/**
	 * Disconnects all listeners, clears the undo system and closes the
	 * document controller.
	 */
	final void destroy() {
		// destroy may run only once. Afterwards the controller and the property support are null.
		assert !destroyed;
		PropertyChangeListener[] list;
		// take a snapshot of the registered listeners before removing them
		list = propertyChangeSupport.getPropertyChangeListeners();
		// Listeners added for a named property come back wrapped in a proxy, so each one is
		// removed under its property name using the unwrapped listener. The array is a snapshot,
		// so removing listeners while looping is allowed.
		for (int i = 0, n = list.length; i < n; i++) {
			PropertyChangeListener pcl = list[i];
			if (pcl instanceof PropertyChangeListenerProxy) {
				PropertyChangeListenerProxy pclp = (PropertyChangeListenerProxy) pcl;
				PropertyChangeListener l = (PropertyChangeListener) pclp
						.getListener();
				String p = pclp.getPropertyName();
				propertyChangeSupport.removePropertyChangeListener(p, l);
			} else {
				propertyChangeSupport.removePropertyChangeListener(pcl);
			}
		}
		propertyChangeSupport = null;

		mUndoSystem.clearHistory();
		mUndoSystem.discardSession();
		documentController.close();
		documentController = null;

		// try to make VM do thorough GC
		System.gc();

		// Set last, so the flag is true only after a teardown that completed.
		destroyed = true;
	}

	/**
	 * Determine if the current document supports the Undo operation. This may
	 * be overridden by subclasses of BaseDocument if they choose to further
	 * qualify whether or not undo is appropriate at this time.
	 * 
	 * @return whether the undo system has modifications
	 */
	public boolean canUndo() {
		// True as soon as the undo system holds any modification. Subclasses may narrow this.
		return mUndoSystem.hasModifications();
	}

	public final UndoSupport getUndoSystem() {
		return mUndoSystem;
	}

	@Override
	public void writeTo(OutputStream stream) {
		XMLEncoder encoder = new XMLEncoder(stream);
		throw new UncheckedException("Needs to be implemented");
	}

	/**
	 * Read XML from the file stream.
	 */
	@Override
	public boolean readFrom(InputStream stream) throws StorageException,
			MissingElementException, DuplicateElementException,
			InvalidGraphException, ClassNotFoundException,
			IllegalAccessException, InstantiationException {
		XMLDecoder decoder = new XMLDecoder(stream);
		Object root = decoder.readObject();

		// A freshly read document starts with an empty undo history.
		mUndoSystem.clearHistory();
		return true;
	}

	/**
	 * return this document as a generic
	 * <code>StreamPersistable</code> UI element.
	 */
	public final StreamPersistable getUiElement() {
		return this;
	}

	public final void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		// Throws NullPointerException after destroy, because the support is set to null there.
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public final void firePropertyChange(String propertyName) {
		// Old and new values are both null, so PropertyChangeSupport always delivers the event
		// instead of dropping it as unchanged.
		propertyChangeSupport.firePropertyChange(propertyName, null, null);
	}

	/**
	 * Returns a Vector containing the data elements for the given type code,
	 * or null if there are none.
	 */
	public Vector createData(String dataTypeCode, SearchOptions options) {
		// The base document has no data. Subclasses override this to supply it.
		return null;
	}

	/**
	 * Reads incremental amounts of data from this document into the list.
	 */
	public boolean readData(Vector dataList, int maxToRead,
			SearchOptions options) {
		return false;
	}

	/**
	 * Call this to add an observer interested in data delivered by the document.
	 */
	public final void addDataListener(Observer o) {
		// The observer only receives DOCUMENT_NEEDS_DATA notifications posted by this document.
		NotificationCenter.getInstance().addObserver(o, DOCUMENT_NEEDS_DATA,
				this, false);
	}

	/**
	 * Call this to query the registered DataListeners for data.
	 */
	public final void requestData() {
		Notification n = new Notification(DOCUMENT_NEEDS_DATA, this);
		// Reaches every observer added through addDataListener for this document.
		NotificationCenter.getInstance().deliver(n);
	}

	public static final String DOCUMENT_NEEDS_DATA = "DOCUMENT_NEEDS_DATA";
	public static final String DOCUMENT_CHANGED = "DOCUMENT_CHANGED";
	private AppDocument documentController;
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);
	private final UndoSupport mUndoSystem = new UndoSupport();
	private boolean destroyed = false;
}
