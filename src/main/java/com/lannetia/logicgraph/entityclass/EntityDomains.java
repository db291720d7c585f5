/*
 * Holds a document's entity-class domains in three undoable lists: all domains in display order,
 * the visible ones and the hidden ones, split by each record's hidden flag. Domains come from
 * copying another instance, from XML through the element constructor and mergeDomainElement, or
 * from the add, insert, remove, hide and show methods. Most mutators wrap the caller's
 * CompoundEdit in a RefreshingUndoEdit and call scheduleChangeNotification, which drops the cached
 * popup menu and posts an ENTITY_MENU_CHANGED notification on the Swing thread. The menus list
 * each visible domain's entity classes, and createFragment writes custom domains and hidden
 * built-in domains back to XML.
 */
package com.lannetia.logicgraph.entityclass;

import com.lorrerel.AttributeMap;
import com.lorrerel.UndoableList;
import com.lorrerel.WeightedChooser;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.ActionMenuItem;
import com.lorrerel.ui.AppPopupMenu;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;

import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.NotificationCenter;
import unnamed.Observer;
import unnamed.XmlUtils;
import unnamed.FragmentProvider;

public class EntityDomains implements FragmentProvider, Cloneable
{
	/**
	 * Full display order; getVisibleIndex relies on it to find where a hidden domain belongs among
	 * the visible ones.
	 */
	private UndoableList allDomains;
	private UndoableList visibleDomains;
	private UndoableList hiddenDomains;
	/**
	 * Read-only views handed out by getDomains and getVisibleDomains, so callers change domains
	 * only through the methods here.
	 */
	private List allDomainsView;
	private List visibleDomainsView;
	/**
	 * Package-private because EntityMenuNotifier and the menu listeners read it when they run; it
	 * stays null until setDocument.
	 */
	FLDocument document;
	/**
	 * Built on the first getPopupMenu call; scheduleChangeNotification sets it back to null so the
	 * next call rebuilds it from the current domains.
	 */
	private JPopupMenu popupMenu;
	private ResourceBundle resourceBundle = FLRes.INSTANCE.bundle;
	
	public EntityDomains()
	{
		initialize();
	}
	
	public EntityDomains(EntityDomains aDomains)
	{
		this(aDomains, false);
	}

