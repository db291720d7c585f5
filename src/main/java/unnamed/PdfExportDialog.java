/*
 * Modal dialog for three PDF export flags: draw the selection halo, save ink, and include header
 * and footer. The constructor reads starting values from the diagram's export options, builds one
 * checkbox per flag and wires each to a listener that writes the matching boolean field back here.
 * PdfOkListener then stores the three fields into that options object and exposes it as result,
 * while PdfCancelListener leaves result null; callers read getResult after the dialog closes.
 */
package unnamed;

import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.Diagram;
import com.lannetia.app.FLRes;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;

public final class PdfExportDialog extends JDialog
{
  private ResourceBundle resources = FLRes.getInstance().bundle;
  /**
   * settings is the object the diagram returned from getExportOptions; result stays null until OK,
   * then refers to that same object.
   */
  ExportOptions settings, result;
  boolean drawSelection, includeHeaderFooter, saveInk;
  private JButton okButton;
  private JButton cancelButton;
  private Diagram owner;

  public PdfExportDialog(Diagram frame)
  {
    super(frame.getView().getFrame(), true);

    owner = frame;

    settings = owner.getExportOptions();
    Boolean value = (Boolean) settings.get("ExportDrawSelection");
    // A missing key falls back to a default: drawing the selection is on, the other two flags are
    // off.
    drawSelection = (value == null) ? true : value.booleanValue();
    value = (Boolean) settings.get("ExportIncludeHeaderFooter");
    includeHeaderFooter = (value == null) ? false : value.booleanValue();
    value = (Boolean) settings.get("ExportSaveInk");
    saveInk = (value == null) ? false : value.booleanValue();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout(8, 8));
    FrameRate.addEmptyBorder((JComponent) this.getContentPane(), 16);

    Box formBox = new Box(BoxLayout.Y_AXIS);

    JCheckBox drawSelectionBox = new JCheckBox(FLRes.instance.getString("fl.export.draw.selection.halo"));
    JCheckBox saveInkBox = new JCheckBox(FLRes.instance.getString("fl.export.save.ink"));
    JCheckBox headerFooterBox = new JCheckBox(FLRes.instance.getString("fl.export.include.header.footer"));

    drawSelectionBox.addActionListener(new PdfDrawSelectionListener(this));
    // With nothing selected the halo box is disabled and unchecked, but drawSelection keeps its
    // stored value, so OK still writes that value back.
    if (owner.getDocument().getImmutableSelection().size() == 0)
    {
      drawSelectionBox.setEnabled(false);
      drawSelectionBox.setSelected(false);
    } else
    {
      drawSelectionBox.setSelected(drawSelection);
    }
    UiUtils.addToBox(formBox, drawSelectionBox);

    saveInkBox.addActionListener(new PdfSaveInkListener(this));
    saveInkBox.setSelected(saveInk);
    UiUtils.addToBox(formBox, saveInkBox);

    headerFooterBox.addActionListener(new IncludeHeaderFooterListener(this));
    headerFooterBox.setSelected(includeHeaderFooter);
    UiUtils.addToBox(formBox, headerFooterBox);

    Box btnBox = new Box(BoxLayout.X_AXIS);
    okButton = new JButton(AppRes.instance.getString("app.ok"));
    PdfOkListener okListen = new PdfOkListener(this);
    okButton.addActionListener(okListen);
    cancelButton = new JButton(AppRes.instance.getString("app.cancel"));
    PdfCancelListener cancelListen = new PdfCancelListener(this);
    cancelButton.addActionListener(cancelListen);
    btnBox.add(Box.createHorizontalGlue());
    btnBox.add(cancelButton);
    btnBox.add(Box.createHorizontalStrut(70));
    btnBox.add(okButton);

    FrameRate.addEmptyBorder(btnBox, 8, 0, 0, 0);

    UiUtils.addToBox(formBox, btnBox);

    setTitle(resources.getString("fl.pdf.export.settings"));
    add(formBox, BorderLayout.CENTER);
    getRootPane().setDefaultButton(okButton);
    AppRes.initDialog(this);
    pack();
    UiUtils.centerWindow(this);
  }

  /**
   * Returns null unless OK was pressed; after OK it is the settings object with the three flags
   * written into it.
   */
  public final ExportOptions getResult()
  {
    return result;
  }
}
