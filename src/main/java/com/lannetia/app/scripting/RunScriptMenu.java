/*
 * Builds a Swing menu that lets the user pick a script file, runs it through ScriptingManager
 * against the current FLDocument, and keeps a most-recently-used list of scripts. All menus built
 * with the same token share one static MenuData from sMenuDataMap, which holds the recent nodes,
 * the live menus and the preference keys. Every change to the list is mirrored into each menu
 * still attached to a parent, and then written back to Preferences by saveRecentScriptsToPrefs. A
 * preference listener trims the list when the stored maximum shrinks.
 */
package com.lannetia.app.scripting;

import com.lorrerel.FLResources;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.BaseDocument;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.MenuAction;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.Edition;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;

import org.python.core.PyObject;

import unnamed.FileChooser;

public class RunScriptMenu extends ActionMenu
{
	private static final long serialVersionUID = 1L;
	protected static FLResources			bundle = FLRes.INSTANCE;
	protected static FLApplication 			mApp  = FLApplication.getApplication();
	protected static Edition				edition = Edition.getInstance();
	/**
	 * Maps each token to its MenuData; it is shared by every instance in the application.
	 */
	protected static HashMap				sMenuDataMap = new HashMap();
	protected MenuData mMenuData;
	/**
	 * When null, these four values are left out of the args map handed to the script; when set,
	 * each is passed under its own key.
	 */
	protected String functionToCall;
	protected FunctionCallParameters functionParameters;
	protected String variableToReturn;
	protected String setupToCall;

	public RunScriptMenu(String key, String token, boolean addConsole)
	{
		super(new ActionDescriptor(key, bundle));
		addMenuActions(token, addConsole);
	}
	
	public RunScriptMenu(String key, String identifier, String functionToCall, FunctionCallParameters functionParameters,
		String variableToReturn, String setupToCall)
	{
		super(new ActionDescriptor(key, bundle));
		this.functionToCall = functionToCall;
		this.functionParameters = functionParameters;
		this.variableToReturn = variableToReturn;
		this.setupToCall = setupToCall;
		addMenuActions(identifier, false);
	}
	
	/**
	 * Loads a token's list from Preferences only on the first call; later calls return the cached
	 * data and ignore start. Example: max 4 and count 6 read slots 0 to 3, and any slot whose file
	 * no longer exists is skipped.
	 */
	private static MenuData initScriptNodes(String token, int start)
	{
		MenuData ret;
		if ((ret = (MenuData)sMenuDataMap.get(token)) == null)
		{
			ret = new MenuData(token, start);
			sMenuDataMap.put(token, ret);
			Preferences prefs = mApp.getPreferences();
			int max = prefs.getInt(ret.recentMax, 4);
			int n = prefs.getInt(ret.recentCount, 0);
			if (max < n)
			{
				n = max;
			}
			for (int i = 0; i < n; i++)
			{
				String filename;
				if ((filename = prefs.get(ret.recentDot + i, null)) != null)
				{
					File f = new File(filename);
					if (f.exists())
					{
						RecentScriptNode rsn = new RecentScriptNode();
						// The node takes its position in nodes, not the slot number i, because
						// missing files leave gaps in the slots.
						rsn.mIndex = ret.nodes.size();
						rsn.mFilepath = filename;
						rsn.mName = prefs.get(ret.recentDot + "name." + i, f.getName());
						ret.nodes.add(rsn);
					}
				}
			}
			// The listener is added once per token, together with the first load.
			prefs.addPreferenceChangeListener(
                    new RecentScriptsPrefsChangeListener(token));
		}
		return ret;
	}
	
	/**
	 * The layout is fixed: the open action, an optional console action, a separator, the recent
	 * items from firstIndex on, a separator only if there are items, and the clear action. The
	 * remove and insert code elsewhere in the class depends on this order.
	 */
	public void addMenuActions(String token, boolean addConsole)
	{
		   addOpenScriptActions();
		   if (addConsole)
			   addShowConsoleAction();
		   addSeparator();
		   // The component count after the separator is the first recent slot, for example 2 with
		   // no console action. Only the menu that first loads the token sets it, so every menu
		   // sharing a token needs the same leading items.
		   mMenuData = initScriptNodes(token, getMenuComponentCount());
		   Iterator it = mMenuData.nodes.iterator();
		   while (it.hasNext())
		   {
			   addScriptMenuAction((RecentScriptNode)it.next(), -1);
		   }
		   if (mMenuData.nodes.size() > 0)
		   {
			   addSeparator();
		   }
		   addClearMenuAction();
		   // Registering the menu lets later list changes update it too.
		   mMenuData.menus.add(this);
	}
   
