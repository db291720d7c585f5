/*
 * Assembles and drives the editing window for one diagram. The constructor lays out a toolbar, a
 * split pane holding the sidebar and a ruler-plus-canvas column, and a status line, most of them
 * built lazily by getters that later calls reuse. Window bounds are read from the "windowLocation"
 * preferences node under the document's UUID on opening, and written back through a notification
 * chain that requestSavePosition starts. Status text goes through a priority queue of messages
 * whose head is shown in the label, with a fallback chosen by isDocumentBased when the queue
 * empties. Zoom, selection, entity creation and printing calls are forwarded to the canvas or the
 * document model. setGestureMode rebuilds the frame with the menu bar hidden, accelerators copied
 * into the content pane and the other windows iconified.
 */
package com.lannetia.app;

import com.lorrerel.Marker;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.DocumentWindow;
import com.lorrerel.app.EditMenu;
import com.lorrerel.app.FormatMenu;
import com.lorrerel.app.WindowMenuManager;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphElement;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.ActionDescriptor;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.ActionPopupMenu;
import com.lorrerel.ui.ApplicationPlatform;
import com.lorrerel.ui.MemoryMeter;
import com.lorrerel.ui.PopupLayer;
import com.lorrerel.ui.SegmentedButtonBar;
import com.lorrerel.ui.TextPaneStyler;
import com.lorrerel.ui.ToggleAction;
import com.lorrerel.ui.ToolBar;
import com.lannetia.app.print.PaperSetup;
import com.lannetia.app.print.PrintPreview;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentListener;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;

import unnamed.ColorFadeTimer;
import unnamed.DelayedNotifier;
import unnamed.DomainTree;
import unnamed.DomainTreeController;
import unnamed.EventDispatcher;
import unnamed.InspectorRow;
import unnamed.Insets2D;
import unnamed.MouseClickInterpreter;
import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Observer;
import unnamed.PanningScrollPane;
import unnamed.Point2;
import unnamed.Rect2;
import unnamed.ToolMouseHandler;
import unnamed.EndpointDragTool;
import unnamed.KeyboardShortcutHandler;
import unnamed.MousePressHandler;
import unnamed.EditorWindow;
import unnamed.Palette;
import unnamed.DiagramPanel;
import unnamed.DateRangeShape;
import unnamed.Vector2D;
import unnamed.Vector2i;

/**
 * A DocumentWindow whose document is a Diagram. Many fields are package-visible or reached through
 * the static helpers near the end, so the listener and runnable classes constructed here can read
 * and clear this window's state.
 */
public class DocumentHolder extends DocumentWindow
{
  /**
   * Field initializers (strings, dispatcher, messageQueue) have already run when the body starts,
   * so the DomainTreeController passed to MainFrame exists. The content pane is built before the
   * popup layer is wired and before window bounds are restored.
   */
  public DocumentHolder(Diagram document)
  {
    super(document);
    this.actionSet = new MainFrame(this, this.dispatcher);
    // Must be assigned before getMainSplitPane runs, because getCanvas hands this dispatcher to
    // the new canvas and registers its mouse and key tasks with it.
    this.interactionHandler = new EventDispatcher();

    Container contentPane = getFrame().getContentPane();
    
    contentPane.setLayout(new BorderLayout());
    
    contentPane.add(getToolBarContainer(), BorderLayout.PAGE_START);
    // Building the split pane creates the sidebar, the ruler, the scroll pane and the canvas
    // through their lazy getters.
    contentPane.add(getMainSplitPane(), BorderLayout.CENTER);
    // Building the status container also creates the message label, which refreshMessage and
    // setMessageIcon need later in this constructor.
    contentPane.add(getStatusContainer(), BorderLayout.SOUTH);

    // Packing here gives the frame a size from its children; restoreWindowBounds then replaces it
    // with stored bounds or a default size.
    getFrame().pack();

    SelectedComponentListener focusListener = new SelectedComponentListener(this);
    KeyboardFocusManager currentFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Only changes of the permanent focus owner reach the listener, so temporary focus moves, such
    // as to an open popup, don't trigger it.
    currentFocusManager.addPropertyChangeListener("permanentFocusOwner", focusListener);

    // Sets an explicit focus order: canvas, then the sidebar's text field, and from the note pane
    // to the zoom slider and on to the toolbar's first component.
    getCanvas().setNextFocusableComponent(getSearchField());
    getTextPane().setNextFocusableComponent(getCanvas().getZoomSlider());
    getCanvas().getZoomSlider().setNextFocusableComponent(getToolBar().getComponent(0));

    // With traversal keys disabled, Tab and Shift-Tab are delivered to the canvas as ordinary key
    // events instead of moving focus.
    getCanvas().setFocusTraversalKeysEnabled(false);

    // The popup layer is created after getToolBarContainer has run, so the six toolbar buttons
    // registered below are non-null. Registering them earlier would pass nulls.
    this.menuBarManager = new PopupLayer(getContainer());
    // JMenu instances are kept out of the popup layer's handling.
    this.menuBarManager.addExcludedClass(JMenu.class);

    this.menuBarManager.addButtonAction(this.undoToolButton);
    this.menuBarManager.addButtonAction(this.redoToolButton);
    this.menuBarManager.addButtonAction(this.firstToolButton);
    this.menuBarManager.addButtonAction(this.secondToolButton);
    this.menuBarManager.addButtonAction(this.thirdToolButton);
    this.menuBarManager.addButtonAction(this.fourthToolButton);
    this.menuBarManager.addAction(this.actionSet.getSelectAllAction());
    this.menuBarManager.addAction(this.actionSet.getDeselectAction());
    this.menuBarManager.setTextStyler(new TextPaneStyler());

    SpinnerDisplayListener spinnerListener = new SpinnerDisplayListener(this);
    // One listener per preference keeps this window in step with spinner display, edge colours,
    // undo level and auto-editing of new entity titles.
    FLPreferenceData.SpinnerDisplay.addListener(spinnerListener, true);

    EdgeColorsListener edgeColorsListener = new EdgeColorsListener(this);
    FLPreferenceData.EdgeColors.addListener(edgeColorsListener, true);

    UndoLevelListener undoLevelListener = new UndoLevelListener(this);
    FLPreferenceData.UndoLevel.addListener(undoLevelListener, true);

    AutoEditListener autoeditListener = new AutoEditListener(this);
    FLPreferenceData.AutoeditNewEntityTitles.addListener(autoeditListener, true);

    getFrame().addWindowListener(new MainWindowListener(this));

    // Runs after pack so that stored or default bounds win over the packed size. It also sets up
    // the save-position observers.
    restoreWindowBounds();

    // With the queue still empty, this takes removeMessage's fallback branch and sets the initial
    // state of the status label.
    refreshMessage();

    // Deferred so that toolbar toggles and sidebar controls are synced from the document after the
    // constructor and any earlier queued setup have finished.
    SwingUtilities.invokeLater(new UpdateActionStatesRunnable(this));
  }

  /**
   * Returns the contentComponent field as it currently stands.
   */
  public final JComponent installListeners()
  {
    return this.contentComponent;
  }

  /**
   * Reads "x,y,width,height,maximized" for this document's UUID and accepts it if the rectangle
   * overlaps any screen. A window only partly on its screen is recentred on it, and one too large
   * for it shrinks to the screen less 60 pixels on each side. With no usable entry, only the size
   * is set, to 90% of the default screen minus its insets, limited by defaultWindowSize. Either
   * way, the observers for saving the position later are registered.
   */
  private void restoreWindowBounds() {
    boolean goodBounds = false;
    UUID documentUUID = getApplication().getDocument().getDocumentUUID();
    if (documentUUID != null) {
      Preferences fl = FLApplication.getInstance().getPreferences();
      Preferences pref = fl.node("windowLocation");
      if (pref != null) {
        // Stored as "x,y,width,height,maximized".
        String entry = pref.get(documentUUID.toString(), "");
        if (entry != null) {
          String[] parts = entry.split(",");
          if (parts.length == 5) {
            try {
              // Values are parsed as doubles and truncated because saveWindowPosition writes them
              // with getMinX and the like, for example "100.0,50.0,1200.0,800.0,false".
              Rectangle bounds = new Rectangle((int)Double.parseDouble(parts[0]), (int)Double.parseDouble(parts[1]), (int)Double.parseDouble(parts[2]), (int)Double.parseDouble(parts[3]));
              boolean maximize = Boolean.parseBoolean(parts[4]);
              GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
              // The first screen that overlaps the stored rectangle is used; a rectangle that lies
              // entirely off every screen, for example after a monitor was removed, is discarded.
              for (GraphicsDevice screen : screens) {
                Rectangle screenBounds = screen.getDefaultConfiguration().getBounds();
                Rectangle intersection = screenBounds.intersection(bounds);
                if (!intersection.isEmpty()) {
                  if (!screenBounds.contains(bounds)) {
                    // Recentres on that screen. Example: screen 0,0,1920x1080 and stored
                    // 1800,100,400x300, which overlaps but is not contained, moves to (760,390).
                    bounds.setLocation(screenBounds.x + (screenBounds.width - bounds.width) / 2, screenBounds.y + (screenBounds.height - bounds.height) / 2);
                    if (!screenBounds.contains(bounds)) {
                      // Still too large: stored 2000x1200 centres at (-40,-60), which is not
                      // contained, so the bounds become the screen grown by -60, i.e.
                      // 60,60,1800x960.
                      bounds = new Rectangle(screenBounds);
                      bounds.grow(-60, -60);
                    }
                  }
                  goodBounds = true;
                  break;
                }
              }
              if (goodBounds) {
                this.getFrame().setBounds(bounds);
                if (maximize)
                  this.getFrame().setExtendedState(this.getFrame().getExtendedState() | Frame.MAXIMIZED_BOTH);
                // Read through isLayoutRestored; it is left false on the default-size path, which
                // sets a size but no location.
                this.positionRestored = true;
              }
            }
            catch (NumberFormatException nfe) {
              // A malformed number abandons the stored entry and uses the default size below.
              goodBounds = false;
            }
          }
        }
      }
    }
    if (!goodBounds) {
      Toolkit kit = Toolkit.getDefaultToolkit();
      Rect2 area = new Rect2(Point2.ZERO, new Vector2D(kit.getScreenSize()));
      GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
      Insets2D insets = new Insets2D(kit.getScreenInsets(gc));
      Rect2 subRect = area.insetBy(insets);
      // Example: a 1920x1080 screen with a 40-pixel bottom inset gives 1920x1040, scaled to
      // 1728x936, and then limited by defaultWindowSize through min.
      Vector2D subSize = subRect.size.scale(0.9D);
      Vector2D size = subSize.min(defaultWindowSize);
      this.getFrame().setSize((int)size.dx, (int)size.dy);
    }
    // The trigger listens for "needSaveWindowPosition" from this window and is built with the name
    // "saveWindowPosition" and 2.0. SavePositionListener observes "saveWindowPosition" from this
    // window, which leads to saveWindowPosition.
    savePositionTrigger = new DelayedNotifier("saveWindowPosition", this, null, 2.0D);
    NotificationCenter.getInstance().addObserver(savePositionTrigger, "needSaveWindowPosition", this, false);
    savePositionListener = new SavePositionListener(this);
    NotificationCenter.getInstance().addObserver(savePositionListener, "saveWindowPosition", this, false);
    sizeListener = new HolderComponentListener(this);
    // The frame's component listener is kept in sizeListener so that clearSizeListener can drop it
    // later.
    this.getFrame().addComponentListener(sizeListener);
  }

