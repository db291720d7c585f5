/*
 * Modal dialog that gathers image-export settings for a Diagram: pixel width and height, the units
 * each is shown in, a resolution and two flags. Sizes are held in pixels in width and height,
 * starting from the diagram's shape bounds plus an 18-pixel margin on each side. The text fields
 * only display these sizes: setDimensionField converts them to the chosen units and pixelsPerInch,
 * and parseDimension reads them back. The listeners shown with this dialog write its
 * package-private fields directly as fields, combos and checkboxes change.
 */
package unnamed;

import com.lorrerel.app.AppRes;
import com.lorrerel.app.DigitsOnlyFilter;
import com.lorrerel.app.NumericDocumentFilter;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.Diagram;
import com.lannetia.app.FLRes;
import com.lannetia.app.OperatorComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.PlainDocument;

public final class ExportImageDialog extends JDialog
{
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox widthUnitsBox;
    private JComboBox heightUnitsBox;
    private JComboBox resolutionUnitsBox;
    JTextField widthField;
    JTextField heightField;
    JTextField resolutionField;
    /**
     * The units each field is displayed in; all three start from the document's saved export
     * options, falling back to pixels and pixels per inch.
     */
    DocUnitSize widthUnits;
    DocUnitSize heightUnits;
    ResolutionUnit resolutionUnits;
    /**
     * The current export size in pixels; originalWidth and originalHeight keep the starting size
     * as the base for percent values and for the aspect ratio.
     */
    int width;
    int height;
    int originalWidth;
    int originalHeight;
    /**
     * Starts at 72 and follows the resolution field; inch and cm values are converted with it.
     */
    int pixelsPerInch;
    boolean drawSelection;
    boolean saveInk;
    private ResourceBundle resources = FLRes.getInstance().bundle;
    ExportOptions result;
    ExportOptions exportSettings;
    private Diagram document;

    public ExportImageDialog(Diagram document)
    {
        super(document.getView().getFrame(), true);

        this.document = document;

        exportSettings = this.document.getExportOptions();

        // Missing saved options default to drawing the selection halo and not saving ink.
        Boolean boolResult = (Boolean) exportSettings.get("ExportDrawSelection");
        drawSelection = boolResult != null ? boolResult.booleanValue() : true;

        boolResult = (Boolean) exportSettings.get("ExportSaveInk");
        saveInk = boolResult != null ? boolResult.booleanValue() : false;

        widthUnits = (DocUnitSize) exportSettings.get("ExportWidthUnits");
        if (widthUnits == null)
            widthUnits = DocUnitSize.PIXELS;
        heightUnits = (DocUnitSize) exportSettings.get("ExportHeightUnits");
        if (heightUnits == null)
            heightUnits = DocUnitSize.PIXELS;
        resolutionUnits = (ResolutionUnit) exportSettings.get("ExportResolutionUnits");
        if (resolutionUnits == null)
            resolutionUnits = ResolutionUnit.PIXELS_PER_INCH;

        // The resolution always starts at 72 rather than being read from the saved options.
        pixelsPerInch = 72;

        Rect2i bounds = document.getDiagramPanel().getShapeBounds();

        // get the bounds of the document
        Vector2i size = bounds.size;
        // add a margin around the bounds
        size = size.plus(18 * 2, 18 * 2);

        width = size.width;
        originalWidth = width;

        height = size.height;
        originalHeight = height;

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout(8, 8));
        FrameRate.addEmptyBorder((JComponent) contentPane, 16);

        Box box = new Box(BoxLayout.Y_AXIS);

        // The fields start as plain pixel counts; they are rewritten in their chosen units at the
        // end of the constructor.
        widthField = NumericDocumentFilter.createFilteredField(0, 6);
        widthField.setText(Integer.toString(width));
        // Width edits go through DimensionFieldListener, which also rewrites the height to keep
        // the aspect ratio.
        widthField.getDocument().addDocumentListener(new DimensionFieldListener(this));

        widthUnitsBox = new OperatorComboBox(20, this.document.getDocument());
        widthUnitsBox.addItem(DocUnitSize.PIXELS);
        widthUnitsBox.addItem(DocUnitSize.INCHES);
        widthUnitsBox.addItem(DocUnitSize.CM);
        widthUnitsBox.addItem(DocUnitSize.PERCENT);
        widthUnitsBox.setSelectedItem(widthUnits);
        widthUnitsBox.addActionListener(new UnitsComboListener(this));

        heightField = NumericDocumentFilter.createFilteredField(0, 6);
        heightField.setText(Integer.toString(height));
        heightField.getDocument().addDocumentListener(new ScaleFieldListener(this));

