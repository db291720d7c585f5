package unnamed;

import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.Diagram;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.OperatorComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class represents the dialog with choices of how to export diagrams to OPML format:
 * the direction of the outline, whether to include equations and whether to use unicode.
 */
public final class OpmlExportDialog extends JDialog
{
  /** The localized resource bundle for use by child components as well. */
  static ResourceBundle resources = FLRes.getInstance().bundle;

  /** Exported settings. This is initialized by the ok button to the current settings. */
  Options settings = null;

  /** Boolean settings used by child components. These indicate the user choices. */
  Boolean forward, unicode, includeEquation;

  /** The OK button. */
  private JButton okButton;

  /** The cancel button. */
  private JButton cancelButton;

  /** The diagram this dialog exports. */
  private Diagram owner;

  /** A combo box for choosing forward or reverse. */
  private JComboBox directionCombo;

  /** A combo box for choosing yes or no for unicode. */
  private JComboBox unicodeCombo;

  /** A checkbox for indicating whether equations should be included. */
  JCheckBox includeEquationBox;

  /**
   * Constructs a dialog for the diagram passed in by {@code frame}.
   *
   * @param frame The diagram whose window is the parent of this dialog.
   */
  public OpmlExportDialog(Diagram frame)
  {
    // Modal, so showing the dialog blocks the caller until it is disposed; the choices are then
    // read with getSettings.
    super(frame.getView().getFrame(), true);

    owner = frame;

    Options opts = owner.getImportOptions();
    // Boolean.parseBoolean gives false for a missing value or any string other than "true" in any
    // case, so an absent option reads as false. The cast requires the stored value to be a String.
    forward = Boolean.parseBoolean((String)opts.get("OPMLExportForward"));
    if (forward == null)
    {
      forward = false;
    }
    unicode = Boolean.parseBoolean((String)opts.get("OPMLExportUnicode"));
    if (unicode == null)
    {
      unicode = true;
    }
    includeEquation = Boolean.parseBoolean((String)opts.get("OPMLExportIncludeEquation"));
    if (includeEquation == null)
    {
      includeEquation = true;
    }

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout(8, 8));
    FrameRate.addEmptyBorder((JComponent) this.getContentPane(), 16);

    Box formBox = new Box(BoxLayout.Y_AXIS);

    // forward/reverse combo

    directionCombo = new OperatorComboBox(20, (FLDocument) owner.getDocument());
    directionCombo.addItem(Direction.FORWARD);
    directionCombo.addItem(Direction.REVERSE);
    // The selection is set before the listener is added, so it does not fire the listener; the
    // field already holds the matching value.
    directionCombo.setSelectedItem((forward) ? Direction.FORWARD :
                                               Direction.REVERSE);
    directionCombo.addActionListener(new DirectionListener(this));

    unicodeCombo = new OperatorComboBox(20, (FLDocument) owner.getDocument());
    unicodeCombo.addItem(YesNo.YES);
    unicodeCombo.addItem(YesNo.NO);
    // As above, the initial choice is made before the listener exists.
    unicodeCombo.setSelectedItem((unicode) ? YesNo.YES : YesNo.NO);
    unicodeCombo.addActionListener(new UnicodeListener(this));

    // include equation checkbox
    includeEquationBox = new JCheckBox(new IncludeEquationAction(this));
    // setSelected fires no action event, so the field is left as read above.
    includeEquationBox.setSelected(includeEquation);

    GridBagLayout gbLayout = new GridBagLayout();

    GridBagConstraints gbConst = new GridBagConstraints();

    // One constraints object is reused for every cell; setConstraints keeps a copy, so later
    // changes affect only components added later.
    gbConst.fill = GridBagConstraints.BOTH;
    gbConst.weightx = 1.0;
    gbConst.weighty = 1.0;

    JPanel labelPanel = new JPanel(gbLayout);

    JLabel dirLabel = new JLabel(resources.getString("fl.opml.direction.1")
                                 + ": ", SwingConstants.RIGHT);
    gbLayout.setConstraints(dirLabel, gbConst);
    labelPanel.add(dirLabel);

    // RELATIVE makes the combo the next-to-last cell, and REMAINDER then ends the row with the
    // trailing label.
    gbConst.gridwidth = GridBagConstraints.RELATIVE;
    gbLayout.setConstraints(directionCombo, gbConst);
    labelPanel.add(directionCombo);

    JLabel dirExtra = new JLabel(" " + resources.getString("fl.opml.direction.2"),
                                 SwingConstants.LEFT);
    gbConst.gridwidth = GridBagConstraints.REMAINDER;
    gbLayout.setConstraints(dirExtra, gbConst);
    labelPanel.add(dirExtra);

    // With gridwidth still REMAINDER, each strut fills a row of its own, giving a 4-pixel gap
    // between rows.
    Component strut = Box.createVerticalStrut(4);
    gbLayout.setConstraints(strut, gbConst);
    labelPanel.add(strut);

    JLabel inclLabel = new JLabel(resources.getString("fl.opml.include.equation")
                                  + ": ", SwingConstants.RIGHT);
    // Back to 1 so the label starts a new row in the first column.
    gbConst.gridwidth = 1;
    gbLayout.setConstraints(inclLabel, gbConst);
    labelPanel.add(inclLabel);

    gbConst.gridwidth = GridBagConstraints.REMAINDER;
    gbLayout.setConstraints(includeEquationBox, gbConst);
    labelPanel.add(includeEquationBox);

    Component strut2 = Box.createVerticalStrut(4);
    gbLayout.setConstraints(strut2, gbConst);
    labelPanel.add(strut2);

    JLabel unicodeLabel = new JLabel(resources.getString("fl.opml.unicode")
                                     + ": ", SwingConstants.RIGHT);
    gbConst.gridwidth = 1;
    gbLayout.setConstraints(unicodeLabel, gbConst);
    labelPanel.add(unicodeLabel);

    gbConst.gridwidth = GridBagConstraints.REMAINDER;
    gbLayout.setConstraints(unicodeCombo, gbConst);
    labelPanel.add(unicodeCombo);

    UiUtils.addToBox(formBox, labelPanel);

    Box btnBox = new Box(BoxLayout.X_AXIS);

    okButton = new JButton(AppRes.instance.getString("app.ok"));
    OpmlOkListener okListen = new OpmlOkListener(this);
    okButton.addActionListener(okListen);
    cancelButton = new JButton(AppRes.instance.getString("app.cancel"));
    OpmlCancelListener cancelListen = new OpmlCancelListener(this);
    cancelButton.addActionListener(cancelListen);
    btnBox.add(Box.createHorizontalGlue());
    btnBox.add(cancelButton);
    btnBox.add(Box.createHorizontalStrut(10));
    btnBox.add(okButton);

    FrameRate.addEmptyBorder(btnBox, 8, 0, 0, 0);

    UiUtils.addToBox(formBox, btnBox);

    setTitle(resources.getString("fl.opml.export.settings"));
    add(formBox, BorderLayout.CENTER);
    // Enter presses OK.
    getRootPane().setDefaultButton(okButton);
    AppRes.initDialog(this);
    // Pack before centering, so the window is centered at its final size.
    pack();
    UiUtils.centerWindow(this);
    setResizable(false);
  }

  /**
   * Returns the exported options.
   *
   * @return The export flags stored in a settings object.
   */
  public final Options getSettings()
  {
    // Null unless OK was pressed; cancel or closing the window leaves it null.
    return settings;
  }

}