  /**
   * Posts a request and writes nothing directly; the preferences are updated later, when the
   * "saveWindowPosition" notification reaches SavePositionListener.
   */
  public final void requestSavePosition() {
    NotificationCenter.getInstance().deliver(new Notification("needSaveWindowPosition", this));
  }

  /**
   * The cast holds because the constructor only accepts a Diagram.
   */
  public final Diagram getApplication()
  {
    return (Diagram)getDocument();
  }

  /**
   * The model behind the Diagram, used for selection, entity edits, display flags and print setup.
   */
  public final FLDocument getDocument2()
  {
    return getApplication().getDocument();
  }

  public final MainFrame getActions()
  {
    return this.actionSet;
  }

  /**
   * Created once. Both getToolBarContainer and setGestureMode depend on getting the same instance
   * back.
   */
  private ToolBar getToolBar()
  {
    if (this.toolBar == null) {
      this.toolBar = new ToolBar();
    }
    return this.toolBar;
  }

  /**
   * These three lookups reach into the sidebar's text panel and create the sidebar on the first
   * call.
   */
  private JTextPane getTextPane()
  {
    return getSidebar().getTextPanel().getTextPane();
  }

  private Palette getTextHandler()
  {
    return getSidebar().getTextPanel().getTextEditor();
  }

  /**
   * This is the sidebar's title field, not the toolbar's searchField that getSearchText reads.
   */
  private JTextField getSearchField()
  {
    return getSidebar().getTextPanel().getTextField();
  }

  private Box getTopRuler() {
    if (this.topRuler == null) {
      SegmentedButtonBar bar = new SegmentedButtonBar();
      // Clicks on a ruler segment are handled by ItemSelectionListener.
      bar.addActionListener(new ItemSelectionListener(this));
      // The ruler stays hidden until updateSelectionDisplay shows it.
      this.topRuler = new Box(BoxLayout.X_AXIS);
      // The bar must remain child 0, because getRuler casts getComponent(0).
      this.topRuler.add(bar);
      this.topRuler.add(Box.createHorizontalGlue());
      this.topRuler.setVisible(false);
    }
    return this.topRuler;
  }

  /**
   * Reads the bar back from the ruler box instead of holding a separate field.
   */
  private SegmentedButtonBar getRuler() {
    Box topRuler = getTopRuler();
    return (SegmentedButtonBar)topRuler.getComponent(0);
  }