        heightUnitsBox = new OperatorComboBox(20, this.document.getDocument());
        heightUnitsBox.addItem(DocUnitSize.PIXELS);
        heightUnitsBox.addItem(DocUnitSize.INCHES);
        heightUnitsBox.addItem(DocUnitSize.CM);
        heightUnitsBox.addItem(DocUnitSize.PERCENT);
        heightUnitsBox.setSelectedItem(heightUnits);
        heightUnitsBox.addActionListener(new UnitComboListener(this));

        resolutionField = DigitsOnlyFilter.createDigitField(4);
        resolutionField.setText(Integer.toString(pixelsPerInch));
        resolutionField.getDocument().addDocumentListener(new DpiFieldListener(this));

        resolutionUnitsBox = new OperatorComboBox(20, this.document.getDocument());
        resolutionUnitsBox.addItem(ResolutionUnit.PIXELS_PER_INCH);
        resolutionUnitsBox.addItem(ResolutionUnit.PIXELS_PER_CM);
        resolutionUnitsBox.setSelectedItem(resolutionUnits);
        resolutionUnitsBox.addActionListener(new ResolutionUnitListener(this));

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        // Remembers the default gridwidth, so each row's label and field return to it after
        // REMAINDER has closed the previous row.
        int oldWidth = constraints.gridwidth;
        JLabel widthLabel;
        JLabel heightLabel;
        JLabel resolutionLabel;

        JPanel sizePanel = new JPanel(layout);
        {
            widthLabel = new JLabel(resources.getString("fl.width") + ": ", SwingConstants.RIGHT);
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weightx = 1.0d;
            constraints.weighty = 1.0d;

            layout.setConstraints(widthLabel, constraints);
            sizePanel.add(widthLabel);
            layout.setConstraints(widthField, constraints);
            sizePanel.add(widthField);
            // REMAINDER makes the units box the last cell of its row, so the next component starts
            // a new row.
            constraints.gridwidth = GridBagConstraints.REMAINDER;

            layout.setConstraints(widthUnitsBox, constraints);
            sizePanel.add(widthUnitsBox);

            Component strut = Box.createVerticalStrut(4);
            layout.setConstraints(strut, constraints);
            sizePanel.add(strut);
            heightLabel = new JLabel(resources.getString("fl.height") + ": ", SwingConstants.RIGHT);
            constraints.gridwidth = oldWidth;

            layout.setConstraints(heightLabel, constraints);
            sizePanel.add(heightLabel);
            layout.setConstraints(heightField, constraints);
            sizePanel.add(heightField);
            constraints.gridwidth = GridBagConstraints.REMAINDER;

            layout.setConstraints(heightUnitsBox, constraints);
            sizePanel.add(heightUnitsBox);

            strut = Box.createVerticalStrut(4);
            layout.setConstraints(strut, constraints);
            sizePanel.add(strut);
            resolutionLabel = new JLabel(resources.getString("fl.resolution") + ": ", SwingConstants.RIGHT);
            constraints.gridwidth = oldWidth;

            layout.setConstraints(resolutionLabel, constraints);
            sizePanel.add(resolutionLabel);
            layout.setConstraints(resolutionField, constraints);
            sizePanel.add(resolutionField);
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            layout.setConstraints(resolutionUnitsBox, constraints);
            sizePanel.add(resolutionUnitsBox);
        }

        UiUtils.addToBox(box, sizePanel);

        JCheckBox drawSelectionCheck = new JCheckBox(FLRes.INSTANCE.getString("fl.export.draw.selection.halo"));
        drawSelectionCheck.addActionListener(new DrawSelectionListener(this));

        // With nothing selected, the halo box is disabled and shown unticked, while the
        // drawSelection field keeps its loaded value.
        if (this.document.getSelectedItems().size() == 0) {
            drawSelectionCheck.setEnabled(false);
            drawSelectionCheck.setSelected(false);
        }
        else {
            drawSelectionCheck.setSelected(drawSelection);
        }

        UiUtils.addToBox(box, drawSelectionCheck);

        JCheckBox saveInkCheck = new JCheckBox(FLRes.INSTANCE.getString("fl.export.save.ink"));
        saveInkCheck.addActionListener(new SaveInkListener(this));

        saveInkCheck.setSelected(saveInk);

        UiUtils.addToBox(box, saveInkCheck);

        Box buttonBox = new Box(BoxLayout.X_AXIS);

        okButton = new JButton(AppRes.instance.getString("app.ok"));

        ActionListener okListener = new SaveAndCloseListener(this);
        okButton.addActionListener(okListener);
        cancelButton = new JButton(AppRes.instance.getString("app.cancel"));