	protected void addOpenScriptActions()
	{
		   Action action = new MenuAction("fl.menu.open.script", FLRes.INSTANCE)
		   {
				public void actionPerformed(ActionEvent actionEvent)
				{
			        BaseDocument doc = mApp.getCurrentDocument();
			        if (doc instanceof FLDocument) 
			        {
			        	JRootPane rootPane = doc.getDocumentController().getActiveWindow().getFrame().getRootPane();
				        FileChooser fc = ApplicationPlatform.getInstance().createOpenFileChooser(rootPane, System.getProperty("user.home"));
				        // The last directory is remembered per token and overrides the home
				        // directory.
				        if (mMenuData.lastAskDirectory != null)
				        	fc.setDirectory(mMenuData.lastAskDirectory);
			            fc.showOpen(rootPane); 
				        File f; 
				        if ((f = fc.getSelectedFile()) != null)
				        {
							try
							{
								HashMap args = new HashMap();
								if (functionToCall != null)
									args.put("functiontocall", functionToCall);
								if (functionParameters != null)
									args.put("functionparameters", functionParameters);
								if (setupToCall != null)
									args.put("setuptocall", setupToCall);
								if (variableToReturn != null)
									args.put("variableToReturn", variableToReturn);
								// The script receives its own directory as "scriptpath".
								args.put("scriptpath", f.getParent());
								PyObject ret = ScriptingManager.getManager().executeScript((FLDocument)doc, new FileInputStream(f), f.getName(), args);
								// The directory is only remembered, and the entry only added, when
								// executeScript returns without a FileNotFoundException.
								mMenuData.lastAskDirectory = f.getParent();
								// The menu label is the string form of the script's return value,
								// or the file name when it returns null.
								addRecentScript(mMenuData, f, ret != null? ret.toString() : f.getName());
							} catch (FileNotFoundException e)
							{
								e.printStackTrace();
							} 
				        }
			        }
				}
		   };
		   action.setEnabled(true);
		   add(action);
	}

	protected void addShowConsoleAction()
	{
		Action action = new MenuAction("fl.menu.show.console", FLRes.INSTANCE)
		{
				public void actionPerformed(ActionEvent actionEvent)
				{
					ScriptingManager.getManager().showConsole();
				}
		};
		action.setEnabled(true);
		add(action);
	}