  private PanningScrollPane getCanvasScrollPane() {
    if (this.canvasScrollPane == null) {
      // Both scroll bars are always shown, so the horizontal one can host the zoom panel.
      this.canvasScrollPane = new PanningScrollPane(getCanvas(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      this.canvasScrollPane.getViewport().setBackground(getDocument2().getBackgroundColor());
      JPanel zoomPanel = createZoomPanel(getCanvas().getZoomSlider(), true);
      // This is the only shown call of createZoomPanel with listeners enabled, so the canvas gets
      // one zoom property listener and one wheel listener.
      this.canvasScrollPane.addHorizontalControl(zoomPanel);
    }
    return this.canvasScrollPane;
  }

  /**
   * Scroll-bar values, x from the horizontal bar and y from the vertical one. This is the pair
   * that centerAt takes back.
   */
  public final Point2 getScrollPosition() {
    return new Point2(getCanvasScrollPane().getHorizontalScrollBar().getValue(), getCanvasScrollPane().getVerticalScrollBar().getValue());
  }

  /**
   * The zoom is set first so that centerOn works at the new scale; zoomDelta is passed to setZoom
   * as the new zoom value.
   */
  public final void zoomAt(Vector2i locationInWindow, double zoomDelta)
  {
    DiagramPanel canvas = getCanvas();
    canvas.setZoom(zoomDelta);
    canvas.centerOn(locationInWindow);
  }

  /**
   * Built at width 270. If the document's "sidebar" inspector settings hold visibility "false",
   * the sidebar is hidden in a later event; a missing map or any other value leaves it visible.
   * The deferral lets the split pane be built around the sidebar first.
   */
  public final EditorWindow getSidebar() {
    if (this.sidebarPanel == null) {
      this.sidebarPanel = new EditorWindow(270, this);
      HashMap inspectorPrefs = (HashMap)getDocument2().getInspectorSettings().get("sidebar");
      if (inspectorPrefs != null) {
        String value = (String)inspectorPrefs.get("visibility");
        if ((value != null) && (!Boolean.parseBoolean(value))) SwingUtilities.invokeLater(new HideSidebarRunnable(this));
      }
      // Queued each time the sidebar is created, after the optional hide request, so the layout
      // reset runs after that request.
      SwingUtilities.invokeLater(new ResetLayoutRunnable(this));
    }
    return this.sidebarPanel;
  }

  /**
   * The sidebar goes on the left and a vertical box of ruler and canvas scroll pane on the right.
   * The divider starts at 270 + 8 + 6 = 284, and the sidebar's minimum width is 270 + 8 + 4 = 282.
   * The canvas side can't get narrower than 420.
   */
  private JSplitPane getMainSplitPane() {
    if (this.mainSplitPane == null) {
      EditorWindow sidebar = getSidebar();
      if (this.rightColumn == null) {
        this.rightColumn = new Box(BoxLayout.Y_AXIS);
        this.rightColumn.add(getTopRuler());
        this.rightColumn.add(getCanvasScrollPane());
      }
      // A horizontal split, so the sidebar sits left of the ruler and canvas column.
      this.mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sidebar, this.rightColumn);
      this.mainSplitPane.setDividerSize(8);
      int dividerLocation = 270 + this.mainSplitPane.getDividerSize() + 6;
      this.mainSplitPane.setDividerLocation(dividerLocation);
      // Seeds the value that toggleSidebar restores when the sidebar is shown again before it was
      // ever hidden.
      this.savedDividerLocation = this.mainSplitPane.getDividerLocation();
      getSidebar().setMinimumSize(new Dimension(270 + this.mainSplitPane.getDividerSize() + 4, 50));
      getCanvasScrollPane().setMinimumSize(new Dimension(420, 50));
      // Forwards moves and resizes of the canvas viewport area to this window.
      getCanvasScrollPane().addComponentListener(new ComponentMovedForwarder(this));
      // Divider moves are reported to this window through DividerLocationListener.
      this.mainSplitPane.addPropertyChangeListener("dividerLocation", new DividerLocationListener(this));
    }
    return this.mainSplitPane;
  }

  /**
   * Builds the toolbar left to right: undo and redo, edit commands, entity commands, group, view
   * toggles, then the find button and field. The four edit-command buttons are kept in fields only
   * so that the constructor can register them with the popup layer.
   */
  private JPanel getToolBarContainer() {
    if (this.toolBarContainer == null) {
      this.toolBarContainer = new JPanel(new BorderLayout());
      this.toolBarContainer.add(getToolBar(), "Before");

      Action undoAction = getEditActions().getUndoAction();
      // The undo and redo buttons start disabled and are bound to the edit actions, which enable
      // them.
      this.undoToolButton = getToolBar().addDisabledAction(undoAction);
      getEditActions().bindUndoButton(this.undoToolButton);

      Action redoAction = getEditActions().getRedoAction();
      this.redoToolButton = getToolBar().addDisabledAction(redoAction);
      getEditActions().bindRedoButton(this.redoToolButton);

      getToolBar().addSeparator();

      // In order: cut, copy, paste and clear, stored in the first to fourth button fields.
      this.firstToolButton = getToolBar().addDisabledAction(EditMenu.cutAction);
      this.secondToolButton = getToolBar().addDisabledAction(EditMenu.copyAction);
      this.thirdToolButton = getToolBar().addDisabledAction(EditMenu.pasteAction);
      this.fourthToolButton = getToolBar().addDisabledAction(EditMenu.clearAction);
      getToolBar().addSeparator();

      getToolBar().addAction(this.actionSet.getNewEntityAction());
      getToolBar().addAction(this.actionSet.getInsertEntityAction());
      // The successor toggle gets the tooltip from "fl.command.add.predecessor" and a listener
      // bound to this same button.
      AbstractButton button = getToolBar().addAction(this.actionSet.getAddSuccessorMenu());
      button.setToolTipText(this.strings.getString("fl.command.add.predecessor"));
      button.addItemListener(new SuccessorToggleListener(this, button));

      getToolBar().addSeparator();

      getToolBar().addAction(this.actionSet.getNewGroupAction());

      getToolBar().addSeparator();

      // Each view toggle gets its own item listener bound to its button. updateActionStates syncs
      // the toggle models from the document.
      AbstractButton confidenceToolButton = getToolBar().addAction(this.actionSet.getConfidenceMenu());
      confidenceToolButton.addItemListener(new ConfidenceToggleListener(this, confidenceToolButton));
      AbstractButton edgeWeightToolButton = getToolBar().addAction(this.actionSet.getEdgeWeightsMenu());
      edgeWeightToolButton.addItemListener(new EdgeWeightToggleListener(this, edgeWeightToolButton));
      AbstractButton annotationsToolButton = getToolBar().addAction(this.actionSet.getEdgeAnnotationsMenu());
      annotationsToolButton.addItemListener(new AnnotationsToggleListener(this, annotationsToolButton));
      AbstractButton noteNumberToolButton = getToolBar().addAction(this.actionSet.getNoteNumbersMenu());
      noteNumberToolButton.addItemListener(new NoteNumberToggleListener(this, noteNumberToolButton));
      AbstractButton entityIdToolButton = getToolBar().addAction(this.actionSet.getEntityIdMenu());
      entityIdToolButton.addItemListener(new EntityIdToggleListener(this, entityIdToolButton));
      AbstractButton positionToolButton = getToolBar().addAction(this.actionSet.getIncrementalLayoutMenu());
      positionToolButton.addItemListener(new IncrementalLayoutToggleListener(this, positionToolButton));
      AbstractButton pmToolButton = getToolBar().addAction(this.actionSet.getProjectManagementMenu());
      pmToolButton.addItemListener(new ProjectManagementToggleListener(this, pmToolButton));
      getToolBar().addSeparator();

      // The label comes from "app.find" with "Find" as fallback, plus a colon.
      this.findButton = new JButton(AppRes.instance.getString("app.find", "Find") + ":");
      this.findButton.addActionListener(new FindButtonListener(this));
      getToolBar().add(this.findButton);
      getToolBar().addSeparator(new Dimension(4, 4));

      this.findBox = new Box(BoxLayout.Y_AXIS);
      Box sb = new Box(BoxLayout.X_AXIS);
      Font font = getToolBar().getFont();
      // The toolbar's own search field, read by getSearchText. Enter goes to SearchActionListener
      // and every text change to SearchTextListener.
      this.searchField = new JTextField(16);
      this.searchField.setFont(font);
      // The maximum size keeps the field from stretching: 150 wide and twice the font size high,
      // e.g. 24 for a 12-point font.
      Dimension dims = new Dimension(150, 2 * font.getSize());
      this.searchField.setMaximumSize(dims);
      this.searchField.addActionListener(new SearchActionListener(this));
      this.searchField.getDocument().addDocumentListener(new SearchTextListener(this));
      sb.add(this.searchField);
      this.findBox.add(sb);
      getToolBar().add(this.findBox);
    }
    return this.toolBarContainer;
  }

  /**
   * The message label goes at the leading edge, a 24-pixel vertical strut sets the line height,
   * and a memory meter at the trailing edge is 140x16 with padding.
   */
  private JPanel getStatusContainer()
  {
    if (this.statusContainer == null) {
      this.statusContainer = new JPanel(new BorderLayout());
      this.statusContainer.add(getMessageLabel(), "Before");
      this.statusContainer.add(Box.createVerticalStrut(24), "Center");
      if (this.bottomBar == null) {
        this.bottomBar = new MemoryMeter(1);
      }
      JComponent meter = this.bottomBar;

      meter.setBorder(new EmptyBorder(4, 10, 4, 16));

      meter.setPreferredSize(new Dimension(140, 16));
      this.statusContainer.add(meter, "After");
    }
    return this.statusContainer;
  }

  /**
   * The note pane asks for focus in every case; only when entering does it flash. The fade timer
   * is static and created on first use. Its target colour is reset to the pane's current
   * background on each call, so the fade ends on the real background.
   */
  public final void flashFocus(boolean entering)
  {
    getTextPane().requestFocusInWindow();

    if (entering) {
      Component c = getTextPane();
      if (highlightFlash == null) {
        // Starts from yellow (1,1,0); the 25 and 0.1 are passed to ColorFadeTimer as they stand.
        highlightFlash = new ColorFadeTimer(25, c, new ColorRGB(1.0D, 1.0D, 0.0D), null, 0.1D);
      }
      highlightFlash.setToColor(new ColorRGB(c.getBackground()));
      highlightFlash.startFade();
    }
  }

  /**
   * Does nothing if the canvas already has focus. Otherwise it requests focus and refreshes the
   * edit menu's enabled state for the canvas.
   */
  public final void ensureCanvasFocus() {
    DiagramPanel canvas = getCanvas();
    if (!canvas.hasFocus()) {
      canvas.requestFocusInWindow();
      EditMenu.updateEnabled(canvas);
    }
  }

  /**
   * Removes the priority-10 message, the level showWarning uses, so the next message or the
   * fallback text appears.
   */
  public final void refreshMessage()
  {
    removeMessage(10);
  }

  /**
   * Built once and shared by the View menu and the zoom popup menu. Slot 2 holds null, added to
   * those menus like the other nulls that split groups, between zoom in/out and the fixed levels
   * from 400% down to 25%.
   */
  final Action[] getZoomActions()
  {
    if (this.zoomActions == null) {
      this.zoomActions = new Action[10];
      this.zoomActions[0] = new ZoomInAction(this, new ActionDescriptor("fl.zoom.in", FLRes.INSTANCE));
      this.zoomActions[1] = new ZoomOutAction(this, new ActionDescriptor("fl.zoom.out", FLRes.INSTANCE));
      this.zoomActions[2] = null;
      this.zoomActions[3] = new ZoomTo400Action(this, new ActionDescriptor("fl.zoom.400", FLRes.INSTANCE));
      this.zoomActions[4] = new ZoomTo300Action(this, new ActionDescriptor("fl.zoom.300", FLRes.INSTANCE));
      this.zoomActions[5] = new ZoomTo200Action(this, new ActionDescriptor("fl.zoom.200", FLRes.INSTANCE));
      this.zoomActions[6] = new ZoomTo100Action(this, new ActionDescriptor("fl.zoom.100", FLRes.INSTANCE));
      this.zoomActions[7] = new ZoomTo50Action(this, new ActionDescriptor("fl.zoom.50", FLRes.INSTANCE));
      this.zoomActions[8] = new ZoomTo33Action(this, new ActionDescriptor("fl.zoom.33", FLRes.INSTANCE));
      this.zoomActions[9] = new ZoomTo25Action(this, new ActionDescriptor("fl.zoom.25", FLRes.INSTANCE));
    }
    return this.zoomActions;
  }

  /**
   * Steps up to the next fixed level, 0.33, 0.5, 1, 2, 3 or 4. The thresholds sit just below each
   * level, so a zoom near a level counts as at it: 0.75 goes to 1.0, but 0.97 goes to 2.0. At 2.9
   * or more the result is 4.0, which is the ceiling.
   */
  public final void zoomIn() {
    double currentZoom = getCanvas().getZoom();
    double nextZoom;
    if (currentZoom < 0.32D)
      nextZoom = 0.33D;
    else {
      if (currentZoom < 0.47D)
        nextZoom = 0.5D;
      else {
        if (currentZoom < 0.96D)
          nextZoom = 1.0D;
        else {
          if (currentZoom < 1.9D)
            nextZoom = 2.0D;
          else {
            if (currentZoom < 2.9D)
              nextZoom = 3.0D;
            else
              nextZoom = 4.0D;
          }
        }
      }
    }
    getCanvas().setZoom(nextZoom);
  }

  /**
   * Mirror of zoomIn with thresholds just above each level: 1.05 goes to 0.5, 2.5 goes to 2.0, and
   * 5.0 drops straight to 3.0. At 0.35 or below the result is 0.25, which is the floor.
   */
  public final void zoomOut() {
    double currentZoom = getCanvas().getZoom();
    double nextZoom;
    if (currentZoom > 3.1D)
      nextZoom = 3.0D;
    else {
      if (currentZoom > 2.1D)
        nextZoom = 2.0D;
      else {
        if (currentZoom > 1.1D)
          nextZoom = 1.0D;
        else {
          if (currentZoom > 0.56D)
            nextZoom = 0.5D;
          else {
            if (currentZoom > 0.35D)
              nextZoom = 0.33D;
            else
              nextZoom = 0.25D;
          }
        }
      }
    }
    getCanvas().setZoom(nextZoom);
  }

  /**
   * The two buttons take icons only and share one ZoomPopupListener, so both react in the same
   * way. The slider passed in becomes the panel's centre and gets the platform slider UI.
   */
  public final JPanel createZoomPanel(JSlider zoomKnob, boolean addListeners)
  {
    JPanel panel = new JPanel(new BorderLayout());

    Icon imageIcon = FLRes.INSTANCE.getIcon("zoomIn-16.png");
    Icon imageIcon2 = FLRes.INSTANCE.getIcon("zoomOut-16.png");

    ActionButton zoomInButton = new ActionButton(this, imageIcon);
    ActionButton zoomOutButton = new ActionButton(this, imageIcon2);

    ZoomPopupListener popupListener = new ZoomPopupListener(this);
    zoomInButton.addListener(popupListener);
    zoomOutButton.addListener(popupListener);

    panel.add(zoomInButton, BorderLayout.LINE_START);
    panel.add(zoomOutButton, BorderLayout.LINE_END);
    zoomKnob.setToolTipText(this.strings.getString("fl.zoom.to.selection"));

    ApplicationPlatform.getInstance().installSliderUI(zoomKnob);
    panel.add(zoomKnob, BorderLayout.CENTER);
    FrameRate.addEmptyBorder(panel, 0, 4, 0, 4);

    // Only this branch ties the panel to the canvas: zoom property changes go to
    // ViewChangeListener and wheel events to ZoomWheelListener. Passing true twice would register
    // both listeners twice.
    if (addListeners) {
      ViewChangeListener listener = new ViewChangeListener(this);
      getCanvas().addPropertyChangeListener("ZoomableCanvas.Zoom", listener);

      ZoomWheelListener mwListener = new ZoomWheelListener(this);
      getCanvas().addMouseWheelListener(mwListener);
    }

    return panel;
  }

  /**
   * Returns the ruler's actual visibility after the change.
   */
  final boolean setTopRulerVisible(boolean visible)
  {
    Box rulerContainer = getTopRuler();
    rulerContainer.setVisible(visible);
    return rulerContainer.isVisible();
  }

  /**
   * The insert command is enabled only when exactly one element is selected and it is a node for
   * which isLinkPresent is false. An empty selection or two or more elements disable it.
   */
  public final void updateEntityActions() {
    getSidebar().getElementPanel().refresh();
    getSidebar().getUserAttrsPanel().refresh();
    boolean singleSelected = false;
    FLDocument document = getDocument2();
    Set selection = document.getImmutableSelection();
    if (selection.size() == 1) {
      ElementId id = (ElementId)selection.iterator().next();
      singleSelected = (document.hasNode(id)) && (!document.isLinkPresent(id));
    }

    this.actionSet.getInsertEntityAction().setEnabled(singleSelected);
  }

  /**
   * The document is marked dirty before it changes, and focus returns to the canvas so keyboard
   * commands act on the diagram.
   */
  public final void groupSelection() {
    markDirty();
    FLDocument document = getDocument2();
    document.groupSelection();
    getCanvas().requestFocusInWindow();
  }

  /**
   * Printing from the menu goes through the preview, not printDirect.
   */
  public final void printAction() {
    printPreview();
  }

  /**
   * Prints with the document's page setup, asking only the system print dialog. A failed print
   * is reported in an error dialog.
   */
  public final void printDirect() {
    // The page format comes from the document's print preferences for this job, and the canvas
    // itself is the Printable.
    PrinterJob job = PrinterJob.getPrinterJob();
    PaperSetup paper = getDocument2().getPrintPrefs(job);
    job.setPrintable(getCanvas(), paper.getPageFormat());
    try {
      // A cancelled dialog prints nothing and shows no error.
      if (job.printDialog()) {
        job.print();
      }
    } catch (java.awt.print.PrinterException e) {
      javax.swing.JOptionPane.showMessageDialog(getFrame(), e.getMessage(),
          AppRes.instance.getString("app.title.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * The preview gets the Diagram, the canvas, the job and the page setup, and handles printing
   * itself.
   */
  public final void printPreview() {
    PrinterJob job = PrinterJob.getPrinterJob();
    PaperSetup paper = getDocument2().getPrintPrefs(job);
    PrintPreview preview = PrintPreview.create((Diagram)getDocument(), getCanvas(), job, paper);
    preview.showAndPrint();
  }

  /**
   * A new two-element array on each call: select all, then deselect.
   */
  final Action[] getDefaultActions()
  {
    return new Action[] { this.actionSet.getSelectAllAction(), this.actionSet.getDeselectAction() };
  }

  /**
   * If a text component holds permanent focus, its caret moves to the mark, which collapses the
   * text selection; e.g. a selection made from 5 to 12 leaves the caret at 5. Otherwise the
   * diagram's selection is cleared.
   */
  final void collapseSelection()
  {
    KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    Component c = fm.getPermanentFocusOwner();
    if ((c instanceof JTextComponent)) {
      JTextComponent tc = (JTextComponent)c;
      Caret caret = tc.getCaret();
      int mark = caret.getMark();
      caret.setDot(mark);
    } else {
      getDocument2().clearSelection();
    }
  }

  /**
   * Same focus test as collapseSelection: text fields select their whole text, and anything else
   * selects the whole diagram.
   */
  final void selectAllOrDocument()
  {
    KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    Component c = fm.getPermanentFocusOwner();
    if ((c instanceof JTextComponent)) {
      JTextComponent tc = (JTextComponent)c;
      tc.selectAll();
    } else {
      getDocument2().selectAll();
    }
  }

  /**
   * The entity class selected in the domain tree decides the kind of entity; with none selected,
   * the document's default entity is added.
   */
  public final void addEntity(boolean select) {
    markDirty();
    FLDocument document = getDocument2();
    EntityClass entityClass = getActiveInspector().getSelectedEntityClass();
    if (entityClass == null)
      document.addDefaultEntity(select);
    else {
      document.addEntity(entityClass, select);
    }
    getCanvas().requestFocusInWindow();
  }

  /**
   * Like addEntity but titled; the class-specific path passes false as a fifth argument that the
   * default path doesn't take.
   */
  public final void createEntity(String title, boolean confidence, boolean select) {
    markDirty();
    FLDocument document = getDocument2();
    EntityClass entityClass = getActiveInspector().getSelectedEntityClass();
    if (entityClass == null)
      document.addDefaultNamedEntity(title, confidence, select);
    else {
      document.addNamedEntity(entityClass, title, confidence, select, false);
    }
    getCanvas().requestFocusInWindow();
  }

  /**
   * The command that updateEntityActions enables only for a single selected node.
   */
  final void insertEntity() {
    markDirty();
    FLDocument document = getDocument2();
    EntityClass entityClass = getActiveInspector().getSelectedEntityClass();
    if (entityClass == null)
      document.insertDefaultEntity();
    else {
      document.insertEntity(entityClass);
    }
    getCanvas().requestFocusInWindow();
  }

  /**
   * Reads the toolbar field, which getToolBarContainer creates, so it is set once the constructor
   * has run.
   */
  public final String getSearchText() {
    return this.searchField.getText();
  }

  /**
   * The domain panel's tree, which supplies the entity class for new entities and gets focus from
   * toggleFocus.
   */
  public final DomainTree getActiveInspector() {
    return getSidebar().getDomainPanel().getTree();
  }
  public final DomainTreeController getDispatcher() {
    return this.dispatcher;
  }

  public static boolean getReadOnlyMode()
  {
    return readOnlyMode;
  }

  /**
   * Each of the following calls passes its arguments straight to the canvas method shown.
   */
  public final void setCanvasOptions(boolean convertEdges, boolean convertNodes) {
    getCanvas().changeShape(convertEdges, convertNodes);
  }

  public final Set getSelection() {
    return getCanvas().getSelectableElements();
  }

  public final void selectNode(ElementId nodeId, boolean select) {
    getCanvas().setHighlighted(nodeId, select);
  }

  public final void selectElement(Marker elementId, boolean selectDropTargets, boolean selectAncestors) {
    getCanvas().setEdgeHighlighted(elementId, selectDropTargets, selectAncestors);
  }

  public final void selectNodeExtended(ElementId nodeId, boolean selectAddedNodes, boolean selectParents) {
    getCanvas().setNodeEmphasis(nodeId, selectAddedNodes, selectParents);
  }

  public final void toggleElement(Marker nodeId) {
    getCanvas().refreshShape(nodeId);
  }

  public final void deselectAll() {
    getCanvas().refreshAllShapes();
  }

  /**
   * Warnings use priority 10 and force a replacement, so repeating the same warning flashes the
   * status line again.
   */
  public final void showWarning(String key) {
    showMessage(key, 10, true);
  }

  /**
   * Keeps at most one message per priority: a message at the same priority is replaced unless it
   * has the same text and replace is false. The new message is shown and flashed only if it
   * becomes the queue head. Otherwise it waits until the messages ahead of it are removed.
   * Example: with a head message queued, adding one the comparator orders later leaves the label
   * unchanged.
   */
  public final void showMessage(String key, int priority, boolean replace) {
    String text = FLRes.getInstance().getString(key);
    boolean isTop = false;
    QueuedMessage existing = null;
    // A linear scan, because PriorityQueue has no lookup by priority.
    Iterator iterator = this.messageQueue.iterator();
    while (iterator.hasNext()) {
      QueuedMessage message = (QueuedMessage)iterator.next();
      if (message.priority == priority) {
        existing = message;
        break;
      }
    }
    // An identical message at the same priority is left alone unless a replacement is forced.
    if ((existing == null) || replace || !existing.text.equals(text)) {
      if (existing != null) {
        this.messageQueue.remove(existing);
      }
      QueuedMessage message = new QueuedMessage(this, text, priority);
      this.messageQueue.add(message);
      // Compared by identity after the insert, so the comparator alone decides whether this
      // message is now shown.
      isTop = message == this.messageQueue.peek();
    }
    if (isTop) {
      showTopMessage(true);
    }
  }

  /**
   * Expects a non-empty queue. The label shows the head's formatted text with the caution icon.
   * The flash fades the status container from yellow to its background; the timer is static and
   * made on first use.
   */
  private void showTopMessage(boolean highlight) {
    QueuedMessage message = (QueuedMessage)this.messageQueue.peek();
    JLabel messageLabel = getMessageLabel();
    messageLabel.setText(FLRes.formatMessage(message.text));
    setMessageIcon(true);
    messageLabel.setVisible(true);

    if (highlight) {
      if (warningFlash == null) {
        warningFlash = new ColorFadeTimer(25, getStatusContainer(), new ColorRGB(1.0D, 1.0D, 0.0D), new ColorRGB(getStatusContainer().getBackground()), 0.1D);
      }
      warningFlash.startFade();
    }
  }

  public final void clearMessage() {
    removeMessage(10);
  }

  /**
   * Removes the first queued message with that priority and then repaints only what changed. If
   * the head is the same, nothing is redrawn. If another message becomes head, it is shown without
   * a flash. If the queue is empty, the icon is cleared and the label is either hidden, when
   * isDocumentBased is true, or shows the trial text. An empty queue at entry goes straight to
   * that last step.
   */
  public final void removeMessage(int priority) {
    boolean licensed = AbstractApplication.getInstance().isDocumentBased();
    QueuedMessage top = (QueuedMessage)this.messageQueue.peek();
    if (top != null) {
      for (Object entry : this.messageQueue) {
        QueuedMessage message = (QueuedMessage)entry;
        if (message.priority == priority) {
          this.messageQueue.remove(message);
          break;
        }
      }
      QueuedMessage newTop = (QueuedMessage)this.messageQueue.peek();
      // The removed message was not the one on screen, so the label already shows the right text.
      if (newTop == top) {
        return;
      }
      if (newTop != null) {
        showTopMessage(false);
        return;
      }
    }
    setMessageIcon(false);
    if (licensed) {
      getMessageLabel().setVisible(false);
      return;
    }
    // Without a license the label shows the remaining trial days.
    int daysLeft = AbstractApplication.getInstance().getWindowLimit();
    String text = licensed ? statusProvider.getDescription() : FLRes.INSTANCE.getString("fl.trial.days.left") + ": " + daysLeft;
    JLabel label = getMessageLabel();
    label.setForeground(licensed ? Palette.SHADE_COLOR : Palette.ACCENT_COLOR);
    label.setText(FLRes.formatMessage(text));
    label.setVisible(true);
  }

  /**
   * Created on first use. This is the only place cautionIcon is loaded, so setMessageIcon, which
   * reads messageLabel directly, works only after this has run; getStatusContainer ensures it. The
   * click listener is added to the canvas, not to the label.
   */
  private JLabel getMessageLabel() {
    if (this.messageLabel == null) {
      JLabel label = new JLabel();
      this.cautionIcon = FLRes.getInstance().getIcon("Caution16.png");
      FrameRate.addEmptyBorder(label, 0, 12, 0, 12);
      label.setVisible(false);
      MessageClickListener clickListener = new MessageClickListener(this);
      getCanvas().addMouseListener(clickListener);
      this.messageLabel = label;
    }
    return this.messageLabel;
  }

  private void setMessageIcon(boolean warning) {
    this.messageLabel.setIcon(warning ? this.cautionIcon : null);
  }

  /**
   * Selects the given operator in a sidebar combo box.
   */
  private void bindOperator(JComboBox box, VertexOperator operator) {
    getSidebar().getOperatorsPanel().selectOperator(box, operator);
  }

  /**
   * Copies the document's display flags into the toolbar and menu toggle models, then syncs the
   * sidebar controls. Orientation is selected before bias because the bias choice takes the
   * orientation as an argument. Finally, three panels refresh.
   */
  public final void updateActionStates() {
    FLDocument document = getDocument2();
    this.actionSet.getConfidenceMenu().getToggleModel().setSelected(document.isConfidenceVisible());
    this.actionSet.getEdgeWeightsMenu().getToggleModel().setSelected(document.isEdgeWeightsVisible());
    this.actionSet.getEdgeAnnotationsMenu().getToggleModel().setSelected(document.isEdgeAnnotationsVisible());
    this.actionSet.getNoteNumbersMenu().getToggleModel().setSelected(document.getNoteNumbersVisible());
    this.actionSet.getAddSuccessorMenu().getToggleModel().setSelected(document.isAddEntityAsSuccessor());
    this.actionSet.getProjectManagementMenu().getToggleModel().setSelected(document.isProjectManagementVisible());
    // The project-management toggle is enabled on every call, whatever its selected state.
    this.actionSet.getProjectManagementMenu().setEnabled(true);
    this.actionSet.getEntityIdMenu().getToggleModel().setSelected(document.isEntityIDVisible());

    getSidebar().getTextPanel().getBrowseCheckBox().setSelected(document.isAnnotationToBrowse());

    bindOperator(getSidebar().getOperatorsPanel().getJunctorBox(), document.getDefaultJunctorOperator());
    bindOperator(getSidebar().getOperatorsPanel().getEntityBox(), document.getEntityOperator());

    JComboBox panel = getSidebar().getLayoutPanel().getOrientationBox();
    getSidebar().getLayoutPanel().selectOrientation(panel, document.getOrientation());
    panel = getSidebar().getLayoutPanel().getBiasBox();
    getSidebar().getLayoutPanel().selectBias(panel, document.getBias(), document.getOrientation());

    getSidebar().getDocumentPanel().refresh();
    getSidebar().getElementPanel().refresh();
    getSidebar().getUserAttrsPanel().refresh();
  }

  /**
   * Built on first call around the document model. Five tasks are registered with the shared event
   * dispatcher in the order shown. Requires interactionHandler to be set, which the constructor
   * does before the content pane is built.
   */
  public final DiagramPanel getCanvas()
  {
    if (this.canvas == null) {
      this.canvas = new DiagramPanel(getDocument2());
      this.canvas.setEventDispatcher(this.interactionHandler);
      Diagram document = (Diagram)getDocument();
      this.interactionHandler.addTask(new MousePressHandler(this.interactionHandler, document, this.canvas));
      this.interactionHandler.addTask(new MouseClickInterpreter(this.interactionHandler, document, this.canvas));
      this.interactionHandler.addTask(new ToolMouseHandler(this.interactionHandler, document, this.canvas));
      this.interactionHandler.addTask(new KeyboardShortcutHandler(this.interactionHandler, document));
      this.interactionHandler.addTask(new EndpointDragTool(this.interactionHandler, document, this.canvas));
    }
    return this.canvas;
  }

  final void canvasEdit() {
    getCanvas().edit();
  }

  final void canvasLayout() {
    getCanvas().layoutGraph();
  }

  /**
   * Returns to 100% without moving the scroll position.
   */
  final void resetZoom() {
    getCanvas().setZoom(1.0D);
  }

  /**
   * Focus goes to the domain tree only when the sidebar is shown and the canvas has focus; in
   * every other case it goes to the canvas.
   */
  final void toggleFocus()
  {
    if ((getSidebar().isVisible()) && (getCanvas().hasFocus())) {
      getActiveInspector().requestFocusInWindow();
    } else {
      getCanvas().requestFocusInWindow();
    }
  }

  final boolean isSidebarVisible() {
    return getSidebar().isVisible();
  }

  final int getSavedDividerLocation()
  {
    return this.savedDividerLocation;
  }

  /**
   * The divider position is saved before the sidebar hides and restored after it reappears. Hiding
   * lets the split pane move the divider, so showing it again would otherwise use whatever
   * position remained. Returns the new visibility.
   */
  final boolean toggleSidebar()
  {
    boolean visible = !getSidebar().isVisible();
    if (!visible) {
      this.savedDividerLocation = getMainSplitPane().getDividerLocation();
    }
    getSidebar().setVisible(visible);
    if (visible) {
      getMainSplitPane().setDividerLocation(this.savedDividerLocation);
    }
    return visible;
  }
  /**
   * Returns the toolbar container's new visibility.
   */
  final boolean toggleToolBar() {
    boolean visible = !getToolBarContainer().isVisible();
    getToolBarContainer().setVisible(visible);
    return visible;
  }
  final boolean toggleDocumentPanel() {
    return toggleInspector(getSidebar().getDocumentPanel());
  }
  final boolean toggleDomainPanel() {
    return toggleInspector(getSidebar().getDomainPanel());
  }
  final boolean toggleNavigationPanel() {
    return toggleInspector(getSidebar().getNavigationPanel());
  }
  final boolean toggleLayoutPanel() {
    return toggleInspector(getSidebar().getLayoutPanel());
  }
  final boolean toggleOperatorPanel() {
    return toggleInspector(getSidebar().getOperatorsPanel());
  }
  final boolean toggleElementPanel() {
    return toggleInspector(getSidebar().getElementPanel());
  }
  final boolean toggleTextPanel() {
    return toggleInspector(getSidebar().getTextPanel());
  }
  final boolean toggleUserAttrsPanel() {
    return toggleInspector(getSidebar().getUserAttrsPanel());
  }
  final boolean toggleOutlinePanel() {
    return toggleInspector(getSidebar().getOutlinePanel());
  }

  /**
   * State 0 becomes 1 and any other state becomes 0. Returns true when the new state is 0, e.g.
   * state 2 becomes 0 and returns true.
   */
  private static boolean toggleInspector(InspectorRow inspector) {
    int newVis = inspector.getState() == 0 ? 1 : 0;
    inspector.setState(newVis);
    return newVis == 0;
  }

  /**
   * Pairs actions and panel ids by index, so panelIds must be at least as long as actions. Unknown
   * ids are skipped. Two actions naming the same panel leave the later one in the map, because the
   * panel is the key.
   */
  final HashMap mapActionsToPanels(Action[] actions, String[] panelIds) {
    HashMap result = new HashMap();
    for (int i = 0; i < actions.length; i++) {
      String panelId = panelIds[i];
      Action action = actions[i];
      if (panelId.equals("document")) {
        result.put(getSidebar().getDocumentPanel(), action);
      }
      else if (panelId.equals("domain")) {
        result.put(getSidebar().getDomainPanel(), action);
      }
      else if (panelId.equals("navigation")) {
        result.put(getSidebar().getNavigationPanel(), action);
      }
      else if (panelId.equals("layout")) {
        result.put(getSidebar().getLayoutPanel(), action);
      }
      else if (panelId.equals("operators")) {
        result.put(getSidebar().getOperatorsPanel(), action);
      }
      else if (panelId.equals("element")) {
        result.put(getSidebar().getElementPanel(), action);
      }
      else if (panelId.equals("text")) {
        result.put(getSidebar().getTextPanel(), action);
      }
      else if (panelId.equals("userattrs")) {
        result.put(getSidebar().getUserAttrsPanel(), action);
      }
      else if (panelId.equals("outline")) {
        result.put(getSidebar().getOutlinePanel(), action);
      }
    }
    return result;
  }

  /**
   * Builds six menus: Entity, Group, View, Domain, the format menu and Window. Null entries are
   * added where groups split. A new FormatMenu is made on each call and kept for getFormatMenu,
   * and it is registered with the popup layer.
   */
  @Override
  public final JMenu[] getMenus()
  {
    JMenu[] menus = new JMenu[6];
    int menuIndex = 0;

    ActionMenu entityMenu = new ActionMenu(new ActionDescriptor("fl.menu.entity", FLRes.INSTANCE));
    entityMenu.add(this.actionSet.getNewEntityAction());
    entityMenu.add(this.actionSet.getInsertEntityAction());
    entityMenu.add(this.actionSet.getAddSuccessorMenu());
    entityMenu.add((Action)null);
    entityMenu.add(this.actionSet.getResetConfidenceAction());
    entityMenu.add(this.actionSet.getRegenerateEntityIdsAction());
    entityMenu.add((Action)null);
    entityMenu.add(this.actionSet.getRedactSelectionAction());
    entityMenu.add(this.actionSet.getRedactAllAction());
    entityMenu.add((Action)null);
    entityMenu.add(this.actionSet.getManageCustomSymbolsAction());
    menus[menuIndex++] = entityMenu;

    ActionMenu groupMenu = new ActionMenu(new ActionDescriptor("fl.menu.group", FLRes.INSTANCE));
    groupMenu.add(this.actionSet.getNewGroupAction());
    groupMenu.add((Action)null);
    groupMenu.add(this.actionSet.getCollapseGroupsAction());
    groupMenu.add(this.actionSet.getCollapseGroupsRecursiveAction());
    groupMenu.add(this.actionSet.getExpandGroupsAction());
    groupMenu.add(this.actionSet.getExpandGroupsRecursiveAction());
    groupMenu.add((Action)null);
    groupMenu.add(this.actionSet.getColorMenu());
    groupMenu.add((Action)null);
    groupMenu.add(this.actionSet.getHoistSelectedGroupAction());
    groupMenu.add(this.actionSet.getHoistParentGroupAction());
    groupMenu.add(this.actionSet.getUnhoistAction());
    menus[menuIndex++] = groupMenu;

    ActionMenu viewMenu = new ActionMenu(new ActionDescriptor("fl.menu.view", FLRes.INSTANCE));
    viewMenu.add(this.actionSet.getConfidenceMenu());
    viewMenu.add(this.actionSet.getEdgeWeightsMenu());
    viewMenu.add(this.actionSet.getEdgeAnnotationsMenu());
    viewMenu.add(this.actionSet.getNoteNumbersMenu());
    viewMenu.add(this.actionSet.getEntityIdMenu());
    viewMenu.add(this.actionSet.getIncrementalLayoutMenu());
    viewMenu.add(this.actionSet.getProjectManagementMenu());
    viewMenu.add((Action)null);
    viewMenu.add(this.actionSet.getElementTextAttributesAction());
    viewMenu.add((Action)null);
    viewMenu.add(this.actionSet.getRevealSelectionAction());
    viewMenu.add(this.actionSet.getZoomToFitAction());
    viewMenu.add(this.actionSet.getZoomFullSizeAction());
    viewMenu.add((Action)null);

    // Uses the same zoom action instances as the zoom popup menu, so both show the same state.
    Action[] zoomActions = getZoomActions();
    for (Action action : zoomActions) {
      viewMenu.add(action);
    }

    menus[menuIndex++] = viewMenu;

    ActionMenu domainMenu = new ActionMenu(new ActionDescriptor("fl.menu.domain", FLRes.INSTANCE));
    domainMenu.add(this.actionSet.getNewDomainToolbarItem());
    domainMenu.add(this.actionSet.getDuplicateDomainAction());
    domainMenu.add(this.actionSet.getDeleteDomainAction());
    domainMenu.add((Action)null);
    domainMenu.add(this.actionSet.getNewClassButton());
    domainMenu.add(this.actionSet.getDuplicateClassAction());
    domainMenu.add(this.actionSet.getDeleteClassAction());
    domainMenu.add((Action)null);
    domainMenu.add(this.actionSet.getImportDomainAction());
    domainMenu.add(this.actionSet.getExportDomainAction());
    domainMenu.add(this.actionSet.getSaveDomainsAsDefaultsAction());
    domainMenu.add((Action)null);
    domainMenu.add(this.actionSet.getDomainVisibilityMenu());
    menus[menuIndex++] = domainMenu;

    this.appMenu = new FormatMenu(this);
    this.appMenu.addSubMenuListener(this.menuBarManager);
    menus[menuIndex++] = this.appMenu;

    ActionMenu windowMenu = new ActionMenu(new ActionDescriptor("fl.menu.window", FLRes.INSTANCE));

    // Platform window commands come first, then the inspectors submenu and the sidebar, toolbar
    // and focus commands.
    WindowMenuManager.addWindowCommands(windowMenu);

    ActionMenu inspectorsMenu = new ActionMenu(new ActionDescriptor("fl.menu.inspectors", FLRes.INSTANCE));
    inspectorsMenu.addActions(this.actionSet.getInspectorActions());

    windowMenu.add(inspectorsMenu);

    windowMenu.add(this.actionSet.getHideSidebarAction());
    windowMenu.add(this.actionSet.getHideToolbarAction());
    windowMenu.add(this.actionSet.getToggleSidebarCanvasFocusAction());
    // A trailing null is added only when the platform reports isEditable.
    if (ApplicationPlatform.getInstance().isEditable()) {
      windowMenu.add((Action)null);
    }
    // Registers the window menu before it is returned.
    setMenu(windowMenu);
    menus[menuIndex++] = windowMenu;

    return menus;
  }

  @Override
  public final FormatMenu getFormatMenu() {
    return this.appMenu;
  }

  /**
   * Copies a single value under the same key.
   */
  private static void copyActionValue(Action source, Action dest, String key)
  {
    dest.putValue(key, source.getValue(key));
  }

  public final boolean isGestureMode() {
    return this.gestureMode;
  }

  /**
   * Entering gesture mode copies each menu accelerator into the content pane's ancestor input and
   * action maps, skipping actions marked FALSE for "Active in gesture mode". Leaving clears both
   * maps. Then the frame is recreated and the toolbar moves to the bottom ("Last") or back to the
   * top ("First"). Button padding changes, the menu bar hides or shows, and the window enters or
   * leaves full screen. Other windows are iconified on entry and restored on exit.
   */
  public final void setGestureMode(boolean experimentalFeatures) {
    this.gestureMode = experimentalFeatures;

    if (experimentalFeatures)
    {
      // Menu accelerators stay usable while the menu bar is hidden.
      InputMap inputMap = ((JComponent)getFrame().getContentPane()).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      ActionMap actionMap = ((JComponent)getFrame().getContentPane()).getActionMap();

      JMenuBar menuBar = getFrame().getJMenuBar();
      // Only the direct children of each top-level menu are scanned; items inside submenus are not
      // visited.
      for (int index = 0; index < menuBar.getMenuCount(); index++) {
        JMenu menu = menuBar.getMenu(index);
        Component[] components = menu.getMenuComponents();
        for (Component comp : components) {
          if ((comp instanceof JMenuItem)) {
            JMenuItem item = (JMenuItem)comp;
            Action action = item.getAction();
            if (action != null) {
              if (action.getValue("Active in gesture mode") == Boolean.FALSE) {
                continue;
              }
              KeyStroke accel = item.getAccelerator();
              if (accel != null) {
                // The item's action command is the key shared by the input map and the action map.
                String key = item.getActionCommand();
                inputMap.put(accel, key);
                Action mappedAction = action;
                // Toggle actions are mapped through a new action of this package's ToggleAction
                // carrying over the copied values. Other actions are mapped as they are.
                if ((action instanceof ToggleAction)) {
                  com.lannetia.app.ToggleAction ta = new com.lannetia.app.ToggleAction(this, (String)action.getValue("Name"), (Icon)action.getValue("SmallIcon"));
                  copyActionValue(action, ta, "MnemonicKey");
                  copyActionValue(action, ta, "AcceleratorKey");
                  copyActionValue(action, ta, "ActionCommandKey");
                  copyActionValue(action, ta, "LongDescription");
                  copyActionValue(action, ta, "ShortDescription");
                  copyActionValue(action, ta, "Mnemonic Index");
                  copyActionValue(action, ta, "Large Icon");
                  copyActionValue(action, ta, "toggle");
                  mappedAction = ta;
                }
                actionMap.put(key, mappedAction);
              }
            }
          }
        }
      }
    }
    else
    {
      JComponent contentPane = (JComponent)getFrame().getContentPane();
      // Clears every binding in both maps, not just the ones copied on entry.
      contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).clear();
      contentPane.getActionMap().clear();
    }

    boolean useFullscreen = experimentalFeatures;
    // The frame is recreated before its content pane and menu bar are read below.
    recreateFrame(experimentalFeatures);

    JComponent contentPane = (JComponent)getFrame().getContentPane();
    Container toolBarHolder = getToolBar().getParent();
    Container contentHolder = toolBarHolder.getParent();
    contentHolder.remove(toolBarHolder);
    // The constructor placed the toolbar container at PAGE_START, which is the same constraint as
    // "First".
    contentHolder.add(toolBarHolder, experimentalFeatures ? "Last" : "First");

    // Gesture mode pads the toolbar buttons; leaving it strips that padding again.
    ToolBar bar = getToolBar();
    for (int index = 0; index < bar.getComponentCount(); index++) {
      Component comp = bar.getComponent(index);
      if ((comp instanceof JComponent) && !(comp instanceof JToolBar.Separator)) {
        JComponent item = (JComponent)comp;
        if (experimentalFeatures) {
          FrameRate.addEmptyBorder(item, 20);
        } else {
          Border border = item.getBorder();
          if ((border instanceof CompoundBorder) && EmptyBorder.class.isAssignableFrom(((CompoundBorder)border).getOutsideBorder().getClass())) {
            item.setBorder(((CompoundBorder)border).getInsideBorder());
          }
        }
      }
    }

    JMenuBar menuBar = getFrame().getJMenuBar();
    menuBar.setVisible(!experimentalFeatures);

    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice desktop = ge.getDefaultScreenDevice();
    // The domain tree uses taller rows while gesture mode is on.
    getActiveInspector().setLargeRowHeight(experimentalFeatures);
    Set excludedWindows;
    if (experimentalFeatures) {
      excludedWindows = new HashSet();
      excludedWindows.add(this);
      // Every window except this one is iconified and the set returned is kept, so
      // unmaximizeWindows can restore it on exit.
      this.linkedWindows = FLApplication.getInstance().iconifyWindowsExcept(excludedWindows);
    }

    if (useFullscreen) {
      // Passing null returns the default screen to windowed mode.
      desktop.setFullScreenWindow(getFrame());
    } else {
      desktop.setFullScreenWindow(null);
    }

    if (!experimentalFeatures) {
      unmaximizeWindows();
    }

    // ShowPanelRunnable runs after this method; then the frame is brought forward and the content
    // pane is laid out again for the moved toolbar.
    SwingUtilities.invokeLater(new ShowPanelRunnable(this));
    getFrame().toFront();
    contentPane.revalidate();
  }

  /**
   * Each window returned when gesture mode was entered is brought back from the iconified state.
   */
  private void unmaximizeWindows() {
    // Reads the set stored when gesture mode was entered.
    Iterator windows = this.linkedWindows.iterator();
    while (windows.hasNext()) {
      DocumentWindow docWin = (DocumentWindow)windows.next();
      docWin.getFrame().setState(Frame.NORMAL);
    }
  }

  /**
   * The constructor sets this field, so it is non-null for any constructed window.
   */
  @NotNull
  public final PopupLayer getMenuBarManager() {
    assert (this.menuBarManager != null);
    return this.menuBarManager;
  }

  @Override
  public final void onOpen()
  {
    // The base class opens first, then the canvas takes keyboard focus.
    super.onOpen();
    ensureCanvasFocus();
  }

  /**
   * Opens the inline editor only if both the Diagram and its model exist.
   */
  public final void editElement(Marker id) {
    Diagram diagramData = (Diagram)getDocument();
    FLDocument document;
    if ((diagramData != null) && ((document = diagramData.getDocument()) != null))
      InlineEditor.openInlineEditor(id, document, this);
  }

  /**
   * If the popup layer holds any component, prefs go to it. Otherwise they go to the note editor,
   * but only when the note pane is enabled and editable; in any other case nothing happens.
   */
  @Override
  public final void loadState(HashMap prefs)
  {
    if (this.menuBarManager.getContent().getComponentCount() != 0)
      this.menuBarManager.applyStyle(prefs);
    else {
      JTextPane textPane = getTextPane();
      if ((textPane.isEnabled()) && (textPane.isEditable()))
        getTextHandler().applyStyle(prefs);
    }
  }

  /**
   * Same routing as loadState, calling removeStyle on the popup layer or editLink on the note
   * editor.
   */
  @Override
  public final void saveState(HashMap prefs) {
    if (this.menuBarManager.getContent().getComponentCount() != 0)
      this.menuBarManager.removeStyle(prefs);
    else {
      JTextPane textPane = getTextPane();
      if ((textPane.isEnabled()) && (textPane.isEditable()))
        getTextHandler().editLink(prefs);
    }
  }

  /**
   * A null argument hides the ruler; otherwise the argument only decides visibility and the
   * segments come from the hoist path. Segments are collected from the hoisted group's container
   * upward, with "fl.top" appended last in the background colour, and then reversed. Example:
   * hoisted in group B inside group A gives [B, A, Top], shown as Top, A, B.
   */
  public final void updateSelectionDisplay(ElementId selectedNode)
  {
    boolean visible = selectedNode != null;
    getTopRuler().setVisible(visible);
    if (visible) {
      ArrayList names = new ArrayList();
      ArrayList fonts = new ArrayList();
      ArrayList colors = new ArrayList();

      FLDocument document = getDocument2();
      String defaultSubName = this.strings.getString("fl.group");

      // Walk from the hoisted group up to the top level.
      for (GraphElement currentNode = document.getContainerFor(getDocument2().getHoistKey()); 
        currentNode != null; 
        currentNode = document.getParentGroup((Vertex)currentNode)) {
        String label = document.getEntityTitle(currentNode.getId());
        ColorRGB entityColor = document.getEntityColor(currentNode.getId());
        // Untitled groups show the "fl.group" text in italics, so they can be told apart from a
        // group actually named that.
        if ((label == null) || (label.length() <= 0)) {
          names.add(defaultSubName);
          fonts.add(italicFont);
        } else {
          names.add(label);
          fonts.add(plainFont);
        }
        // Groups with no colour use DateRangeShape.DEFAULT_COLOR, and every group colour is
        // lightened by 0.8 so labels stay readable.
        ColorRGB ruleColor = entityColor != null ? entityColor : DateRangeShape.DEFAULT_COLOR;
        colors.add(ruleColor.lighten(0.8D));
      }
      names.add(this.strings.getString("fl.top"));
      fonts.add(plainFont);
      document = getDocument2();
      ColorRGB topColor = new ColorRGB(document.getBackgroundColor());
      colors.add(topColor);

      // Names, fonts and colours are reversed together, so index i in each array describes the
      // same segment.
      Collections.reverse(names);
      SegmentedButtonBar bar = getRuler();
      bar.setLabels((String[])names.toArray(new String[names.size()]));

      Collections.reverse(fonts);
      bar.setFonts((Font[])fonts.toArray(new Font[fonts.size()]));

      Collections.reverse(colors);
      bar.setColors((ColorRGB[])colors.toArray(new ColorRGB[colors.size()]));
      getTopRuler().revalidate();
    }
  }

  /**
   * Acts only when the changed element is the single selection. The note or title field that has
   * focus commits its edit, and then open popups are dismissed.
   */
  public final void refreshAfterChange(ElementId id) {
    if (id.equals(getDocument2().getSingleSelection())) {
      if (getTextPane().hasFocus()) {
        getTextHandler().commit();
      }
      if (getSearchField().hasFocus()) {
        getSidebar().getTextPanel().getFieldEditor().commit();
      }
      getMenuBarManager().dismiss(true);
    }
  }

  public final DropTargetListener createDropListener(DropTarget dropTarget) {
    // Each drop target gets its own handler bound to this window.
    return new DiagramDropHandler(this, dropTarget);
  }

  // Names the inspectors, dialogs and actions reach this window and its parts by.

  /**
   * The document whose selection the inspectors edit.
   */

  public final DiagramPanel getDiagramPanel() {
    return getCanvas();
  }

  public final MainFrame getMainFrame() {
    return this.actionSet;
  }

  private FileActions fileActions;

  /**
   * Created on first use around the same MainFrame this window holds.
   */
  final FileActions getFileActions() {
    if (this.fileActions == null) {
      this.fileActions = new FileActions(this.actionSet);
    }
    return this.fileActions;
  }

  public final javax.swing.JFrame getParentFrame() {
    return getFrame();
  }

  public final java.awt.Window getParentWindow() {
    return getWindow();
  }

  /**
   * Dialogs are parented to the same window that getParentWindow returns.
   */
  public final java.awt.Window getDialogParent() {
    return getWindow();
  }

  final boolean isToolbarVisible() {
    return getToolBarContainer().isVisible();
  }

  /**
   * Passed to the canvas; the scroll position is left to it.
   */
  public final void zoomToFit() {
    getCanvas().zoomToFit();
  }

  /**
   * Applies text attributes ("weight", "posture", "fontsize", "fgcolor", ...) to the selected
   * text of the note.
   */
  public final void applyAttributes(HashMap attrs) {
    getTextHandler().applyStyle(attrs);
  }

  /**
   * Passed to the note editor's editLink.
   */
  public final void applyLinkAttributes(HashMap attrs) {
    getTextHandler().editLink(attrs);
  }

  /**
   * Dismisses through the same popup layer that refreshAfterChange uses.
   */
  public final void dismissPopups() {
    getMenuBarManager().dismiss(true);
  }

  /**
   * Sets the zoom, then the scroll position the document was saved with.
   */
  public final void centerAt(Vector2i scrollPosition, double zoom) {
    // Zoom is applied first so the scroll bars have the new ranges before the saved values are
    // set; the vector's width is x and its height is y.
    getCanvas().setZoom(zoom);
    getCanvasScrollPane().getHorizontalScrollBar().setValue(scrollPosition.width);
    getCanvasScrollPane().getVerticalScrollBar().setValue(scrollPosition.height);
  }

  /**
   * Set when restoreWindowBounds put the window where this document was last shown.
   */
  private boolean positionRestored;
  /**
   * Read by isRenderingAllowed.
   */
  boolean iconified;

  final boolean isLayoutRestored() {
    return this.positionRestored;
  }

  /**
   * A window that has no saved place opens centred on the screen.
   */
  final void restoreLayout() {
    // Delegates to UiUtils.centerWindow for this frame.
    com.lorrerel.ui.UiUtils.centerWindow(getFrame());
  }

  /**
   * The diagram or domain tree that last had the focus, or null.
   */
  public final JComponent getSidebarComponent() {
    return this.previousView;
  }

  /**
   * The frame's own root pane.
   */
  public final javax.swing.JRootPane getRootPane() {
    return getFrame().getRootPane();
  }

  /**
   * The popup layer over the window, hidden when the document closes.
   */
  public final PopupLayer getOverlay() {
    return getMenuBarManager();
  }

  /**
   * Writes pending edits of the title field and the note into the document, before the document
   * is asked whether it may close.
   */
  public final void clearState() {
    getSidebar().getTextPanel().getFieldEditor().commit();
    getTextHandler().commit();
  }

  /**
   * Nothing is drawn while the window is minimized.
   */
  public final boolean isRenderingAllowed() {
    return !this.iconified;
  }

  /**
   * Brings the status line up to date, e.g. after the licence changed.
   */
  public final void update() {
    // Same as refreshMessage: the priority-10 message is removed and the label is redrawn.
    refreshMessage();
  }

  /**
   * After a new entity is laid out, its title opens for editing when the preference asks for it.
   */
  public final void selectMarker(ElementId id) {
    // Read from the application settings on each call, so a preference change applies to the next
    // new entity.
    if (FLApplication.getSettings().isAutoEditNewEntityTitles()) {
      editElement(id);
    }
  }

  /**
   * Debug menu: switches the document's random graph mutator on or off; answers whether it is on.
   */
  public final boolean setMonkeyVisible(boolean visible) {
    // Returns what setRunning reports.
    return getDocument2().getMonkey().setRunning(visible);
  }

  /**
   * Stops the delayed save of the window position, once the window has closed.
   */
  static void releaseResources(DocumentHolder holder) {
    // Removes the trigger only once; a second call finds the field null.
    if (holder.savePositionTrigger != null) {
      NotificationCenter.getInstance().removeObserver(holder.savePositionTrigger, "needSaveWindowPosition", holder);
      holder.savePositionTrigger = null;
    }
  }

  /**
   * Clears the holder's sizeListener and returns null.
   */
  static ComponentListener clearSizeListener(DocumentHolder holder, ComponentListener listener) {
    holder.sizeListener = null;
    return null;
  }

  /**
   * Clears the holder's savePositionListener and returns null.
   */
  static Observer clearSavePositionListener(DocumentHolder holder, Observer observer) {
    holder.savePositionListener = null;
    return null;
  }

  /**
   * Skipped when the document has no UUID or positionSaved is set. Otherwise it writes the frame
   * bounds and maximized flag in the format restoreWindowBounds parses. Values are written as
   * doubles, e.g. "40.0,30.0,1200.0,800.0,true". A flush failure is printed and the entry may not
   * reach the backing store.
   */
  static void saveWindowPosition(DocumentHolder holder) {
    UUID documentUUID = holder.getDocument2().getDocumentUUID();
    if ((documentUUID != null) && !holder.positionSaved) {
      Rectangle bounds = holder.getWindow().getBounds();
      // The window counts as maximized only when both the horizontal and vertical bits are set.
      // This matches the mask that restoreWindowBounds applies on reopen.
      boolean maximized = (holder.getFrame().getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
      Preferences pref = FLApplication.getInstance().getPreferences().node("windowLocation");
      String entry = "" + bounds.getMinX() + "," + bounds.getMinY() + "," + bounds.getWidth() + ","
          + bounds.getHeight() + "," + maximized;
      pref.put(documentUUID.toString(), entry);
      try {
        pref.flush();
      } catch (BackingStoreException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Built once per window: zoom to fit, full size, a null entry, then the shared zoom actions.
   */
  static JPopupMenu getZoomPopupMenu(DocumentHolder holder) {
    if (holder.zoomPopupMenu == null) {
      holder.zoomPopupMenu = new ActionPopupMenu();
      holder.zoomPopupMenu.add(holder.actionSet.getZoomToFitAction());
      holder.zoomPopupMenu.add(holder.actionSet.getZoomFullSizeAction());
      holder.zoomPopupMenu.add((Action)null);
      Action[] zoomActions = holder.getZoomActions();
      for (Action action : zoomActions) {
        holder.zoomPopupMenu.add(action);
      }
    }
    return holder.zoomPopupMenu;
  }

  /**
   * Picks one warning for a failed create. A collapsed group is checked first and wins over the
   * other cases. Then an element for which isLinkPresent is true gets the back-edge warning, and
   * any other non-null element the generic one. A null element that is not a collapsed group shows
   * nothing.
   */
  static void warnCannotCreate(DocumentHolder holder, FLDocument document, ElementId element) {
    if (document.isCollapsedGroup(element)) {
      assert document.hasGroup(element);
      holder.showWarning("fl.warning.collapsed.group.create");
      return;
    }
    if (element != null) {
      if (document.isLinkPresent(element)) {
        holder.showWarning("fl.warning.add.entity.back.edge");
        return;
      }
      holder.showWarning("fl.warning.create.in.element");
    }
  }

  /**
   * Resource strings for tooltips, ruler labels and menu text.
   */
  ResourceBundle strings = FLRes.getInstance().resources;
  private EventDispatcher interactionHandler;
  /**
   * Created during field initialization, before the constructor body passes it to MainFrame.
   */
  private DomainTreeController dispatcher = new DomainTreeController(this);

  /**
   * Windows iconified on entering gesture mode, restored on leaving it.
   */
  private Set linkedWindows;

  /**
   * Set in getToolBarContainer and registered with the popup layer in the constructor.
   */
  private AbstractButton undoToolButton;
  private AbstractButton redoToolButton;
  private AbstractButton firstToolButton;
  private AbstractButton secondToolButton;
  private AbstractButton thirdToolButton;
  private AbstractButton fourthToolButton;
  static boolean readOnlyMode;
  /**
   * Set while something is dragged over a diagram, by the diagram's drop handler.
   */
  static boolean dragging;
  /**
   * The diagram or domain tree that had the focus before the component that has it now.
   */
  JComponent previousView;
  /**
   * The window's action set, shared with FileActions and read by the static helpers.
   */
  MainFrame actionSet;
  /**
   * When set, saveWindowPosition writes nothing.
   */
  boolean positionSaved;
  ComponentListener sizeListener;
  /**
   * Observer of "needSaveWindowPosition", removed by releaseResources.
   */
  private DelayedNotifier savePositionTrigger;
  Observer savePositionListener;
  /**
   * Static, so every window shares one Edition instance.
   */
  private static Edition statusProvider = Edition.getInstance();

  private static final Action placeholderAction = null;

  JComponent contentComponent;

  /**
   * Upper limit for the default size when no stored bounds are usable.
   */
  private static final Vector2D defaultWindowSize = new Vector2D(1200.0D, 800.0D);
  private ToolBar toolBar;
  private MemoryMeter bottomBar;
  private Box topRuler;
  private PanningScrollPane canvasScrollPane;
  /**
   * Created by getSidebar; its visibility is what toggleSidebar flips.
   */
  EditorWindow sidebarPanel;
  JSplitPane mainSplitPane;
  private JPanel toolBarContainer;
  private JPanel statusContainer;
  /**
   * Static, so all windows share one fade timer.
   */
  private static ColorFadeTimer highlightFlash;
  ActionPopupMenu zoomPopupMenu;
  private Action[] zoomActions;
  private static boolean initialized = false;

  private static Font altFont = new Font("Dialog", Font.PLAIN, 11);
  /**
   * Plain and italic fonts for ruler segments; italic marks untitled groups.
   */
  private static Font plainFont = new Font("Dialog", Font.PLAIN, 12);
  private static Font italicFont = new Font("Dialog", Font.ITALIC, 12);

  private FormatMenu appMenu;
  private boolean gestureMode = false;

  /**
   * The initial capacity is 2. The head, as shown by showTopMessage, is whatever MessagePriorityComparator
   * orders first.
   */
  private PriorityQueue messageQueue = new PriorityQueue(2, new MessagePriorityComparator(this));

  /**
   * Static like highlightFlash, shared by all windows for status flashes.
   */
  private static ColorFadeTimer warningFlash;

  private JLabel messageLabel;

  /**
   * The toolbar find field; Enter and edits are handled by SearchActionListener and
   * SearchTextListener.
   */
  JTextField searchField;

  private JButton findButton;
  private Box findBox;
  private Icon cautionIcon;
  private DiagramPanel canvas;
  /**
   * The divider position that the sidebar returns to when shown again.
   */
  private int savedDividerLocation;
  /**
   * Popup layer over the window, set in the constructor and used by loadState, saveState and the
   * dismiss calls.
   */
  private PopupLayer menuBarManager;
  /**
   * Vertical box holding the ruler above the canvas scroll pane.
   */
  private Box rightColumn;
}