        ActionListener cancelListener = new ExportImageCancelListener(this);
        cancelButton.addActionListener(cancelListener);
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(cancelButton);
        buttonBox.add(Box.createHorizontalStrut(10));
        buttonBox.add(okButton);
        FrameRate.addEmptyBorder(buttonBox, 8, 0, 0, 0);
        UiUtils.addToBox(box, buttonBox);

        setTitle(resources.getString("fl.image.export.settings"));
        add(box, BorderLayout.CENTER);
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);

        // The resolution is editable only when width or height is in inches or centimetres, the
        // only units that use it.
        updateResolutionFieldEnabled();

        AppRes.initDialog(this);
        pack();
        UiUtils.centerWindow(this);
        // Runs after pack, so the layout was sized from the pixel text. Because setText notifies
        // the document listeners, the width listener re-parses the value; when it rounds back to
        // the stored width, nothing else changes.
        setDimensionField(width, widthUnits, widthField, originalWidth);
        setDimensionField(height, heightUnits, heightField, originalHeight);
        setResolutionField(pixelsPerInch, resolutionUnits, resolutionField);
    }

    /**
     * Recomputed from both unit choices, so callers must invoke it after changing either one.
     */
    final void updateResolutionFieldEnabled()
    {
        resolutionField.setEnabled(widthUnits.equals(DocUnitSize.INCHES) || widthUnits.equals(DocUnitSize.CM) || heightUnits.equals(DocUnitSize.INCHES) || heightUnits.equals(DocUnitSize.CM));
    }

    public final ExportOptions getResult()
    {
        return result;
    }

    /**
     * Shows a pixel count in the given units, first setting how many fraction digits the field's
     * NumericDocumentFilter allows: 0 for pixels, 3 otherwise. At 72 ppi, 144 px shows as 2.0
     * inches or about 5.08 cm, and 150 of an original 200 shows as 75.0 percent. The field's
     * document must be a PlainDocument carrying that filter.
     */
    public final void setDimensionField(int value, DocUnitSize units, JTextField field, int originalValue)
    {
        switch (units) {
            case PERCENT:
                ((NumericDocumentFilter) ((PlainDocument) field.getDocument()).getDocumentFilter()).setFractionDigits(3);
                field.setText(Float.toString(value * 100.0F / originalValue));
                break;
            case PIXELS:
                ((NumericDocumentFilter) ((PlainDocument) field.getDocument()).getDocumentFilter()).setFractionDigits(0);
                field.setText(Integer.toString(value));
                break;
            case INCHES:
                ((NumericDocumentFilter) ((PlainDocument) field.getDocument()).getDocumentFilter()).setFractionDigits(3);
                field.setText(Float.toString((float) value / (float) pixelsPerInch));
                break;
            case CM:
                ((NumericDocumentFilter) ((PlainDocument) field.getDocument()).getDocumentFilter()).setFractionDigits(3);
                field.setText(Float.toString(value * 2.54F / (float) pixelsPerInch));
        }
    }

    /**
     * The inverse of setDimensionField, rounding to whole pixels: "2" inches at 72 ppi gives 144,
     * "75" percent of 200 gives 150, and "5.08" cm gives round(5.08*72/2.54) = 144. Empty or
     * non-numeric text throws NumberFormatException, and pixels accept only integers, so "2.5"
     * fails there.
     */
    public final int parseDimension(String value, DocUnitSize units, int originalValue)
    {
        switch (units) {
            case PERCENT:
                return Math.round(Float.parseFloat(value) * originalValue / 100.0F);
            case PIXELS:
                return Integer.parseInt(value);
            case INCHES:
                return Math.round(Float.parseFloat(value) * (float) pixelsPerInch);
            case CM:
                return Math.round(Float.parseFloat(value) * (float) pixelsPerInch / 2.54F);
        }
        // Reached only for a unit outside the four cases, giving 0.
        return 0;
    }

    /**
     * The resolution is kept in pixels per inch; this shows it in the chosen unit.
     */
    public static void setResolutionField(int value, ResolutionUnit units, JTextField field)
    {
        switch (units) {
            case PIXELS_PER_INCH:
                field.setText(Integer.toString(value));
                break;
            case PIXELS_PER_CM:
                // Per-cm values are shown as ppi divided by 2.54, truncated: 72 shows as 28.
                field.setText(Integer.toString((int) (value / 2.54F)));
        }
    }

    /**
     * Reads a resolution back as pixels per inch; empty or non-integer text throws
     * NumberFormatException.
     */
    public static int parseResolution(String value, ResolutionUnit units)
    {
        switch (units) {
            case PIXELS_PER_INCH:
                return Integer.parseInt(value);
            case PIXELS_PER_CM:
                // Rounds, so 28 converts to 71.
                return Math.round(Integer.parseInt(value) * 2.54F);
        }
        return 0;
    }
}