	private EntityDomains(EntityDomains aDomains, boolean visibleOnly)
	{
		initialize();
		
		for (Iterator it = aDomains.getDomains().iterator(); it.hasNext(); )
		{
			DomainRecord domain = (DomainRecord)it.next();
			// With visibleOnly, only built-in domains are copied and each is forced visible;
			// otherwise every domain is copied and keeps its hidden state.
			if (!visibleOnly || domain.isBuiltIn())
			{
				try
				{
					DomainRecord domain_clone = (DomainRecord)domain.clone();
					allDomains.add(domain_clone);
					if (visibleOnly || !domain_clone.isHidden())
					{
						visibleDomains.add(domain_clone);
						if (visibleOnly)
						{
							// The clone is unhidden right after joining the visible list, so its
							// flag agrees with the list it is in.
							domain_clone.setHidden(false, null);
						}
					}
					else
					{
						hiddenDomains.add(domain_clone);
					}
				}
				catch (CloneNotSupportedException e)
				{
					// A domain that cannot be cloned is left out of the copy after printing the
					// stack trace.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Starts from the built-in domains of aDomains, all visible, then adds the custom domains from
	 * the domain children, then reapplies the hidden flags in alteredBuiltinDomain children, the
	 * form createFragment writes.
	 */
	public EntityDomains(Element aElement, EntityDomains aDomains)
	{
		this(aDomains, true);
		
		List domainElements = XmlUtils.findChildren(aElement, "domain");
		for (Iterator i = domainElements.iterator(); i.hasNext();)
		{
			Element domainElement = (Element)i.next();
			DomainRecord domain = DomainRecord.fromElement(domainElement);
			// With a null edit, addDomain makes no RefreshingUndoEdit and passes null to the list
			// methods.
			addDomain(domain, null);
		}

		for (Iterator i = XmlUtils.findChildren(aElement, "alteredBuiltinDomain").iterator(); i.hasNext();)
		{
			Element alteredDomainElement = (Element)i.next();
			
			String domainName = alteredDomainElement.getAttribute("domainName");
			String entityClassIdString = alteredDomainElement.getAttribute("entityClass");
			// An empty entityClass attribute skips the element; the id is parsed outside the try,
			// so a malformed id throws from this constructor.
			if (entityClassIdString.length() > 0)
			{
				UUID entityClassId = UUID.fromString(entityClassIdString);
				for (Iterator it = getDomains().iterator(); it.hasNext(); )
				{
					DomainRecord domain = (DomainRecord)it.next();
					// Only a built-in domain with exactly this name is matched, and it must still
					// contain the entity class with the recorded id.
					if (domain.isBuiltIn() && domain.getName().equals(domainName))
					{
						for (Iterator it2 = domain.getEntityClasses().iterator(); it2.hasNext(); )
						{
							EntityClass entityClass = (EntityClass)it2.next();
							if (entityClass.getUuid().equals(entityClassId))
							{
								// getElementsByTagName searches all descendants, and only the
								// first attributes element found is read.
								NodeList attributeElements = alteredDomainElement.getElementsByTagName("attributes");
								if (attributeElements.getLength() > 0)
								{
									// Any exception while reading the attributes is swallowed and
									// the domain stays visible.
									try
									{
										AttributeMap attributes = new AttributeMap((Element)attributeElements.item(0));
										Boolean hiddenFlag = (Boolean)attributes.get("hidden");
										if (hiddenFlag != null)
										{
											// Only a true flag acts, since every domain here
											// starts visible; false or a missing flag leaves it
											// shown.
											if (hiddenFlag.booleanValue())
											{
												domain.setHidden(true, null);
												visibleDomains.removeWithEdit(domain, null);
												hiddenDomains.addWithEdit(domain, null);
											}
										}
									}
									catch (Exception ignore) {}
								}
								break;
							}
						}
						// The search stops at the first built-in domain with this name, whether or
						// not the entity class was found in it.
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Creates fresh empty lists and views; clone calls it so the copy shares no list with the
	 * original, and it also clears document and, through scheduleChangeNotification, the cached
	 * popup.
	 */
	private void initialize()
	{
		allDomains = new UndoableList();
		allDomainsView = Collections.unmodifiableList(allDomains);
		visibleDomains = new UndoableList();
		visibleDomainsView = Collections.unmodifiableList(visibleDomains);
		hiddenDomains = new UndoableList();
		Collections.unmodifiableList(hiddenDomains);
		scheduleChangeNotification();
		document = null;
	}
	
	/**
	 * super.clone copies fields shallowly, so initialize replaces the lists before each domain
	 * record is cloned into them and split by its hidden flag; the result has no document until
	 * setDocument.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		EntityDomains result = (EntityDomains)super.clone();
 	 	result.initialize();
		for (Iterator i = allDomains.iterator(); i.hasNext(); )
		{
			DomainRecord domain = (DomainRecord)i.next();
			try
			{
				DomainRecord domain_clone = (DomainRecord)domain.clone();
				result.allDomains.add(domain_clone);
				if (!domain_clone.isHidden())
				{
					result.visibleDomains.add(domain_clone);
				}
				else
				{
					result.hiddenDomains.add(domain_clone);
				}
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	public final void setDocument(FLDocument aDocument)
	{
		document = aDocument;
		// The notifier reads document when it runs, so this notification goes out with the new
		// document.
		scheduleChangeNotification();
	}

	public final List getDomains()
	{
		return allDomainsView;
	}

	public final List getVisibleDomains()
	{
		return visibleDomainsView;
	}

	/**
	 * When anEdit is given, the list edits are collected in a RefreshingUndoEdit that is added to
	 * anEdit and ended here, so undoing or redoing them also refreshes the menus.
	 */
	public final void addDomain(DomainRecord aDomain, CompoundEdit anEdit)
	{
		CompoundEdit edit = anEdit;
		if (anEdit != null)
		{
			edit = new RefreshingUndoEdit(this);
			anEdit.addEdit(edit);
		}
		
		// Appended at the end of the full list and of whichever of the hidden or visible lists
		// matches the domain's flag.
		allDomains.addWithEdit(aDomain, edit);
		if (aDomain.isHidden())
		{
			hiddenDomains.addWithEdit(aDomain, edit);
		}
		else
		{
			visibleDomains.addWithEdit(aDomain, edit);
		}
		if (edit != null)
		{
			edit.end();
		}
		scheduleChangeNotification();
	}
	
	public final void insertDomain(int anIndex, DomainRecord aDomain, CompoundEdit anEdit)
	{
		CompoundEdit edit = anEdit;
		if (anEdit != null)
		{
			edit = new RefreshingUndoEdit(this);
			anEdit.addEdit(edit);
		}
		// anIndex counts visible domains and the full-list slot is just after the visible domain
		// before it: with all [A, H hidden, B], visible [A, B] and anIndex 1, A is at 0, so X goes
		// to 1, giving [A, X, H, B] and [A, X, B]. aDomain always goes into the visible list.
		int allDomainsIndex = anIndex == 0 ? 0 : allDomains.indexOf(visibleDomains.get(anIndex-1)) + 1;
		visibleDomains.insertWithEdit(anIndex, aDomain, edit);
		allDomains.insertWithEdit(allDomainsIndex, aDomain, edit);
		if (edit != null)
		{
			edit.end();
		}
		scheduleChangeNotification();
	}

	public final void removeDomain(DomainRecord aDomain, CompoundEdit anEdit)
	{
		CompoundEdit edit = anEdit;
		if (anEdit != null)
		{
			edit = new RefreshingUndoEdit(this);
			anEdit.addEdit(edit);
		}
		
		allDomains.removeWithEdit(aDomain, edit);
		// The current hidden flag picks the list to remove from, so it must still match the list
		// the domain is in.
		if (aDomain.isHidden())
		{
			hiddenDomains.removeWithEdit(aDomain, edit);
		}
		else
		{
			visibleDomains.removeWithEdit(aDomain, edit);
		}
		if (edit != null)
		{
			edit.end();
		}
		scheduleChangeNotification();
	}
	
	public final void hideDomain(DomainRecord aDomain, CompoundEdit anEdit)
	{
		// A domain that is already hidden is left alone; the domain keeps its place in the full
		// list, and anEdit is used as given with no RefreshingUndoEdit and no notification here.
		if (!aDomain.isHidden())
		{
			aDomain.setHidden(true, anEdit);
			hiddenDomains.addWithEdit(aDomain, anEdit);
			visibleDomains.removeWithEdit(aDomain, anEdit);
		}
	}

	public final int getVisibleIndex(DomainRecord aDomain)
	{
		// Finds the first visible domain after aDomain in the full list and returns its visible
		// index: with all [A, H, B] and visible [A, B], H gives B's index 1. If none follows, the
		// end of the visible list is returned; a domain not in the list starts the scan at 0.
		for (int allIndex = allDomains.indexOf(aDomain) + 1; allIndex < allDomains.size(); allIndex++)
		{
			DomainRecord followingDomain = (DomainRecord)allDomains.get(allIndex);
			if (!followingDomain.isHidden())
			{
				return visibleDomains.indexOf(followingDomain);
			}
		}
		return visibleDomains.size();
	}
	
	public final void showDomain(DomainRecord aDomain, int aVisibleIndex, CompoundEdit anEdit)
	{
		// Pairing this with getVisibleIndex puts the domain back at the place its full-list order
		// gives it; a visible domain is left alone.
		if (aDomain.isHidden())
		{
			aDomain.setHidden(false, anEdit);
			visibleDomains.insertWithEdit(aVisibleIndex, aDomain, anEdit);
			hiddenDomains.removeWithEdit(aDomain, anEdit);
		}
	}

	public final EntityClass findEntityClassByValue(Object aValue)
	{
		EntityClass result = null;
		
		search:
		for (Iterator i = getDomains().iterator(); i.hasNext();)
		{
			DomainRecord domain = (DomainRecord)i.next();
			for (Iterator j = domain.getEntityClasses().iterator(); j.hasNext();)
			{
				EntityClass testEntityClass = (EntityClass)j.next();
				if (WeightedChooser.equal(testEntityClass.getTag(), aValue))
				{
					result = testEntityClass;
					break search;
				}
			}
		}
		
		return result;
	}
	
	public final EntityClass findEntityClassById(UUID anEntityClassId)
	{
		EntityClass result = null;
		
		search:
		for (Iterator i = getDomains().iterator(); i.hasNext();)
		{
			DomainRecord domain = (DomainRecord)i.next();
			for (Iterator j = domain.getEntityClasses().iterator(); j.hasNext();)
			{
				EntityClass testEntityClass = (EntityClass)j.next();
				if (WeightedChooser.equal(testEntityClass.getUuid(), anEntityClassId))
				{
					result = testEntityClass;
					break search;
				}
			}
		}
		
		return result;
	}
	
	public final Set<EntityClass> getAllEntityClasses()
	{
		// A HashSet, so a class listed in two domains appears once and no order is kept.
		Set<EntityClass> result = new HashSet<EntityClass>();
		
		for (Iterator i = getDomains().iterator(); i.hasNext();)
		{
			DomainRecord domain = (DomainRecord)i.next();
			for (Iterator j = domain.getEntityClasses().iterator(); j.hasNext();)
			{
				EntityClass entityClass = (EntityClass)j.next();
				result.add(entityClass);
			}
		}
		
		return result;
	}
	
	final void scheduleChangeNotification()
	{
		popupMenu = null;
		// Each call posts its own EntityMenuNotifier via invokeLater, so it runs on the Swing
		// event thread after the current event and reads document at that time.
		SwingUtilities.invokeLater(new EntityMenuNotifier(this));
	}
	
	public final void invalidate()
	{
		scheduleChangeNotification();
	}
	
	public final void addMenuChangeListener(Observer anObserver)
	{
		// The observer is registered with the document held now, while EntityMenuNotifier posts
		// with the document held when it runs.
		NotificationCenter.getInstance().addObserver(anObserver, "ENTITY_MENU_CHANGED", document, true);
	}

	public final void addSetEntityClassItem(JPopupMenu aMenu)
	{
		// Adds a disabled header item followed by the domain menus straight into aMenu, each class
		// item wired to SetEntityClassListener.
		addEntityClassItems(aMenu, resourceBundle.getString("fl.command.set.entity.class"), new SetEntityClassListener(this), false);
	}
		
	public final JPopupMenu getPopupMenu()
	{
		// Built lazily and reused until scheduleChangeNotification clears it.
		if (popupMenu == null)
		{
			popupMenu = new AppPopupMenu();
			addNewEntityClassItems(popupMenu, false);
		}
		return popupMenu;
	}
	
	public final void addNewEntityClassItems(JPopupMenu aMenu, boolean aSubmenu)
	{
		addEntityClassItems(aMenu, resourceBundle.getString("fl.command.new.entity"), new NewEntityClassListener(this), aSubmenu);
	}
	
	private void addEntityClassItems(JPopupMenu aMenu, String aLabel, ActionListener aListener, boolean aSubmenu)
	{
		JComponent parent = aMenu;
		// As a submenu, everything goes under a JMenu labelled aLabel; otherwise aLabel becomes a
		// disabled header item and the domain menus follow in aMenu itself.
		if (aSubmenu)
		{
			JMenu submenu = new JMenu(aLabel);
			aMenu.add(submenu);
			parent = submenu;
		}
		else
		{
			ActionMenuItem menuItem = new ActionMenuItem(aLabel, true);
			menuItem.setEnabled(false);
			aMenu.add(menuItem);
		}
		
		for (Iterator i = getDomains().iterator(); i.hasNext(); )
		{
			DomainRecord domain = (DomainRecord)i.next();
			// Hidden domains get no menu, built-in or not, and each class item shares the one
			// listener.
			if (!domain.isHidden())
			{
				JMenu domain_menu = new JMenu(domain.getName());
				GraphicsUtils.setMenuPadding(domain_menu, 1);
				parent.add(domain_menu);
				for (Iterator j = domain.getEntityClasses().iterator(); j.hasNext(); )
				{
					EntityClass entityClass = (EntityClass)j.next();
					EntityClassMenuItem mi = new EntityClassMenuItem(entityClass);
					mi.addActionListener(aListener);
					domain_menu.add(mi);
				}
			}
		}
	}
	
	@Override
	public final DocumentFragment createFragment(Document aDocument, boolean aClipboard)
	{
		DocumentFragment result = aDocument.createDocumentFragment();

		// Only write the domains element when there are custom domains or hidden built-in domains.
		boolean didAny = false;
		// An empty fragment is returned when there is nothing to write.
		Element domainsElement = XmlUtils.createElement(aDocument, "domains");
		for (Iterator it = getDomains().iterator(); it.hasNext(); )
		{
			DomainRecord domain = (DomainRecord)it.next();
			if (!domain.isBuiltIn())
			{
				domainsElement.appendChild(domain.toElement(aDocument, false));
				didAny = true;
			}
			else if (domain.isHidden())
			{
				Element alteredDomainElement = aDocument.createElement("alteredBuiltinDomain");
				alteredDomainElement.setAttribute("domainName", domain.getName());
				// Only the first entity class's id is written, which the element constructor must
				// then find in the same-named built-in domain; get(0) throws if that domain has no
				// classes.
				alteredDomainElement.setAttribute("entityClass", ((EntityClass)domain.getEntityClasses().get(0)).getUuid().toString());
				AttributeMap attributes = new AttributeMap();
				attributes.setValue("hidden", new Boolean(true));
				alteredDomainElement.appendChild(attributes.toElement(aDocument, false));
				domainsElement.appendChild(alteredDomainElement);
				didAny = true;
			}
		}
		
		if (didAny)
		{
			result.appendChild(domainsElement);
		}
		
		return result;
	}
	
	public static DocumentFragment domainToFragment(Document aDocument, DomainRecord aDomain)
	{
		// The assertion is checked only when assertions are enabled.
		assert !aDomain.isBuiltIn();
		return aDomain.toFragment(aDocument);
	}
	
	public final void mergeDomainElement(Element aDomainElement, CompoundEdit anEdit, Set aTouchedDomains, Set aRenamedEntityClasses, Set aConflictingEntityClasses)
	{
		// Merges a pasted or imported domain: classes whose id already exists are moved and
		// updated, and the others are added, with changes reported through the three sets.
		assert aDomainElement != null;
		assert anEdit != null;
		
		CompoundEdit edit = anEdit;
		if (anEdit != null)
		{
			edit = new RefreshingUndoEdit(this);
			anEdit.addEdit(edit);
		}

		DomainRecord proto = DomainRecord.fromElement(aDomainElement);
		
		// Case-insensitive match against every domain, built-in and hidden ones included; a
		// matched domain receives the classes and is reported in aTouchedDomains.
		DomainRecord newDomain = findSameNamedDomain(proto);
		
		if (newDomain == null)
		{
			// A new domain is custom (not built-in) and takes the parsed hidden flag.
			newDomain = new DomainRecord(proto.getName(), false, proto.isHidden());
			addDomain(newDomain, edit);
		}
		else
		{
			aTouchedDomains.add(newDomain);
		}
		
		for (Iterator i = proto.getEntityClasses().iterator(); i.hasNext(); )
		{
			EntityClass protoEntityClass = (EntityClass)i.next();
			EntityClass existingEntityClass = findEntityClassById(protoEntityClass.getUuid());
			if (existingEntityClass != null)
			{
				// An existing class is moved, not copied; findDomainOf looks only in custom
				// domains, and the class is removed and re-added even when the source and target
				// domain are the same.
				DomainRecord sourceDomain = findDomainOf(existingEntityClass);
				assert sourceDomain != null;
				aTouchedDomains.add(sourceDomain);
				sourceDomain.removeEntityClass(existingEntityClass, edit);
				newDomain.addEntityClass(existingEntityClass, edit);
				
				String newName = protoEntityClass.getName();
				String oldName = existingEntityClass.getName();
				
				if (newName.equalsIgnoreCase(oldName))
				{
					if (sourceDomain != newDomain)
					{
						aRenamedEntityClasses.add(newName);
					}
				}
				else
				{
					aConflictingEntityClasses.add(oldName + "\u2502" + newName);
				}

				// Either way the existing class object is kept and takes the incoming name and
				// color.
				existingEntityClass.setName(newName, edit);
				existingEntityClass.setColor(protoEntityClass.getColor(), edit);
			}
			else
			{
				// For an unknown id, the parsed class object itself is added.
				newDomain.addEntityClass(protoEntityClass, edit);
			}
		}
		
		if (edit != null)
		{
			edit.end();
		}

		scheduleChangeNotification();
	}

	private DomainRecord findDomainOf(EntityClass aEntityClass)
	{
		// Matches by identity and searches only custom domains, so a class in a built-in domain
		// gives null.
		for (Iterator i = getDomains().iterator(); i.hasNext();)
		{
			DomainRecord testDomain = (DomainRecord)i.next();
			if (!testDomain.isBuiltIn())
			{
				for (Iterator j = testDomain.getEntityClasses().iterator(); j.hasNext(); )
				{
					EntityClass testEntityClass = (EntityClass)j.next();
					assert !testEntityClass.isBuiltIn();
					if (testEntityClass == aEntityClass)
					{
						return testDomain;
					}
				}
			}
		}
		return null;
	}

	private DomainRecord findSameNamedDomain(DomainRecord aFindDomain)
	{
		String findName = aFindDomain.getName();
		// First domain whose name matches ignoring case, hidden and built-in ones included, or
		// null.
		for (Iterator i = allDomains.iterator(); i.hasNext();)
		{
			DomainRecord otherDomain = (DomainRecord)i.next();
			if (otherDomain.getName().equalsIgnoreCase(findName))
			{
				return otherDomain;
			}
		}
		return null;
	}

	public final DomainRecord findDomainById(UUID aDomainId)
	{
		DomainRecord result = null;
		
		// Linear search by UUID in full-list order; the first match or null.
		for (Iterator i = allDomainsView.iterator(); i.hasNext(); )
		{
			DomainRecord domain = (DomainRecord)i.next();
			if (WeightedChooser.equal(domain.getUuid(), aDomainId))
			{
				result = domain;
				break;
			}
		}
		
		return result;
	}
	
	//
	// Entity class mutator methods
	//
	
	public final void setEntityClassName(EntityClass aEntityClass, String aName, CompoundEdit anEdit)
	{
		// Same edit wrapping as addDomain; the menus are refreshed and the document marked
		// modified, so setDocument must have been called first.
		CompoundEdit edit = anEdit;
		if (anEdit != null)
		{
			edit = new RefreshingUndoEdit(this);
			anEdit.addEdit(edit);
		}
		aEntityClass.setName(aName, edit);
		if (edit != null)
		{
			edit.end();
		}
		scheduleChangeNotification();
		document.setModified(true);
	}
	
	public final void setEntityClassColor(EntityClass aEntityClass, ColorRGB aColor, CompoundEdit anEdit)
	{
		// Wraps the edit and refreshes the menus like the name setter, and also dereferences
		// document.
		CompoundEdit edit = anEdit;
		if (anEdit != null)
		{
			edit = new RefreshingUndoEdit(this);
			anEdit.addEdit(edit);
		}
		aEntityClass.setColor(aColor, edit);
		if (edit != null)
		{
			edit.end();
		}
		scheduleChangeNotification();
		document.setModified(true);
	}
	
	public final void setEntityClassSymbol(EntityClass aEntityClass, Symbol aSymbol, CompoundEdit anEdit)
	{
		// Wraps the edit and refreshes the menus like the name setter, and also dereferences
		// document.
		CompoundEdit edit = anEdit;
		if (anEdit != null)
		{
			edit = new RefreshingUndoEdit(this);
			anEdit.addEdit(edit);
		}
		aEntityClass.setSymbol(aSymbol, edit);
		if (edit != null)
		{
			edit.end();
		}
		scheduleChangeNotification();
		document.setModified(true);
	}
	
	public static void setEntityClassEdgeWeight(EntityClass aEntityClass, double aValue, UndoableEdit anEdit)
	{
		// Static: changes the class directly, with no menu notification and no modified flag.
		aEntityClass.setEdgeWeight(aValue, anEdit);
	}
	
	public static void setEntityClassEffort(EntityClass aEntityClass, double aValue, UndoableEdit anEdit)
	{
		// The value is boxed with Double.valueOf for setEffort; as with the edge weight, no
		// notification or modified flag follows.
		aEntityClass.setEffort(Double.valueOf(aValue), anEdit);
	}
	
	public final void setEntityClassShowName(EntityClass aEntityClass, boolean aFlag, UndoableEdit anEdit)
	{
		// Marks the document modified but posts no menu notification.
		aEntityClass.setShowName(Boolean.valueOf(aFlag), anEdit);
		document.setModified(true);
	}

	public final void setDomainName(DomainRecord aDomain, String aName, CompoundEdit anEdit)
	{
		// Refreshes the menus, but unlike the entity class setters it leaves the document's
		// modified flag alone.
		CompoundEdit edit = anEdit;
		if (anEdit != null)
		{
			edit = new RefreshingUndoEdit(this);
			anEdit.addEdit(edit);
		}
		aDomain.setName(aName, edit);
		if (edit != null)
		{
			edit.end();
		}
		scheduleChangeNotification();
	}
}
