/*
 * A single shared dialog for typing entity titles and creating them one after another in the
 * current document. Enter in the title field and the Create button both call createEntity, and the
 * check box decides whether each new entity is also joined by an edge to the selected one. The
 * constructor registers an observer on visible-window-count changes, and that observer closes the
 * dialog when no documents remain. On closing, the window listener clears the shared instance and
 * removes that observer, so the next getInstance builds a fresh dialog.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.NotificationCenter;
import unnamed.Observer;

public final class QuickCreateDialog extends JDialog
{
  /**
   * Cleared by QuickCreateWindowListener on close, so a closed dialog is not reused.
   */
  protected static QuickCreateDialog instance;
  
  private JTextField titleField;
  protected JCheckBox addEdgeCheckBox;
  
  /**
   * Read from the preferences at creation time; AddEdgeToggleListener updates it and saves it.
   */
  boolean addEdge = FLApplication.getApplication().getPreferences().getBoolean("quick.create.entity.add.edge", false);  
  private JButton createButton;
  private JButton doneButton;
  
  Observer windowListener;

  /**
   * Creates the dialog lazily on first use, or again after a close has cleared instance.
   */
  public static QuickCreateDialog getInstance()
  {
    if (instance == null)
      instance = new QuickCreateDialog();
    
    return instance;
  }

  protected QuickCreateDialog()
  {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout(8, 8));
    FrameRate.addEmptyBorder((JComponent)getContentPane(), 16);
    
    // Undoes the observer registration made at the end of this constructor when the window closes.
    addWindowListener(new QuickCreateWindowListener(this));
    
    Box vbox = new Box(BoxLayout.Y_AXIS);

    titleField = new JTextField();
    titleField.addActionListener(new CreateOnEnterListener(this));
    String label = AppRes.instance.getStringOrDefault("fl.title", "Title") + ":";
    JPanel p = new JPanel(new BorderLayout());
    p.add(titleField, BorderLayout.CENTER);
    p.add(new JLabel(label + " "), BorderLayout.WEST);
    UiUtils.addToBox(vbox, p);
    
    addEdgeCheckBox = new JCheckBox(FLRes.INSTANCE.getString("fl.add.edge.to.selected.entity"));
    addEdgeCheckBox.addActionListener(new AddEdgeToggleListener(this));
    addEdgeCheckBox.setSelected(addEdge);
    UiUtils.addToBox(vbox, addEdgeCheckBox);
    
    Box hbox = new Box(BoxLayout.X_AXIS);
    hbox.add(Box.createHorizontalStrut(60));
    createButton = new JButton(FLRes.INSTANCE.getString("fl.create"));
    createButton.addActionListener(new CreateButtonListener(this));
    hbox.add(createButton);
    // Makes Enter trigger Create anywhere in the dialog, not only in the title field.
    getRootPane().setDefaultButton(createButton);
    hbox.add(Box.createHorizontalStrut(50));
    doneButton = new JButton(FLRes.INSTANCE.getString("fl.done"));
    doneButton.addActionListener(new DoneButtonListener(this));
    hbox.add(doneButton);
    hbox.add(Box.createHorizontalStrut(60));
    FrameRate.addEmptyBorder(hbox, 8, 0, 0, 0);
    UiUtils.addToBox(vbox, hbox);
    
    setTitle(AppRes.instance.getStringOrDefault("app.quick.create.entities", "Quick Create Entities"));

    getContentPane().add(vbox, BorderLayout.CENTER);
    AppRes.initDialog(this);
    pack();
    
    UiUtils.centerWindow(this);
    
    // Kept in a field so QuickCreateWindowListener can remove exactly this observer later.
    windowListener = new WindowCountListener(this);
    
    NotificationCenter.getInstance().addObserver(
      windowListener,
      "VisibleWindowCountChanged",
      AbstractApplication.getInstance(),
      false);
  }

  /**
   * Creates one entity titled with the field's text in the current document, using that document's
   * successor setting and the add-edge flag. It beeps when the title is empty or there is no
   * current document. The field is cleared after any non-empty attempt, so the next title can be
   * typed at once.
   */
  protected final void createEntity()
  {
    String title = titleField.getText();
    
    if (title.length() > 0) {
      // The result is cast to FLDocument, so the current document is expected to be one.
      FLDocument d = (FLDocument)AbstractApplication.getInstance().findCurrentDocument(true);
      if (d != null) {
        d.getView().getView().createEntity(
          title,
          d.isAddEntityAsSuccessor(),
          addEdge);
      } else {
        java.awt.Toolkit.getDefaultToolkit().beep();
      }
      // Cleared even when no document was found, so the typed title is dropped after the beep.
      titleField.setText("");
    } else {
      java.awt.Toolkit.getDefaultToolkit().beep();
    }
  }
}