	// An index of -1 appends the action; otherwise it is inserted relative to the first recent-script slot.
	public void addScriptMenuAction(RecentScriptNode rsn, int index)
	{
		String actionName = rsn.mName;

		// The node is stored as the action property "recentscriptnode" and read back when the
		// action fires.
		Action action = (new AbstractAction(actionName)
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				RecentScriptNode rsn = (RecentScriptNode)getValue("recentscriptnode");
				File f; 
				// A script file that has gone is dropped from every menu and from the preferences
				// before the error dialog is shown.
				if (!(f = new File(rsn.mFilepath)).exists())
				{
					removeRecentScript(mMenuData.token, rsn);
					UiUtils.showDontAskAgainDialog(mApp.getMainFrame(), 
							AppRes.instance.getString("app.title.error"), 
							AppRes.instance.getString("app.message.cannot.open.recent.file"),
							null, 
							AppRes.instance.getString("app.open.recent.alert.key"),
							mApp.getClass());
					return;
				}
		        BaseDocument doc = mApp.getCurrentDocument();
		        if (doc instanceof FLDocument) {
					try
					{
						HashMap args = new HashMap();
						if (functionToCall != null)
							args.put("functiontocall", functionToCall);
						if (functionParameters != null)
							args.put("functionparameters", functionParameters);
						if (setupToCall != null)
							args.put("setuptocall", setupToCall);
						args.put("scriptpath", f.getParent());
						ScriptingManager.getManager().executeScript((FLDocument)doc, new FileInputStream(f), rsn.mName, args);
						// The script's return value is not used here. A node at index 0 is already
						// first, so it is not reordered.
						if (rsn.mIndex != 0)
							addRecentScript(mMenuData, rsn);
					} catch (FileNotFoundException e)
					{
						e.printStackTrace();
					} 
		        }
			}
		});
		action.putValue("recentscriptnode", rsn);
		action.setEnabled(true);
		// An index of -1 appends the action, which is used while building the menu. Any other
		// index inserts it at index plus firstIndex.
		if (index == -1)
			addAction(action);
		else
			insert(action, index + mMenuData.firstIndex);
	}

	   private void addClearMenuAction() {
		   Action action = new MenuAction("app.menu.clear.menu", AppRes.instance) 
		   {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent actionEvent) {
				Vector toRemove = new Vector();
				// In each attached menu this removes one item at firstIndex per node, then the
				// separator after them. The clear action itself then sits at firstIndex and is
				// disabled. Menus with no parent are collected and dropped afterwards.
				for (Iterator it = mMenuData.menus.iterator(); it.hasNext();)
				{
					RunScriptMenu menu = (RunScriptMenu)it.next();
					if (menu.getParent() != null)
					{
						for (Iterator itj = mMenuData.nodes.iterator(); itj.hasNext();)
						{
							itj.next();
							menu.remove(mMenuData.firstIndex);
						}
						menu.remove(mMenuData.firstIndex);
						menu.getItem(mMenuData.firstIndex).setEnabled(false);
					}
					else
						toRemove.add(menu);
				}
				// The nodes are cleared only after the loop, because the loop counts them.
				mMenuData.nodes.clear();
				for (Iterator it = toRemove.iterator(); it.hasNext();)
				{
					RunScriptMenu menu = (RunScriptMenu)it.next();
					mMenuData.menus.remove(menu);
				}
				Preferences prefs = mApp.getPreferences();
				// Only the count is reset; the old slot keys stay, but initScriptNodes never reads
				// past the count.
				prefs.putInt(mMenuData.recentCount, 0);
				try
				{
					prefs.sync();
				} catch (BackingStoreException e)
				{
				}
			}
		};
		action.setEnabled(mMenuData.nodes.size() > 0); 
		addAction(action);
	}
	   
	/**
	 * A new node has mIndex -1 until it is inserted. The absolute path is what later matches are
	 * made against.
	 */
	protected void addRecentScript(MenuData md, File file, String name)
	{
		RecentScriptNode node = new RecentScriptNode();
		node.mFilepath = file.getAbsolutePath();
		node.mName = name;
		node.mIndex = -1;
		addRecentScript(md, node);
	}
	
	/**
	 * Moves an existing entry with the same path to the front, or inserts a new entry at the front
	 * and trims the list to the stored maximum. It then updates every attached menu and saves.
	 */
	final void addRecentScript(MenuData md, RecentScriptNode node)
	{
		Preferences prefs = mApp.getPreferences();
		RecentScriptNode match = null;
		for (Iterator it = md.nodes.iterator(); it.hasNext();)
		{
			RecentScriptNode rsn = (RecentScriptNode)it.next();
			// Matching is by exact path string.
			if (rsn.mFilepath.equals(node.mFilepath))
			{
				match = rsn;
				break;
			}
		}
		Vector toRemove = new Vector();
		if (match != null)
		{
			int index;
			// A match that is already first changes nothing, and no save takes place.
			if ((index = match.mIndex) == 0)
			{
				return;
			}
			md.nodes.remove(match);
			match.mIndex = 0;
			md.nodes.insertElementAt(match, 0);
			for (Iterator it = md.menus.iterator(); it.hasNext();)
			{
				RunScriptMenu menu = (RunScriptMenu)it.next();
				if (menu.getParent() != null)
				{
					// The item is found by its old index. Example: index 2 with firstIndex 3 moves
					// the item at 5 to 3.
					JMenuItem item = menu.getItem(index + md.firstIndex);
					menu.remove(item);
					menu.insert(item, md.firstIndex);
				}
				else
					toRemove.add(menu);
			}
		}
		else
		{
			int max = prefs.getInt(md.recentMax, 4);
			node.mIndex = 0;
			md.nodes.insertElementAt(node, 0);
			int n = md.nodes.size();
			// Here n is the size before trimming. Example: max 4 and n 5 removes the one node at
			// index 4.
			for (int i = max; i < n; i++)
				md.nodes.remove(max);
			for (Iterator it = md.menus.iterator(); it.hasNext();)
			{
				RunScriptMenu menu = (RunScriptMenu)it.next();
				if (menu.getParent() != null)
				{
					// With n == 1 the list was empty, so the clear action sat at firstIndex. It is
					// moved after a new separator and enabled, and the new item then goes in front
					// of that separator.
					if (n == 1)
					{
						JMenuItem item = menu.getItem(md.firstIndex);
						menu.remove(item);
						menu.addSeparator();
						item.setEnabled(true);
						menu.add(item);
						menu.addScriptMenuAction(node, 0);
					}
					else
					{
						menu.addScriptMenuAction(node, 0);
						// After the insert the menu holds n items from firstIndex. Those from max
						// on are removed, so max 4 and n 5 removes the item at firstIndex + 4.
						for (int i = max; i < n; i++)
							menu.remove(max + md.firstIndex);
					}
				}
				else
					toRemove.add(menu);
			}
		}
		// Detached menus are removed after the loop, because changing a Vector while iterating
		// over it makes its iterator throw ConcurrentModificationException.
		for (Iterator it = toRemove.iterator(); it.hasNext();)
		{
			RunScriptMenu menu = (RunScriptMenu)it.next();
			md.menus.remove(menu);
		}
		// Saving also renumbers each node's mIndex to its new position.
		saveRecentScriptsToPrefs(md.token);
	}

	/**
	 * Uses node.mIndex as it was before removal to find the item in each menu. The save afterwards
	 * renumbers the remaining nodes.
	 */
	static void removeRecentScript(String token, RecentScriptNode node)
	{
		// This assumes the token's data was already loaded by initScriptNodes.
		MenuData md = (MenuData)sMenuDataMap.get(token);
		Vector toRemove = new Vector();
		md.nodes.removeElement(node);
		for (Iterator it = md.menus.iterator(); it.hasNext();)
		{
			RunScriptMenu menu = (RunScriptMenu)it.next();
			if (menu.getParent() != null)
			{
				menu.remove(node.mIndex + md.firstIndex);
				// When the last entry goes, the trailing separator is removed too, and the clear
				// action, now at firstIndex, is disabled.
				if (md.nodes.isEmpty())
				{
					menu.remove(md.firstIndex);
					menu.getItem(md.firstIndex).setEnabled(false);
				}
			}
			else
			{
				toRemove.add(menu);
			}
		}
		for (Iterator it = toRemove.iterator(); it.hasNext();)
		{
			RunScriptMenu menu = (RunScriptMenu)it.next();
			md.menus.remove(menu);
		}
		saveRecentScriptsToPrefs(token);
	}

	/**
	 * The inChange flag is set while this runs, so a nested call for the same token returns at
	 * once instead of trimming again.
	 */
	static void preferencesChanged(String token)
	{
		MenuData md;
		if ((md = (MenuData)sMenuDataMap.get(token)).inChange)
			return;
		md.inChange = true;
		Preferences prefs = mApp.getPreferences();
		int newmax = prefs.getInt(md.recentMax, 4);
		int origmax = md.nodes.size();
		// Only a shrinking maximum is handled. A larger maximum takes effect only as new scripts
		// are added.
		if (newmax < origmax)
		{
			Vector toRemove = new Vector();
			for (Iterator it = md.menus.iterator(); it.hasNext();)
			{
				RunScriptMenu menu = (RunScriptMenu)it.next();
				if (menu.getParent() != null)
				{
					// Removing at the same position repeatedly drops every item from newmax on,
					// because later items shift down each time.
					for (int i = newmax; i < origmax; i++)
						menu.remove(newmax + md.firstIndex);
				}
				else
				{
					toRemove.add(menu);
				}
			}
			for (Iterator it = toRemove.iterator(); it.hasNext();)
			{
				RunScriptMenu menu = (RunScriptMenu)it.next();
				md.menus.remove(menu);
			}
			for (int i = newmax; i < origmax; i++)
				md.nodes.remove(newmax);
			saveRecentScriptsToPrefs(token);
		}
		md.inChange = false;
	}

	/**
	 * Writes each node's path and name under its position, sets mIndex to that position and stores
	 * the count. Slot keys beyond the count are left as they are.
	 */
	private static void saveRecentScriptsToPrefs(String token)
	{
		MenuData md = (MenuData)sMenuDataMap.get(token);
		Iterator it = md.nodes.iterator();
		Preferences prefs = mApp.getPreferences();
		int i = 0;
		while (it.hasNext())
		{
			RecentScriptNode rsn = (RecentScriptNode)it.next();
			prefs.put(md.recentDot + i, rsn.mFilepath);
			prefs.put(md.recentDot + "name." + i, rsn.mName);
			rsn.mIndex = i++;
		}
		prefs.putInt(md.recentCount, md.nodes.size());
		try
		{
			prefs.sync();
		} catch (BackingStoreException e)
		{
		}
	}

	/**
	 * Asks the user for a file and passes its path as the only argument. A cancelled dialog throws
	 * ScriptingException, so no call is made.
	 */
	public static class FunctionCallParametersForAskFile extends GetFile implements FunctionCallParameters
	{
		boolean mode;	// true=save, false=open

		public FunctionCallParametersForAskFile(boolean mode)
		{
			super();
			this.mode = mode;
		}

		public Object[] collectParameters() throws ScriptingException
		{
			String file;
			if ((file = askForFile(mode)) == null)
				throw new ScriptingException("User cancelled");
			return new Object[] { file };
		}
	}

	/**
	 * The chooser is created on the first call and reused. Its save or open kind is fixed by the
	 * mode of that first call, although later calls choose showSave or showOpen by their own mode.
	 */
	static class GetFile
	{
	    private FileChooser dlg; 

	    public String askForFile(boolean mode)
		{
	        String filePath = null;
	        JRootPane rootPane = null;
	        BaseDocument doc = FLApplication.getApplication().getCurrentDocument();
	        // With no current document, rootPane stays null and no export path is read or stored.
	        if (doc != null)
	        	rootPane = doc.getDocumentController().getActiveWindow().getFrame().getRootPane();
	        if (mode)
	        {
	            if (dlg == null) {
	                dlg = ApplicationPlatform.getInstance().createSaveFileChooser(rootPane, System.getProperty("user.home"));
	            }
	            String path;
	            if (doc != null && (path = ((FLDocument)doc).getExportPath()) != null) 
	            {
	                dlg.setDirectory(path);
	            }
	            dlg.showSave(rootPane); 
	        }
	        else
	        {
	            if (dlg == null) {
	                dlg = ApplicationPlatform.getInstance().createOpenFileChooser(rootPane, System.getProperty("user.home"));
	            }
	            String path;
	            if ((path = FLApplication.getApplication().getLastDirectory()) != null) 
	            {
	                dlg.setDirectory(path);
	            }
	            dlg.showOpen(rootPane); 
	        }
	        File selectedFile = dlg.getSelectedFile();
	        if (selectedFile != null) 
	        {
	        	// Save mode stores the chosen path as the document's export path; open mode stores
	        	// it as the application's last directory.
	        	filePath = selectedFile.getAbsolutePath();
	            if (mode)
	            {
	                if (doc != null)  
	                {
	                    ((FLDocument)doc).setExportPath(selectedFile.getPath());
	                }
	            }
	            else
	            {
	            	FLApplication.getApplication().setLastDirectory(selectedFile.getPath());
	            }
	        }
	        return filePath;
		}
	}

	/**
	 * Holds the state shared by all menus with one token: the preference keys, the first recent
	 * slot, the live menus, the recent nodes, the re-entry flag and the last directory chosen in
	 * the open dialog.
	 */
	public static class MenuData
	{
		public String token;
		public String recentDot;
		public String recentCount;
		public String recentMax;
		public int firstIndex;
		public Vector menus;
		public Vector nodes;
		public boolean inChange;
		public String lastAskDirectory;

		public MenuData(String token, int start)
		{
			this.token = token;
			firstIndex = start;
			// For the token "X" the keys are "recentX.count", "recentX.max", and per slot i
			// "recentX.i" and "recentX.name.i".
			recentDot = "recent" + token + ".";
			recentCount = recentDot + "count";
			recentMax = recentDot + "max";
			menus = new Vector();
			nodes = new Vector();
		}
	}

	static class RecentScriptNode
	{
		/**
		 * Position of the node in MenuData.nodes, used to find its menu item; -1 before insertion.
		 */
		int mIndex;
		String mName;
		String mFilepath;
	}

	static class RecentScriptsPrefsChangeListener implements PreferenceChangeListener
	{
		String token;

		public RecentScriptsPrefsChangeListener(String token)
		{
			this.token = token;
		}

		/**
		 * Every preference change triggers a trim check for this listener's token, whichever key
		 * changed.
		 */
		public void preferenceChange(PreferenceChangeEvent event)
		{
			RunScriptMenu.preferencesChanged(token);
		}
	}

}
