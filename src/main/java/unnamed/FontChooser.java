/*
 * Modal font selection dialog: showDialog loads a name, style and size into the fields, mirrors
 * them into the family list, size combo and style list, and blocks until the dialog closes.
 * Listener objects built in the constructor receive this dialog and respond to the controls, and
 * the preview panel shows the font from buildFont. After showDialog returns, the caller reads the
 * choice through getFontName, getFontStyle, getFontSize or buildFont.
 */
package unnamed;

import com.lorrerel.app.AppRes;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;

public final class FontChooser extends JDialog
{
    protected String fontName;
    protected int fontStyle;
    protected int fontSize;

    protected FontListScrollPane fontFamilyPanel;
    protected JList styleList;
    protected JComboBox sizeCombo;
    private JCheckBox autoSizeCheck;
    protected JPanel previewPanel;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * Static, so all instances share one flag; showDialog clears it before showing and reports it
     * after closing.
     */
    protected static boolean confirmed;

    public FontChooser(Frame frame)
    {
        this(frame, false);
    }

    /**
     * When withAutoSize is true, an auto-size checkbox is added under the size combo. The public
     * constructor always passes false, so autoSizeCheck stays null there.
     */
    private FontChooser(Frame frame, boolean withAutoSize)
    {
        // Passing true makes the dialog modal, which is what lets showDialog block inside
        // setVisible until the dialog closes.
        super(frame, true);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(8, 8));

        FrameRate.addEmptyBorder((JComponent) getContentPane(), 16);
        final Box box = new Box(BoxLayout.Y_AXIS);
        final Box contentRow = new Box(BoxLayout.X_AXIS);
        final JPanel fontPanel = new JPanel();

        fontFamilyPanel = new FontListScrollPane();
        fontFamilyPanel.getList().addListSelectionListener(new FontSelectionListener(this));
        fontPanel.add(fontFamilyPanel);
        FrameRate.addTitledBorder(fontPanel, AppRes.instance.getString("app.font"));
        contentRow.add(fontPanel);

        final Box rightColumn = new Box(BoxLayout.Y_AXIS);
        final Box sizeBox = new Box(BoxLayout.Y_AXIS);
        // Strings rather than numbers because the combo model holds these; showDialog converts the
        // size with Integer.toString so the selection can match an entry.
        String[] sizes = {
            "6", "8", "9", "10", "11", "12", "13", "14", "16", "18", 
            "20", "24", "28", "32", "40", "44", "48", "54", "60"
        };

        sizeCombo = new JComboBox(sizes);
        sizeCombo.addActionListener(new FontSizeListener(this));
        // Editable so a size outside the list can be typed; an editable combo also accepts
        // setSelectedItem with a value not in the list, such as "15", and shows it.
        sizeCombo.setEditable(true);
        sizeCombo.setPreferredSize(new Dimension(120, sizeCombo.getPreferredSize().height));
        sizeBox.add(sizeCombo);

        if (withAutoSize) {
            sizeBox.add(Box.createVerticalStrut(2));
            autoSizeCheck = new JCheckBox(AppRes.instance.getString("app.auto.size"));
            sizeBox.add(autoSizeCheck);
        }
        FrameRate.addTitledBorder(sizeBox, AppRes.instance.getString("app.size"));
        rightColumn.add(sizeBox);

        final JPanel stylePanel = new JPanel();
        // Order matters: index 0 plain, 1 bold, 2 italic, 3 bold italic. showDialog's index
        // arithmetic depends on it, e.g. Font.BOLD | Font.ITALIC gives 1 + 2 = 3.
        String styleNames[] = {
            AppRes.instance.getString("app.plain"), AppRes.instance.getString("app.bold"), AppRes.instance.getString("app.italic"), AppRes.instance.getString("app.bold.italic")
        };

        styleList = new JList(styleNames);
        styleList.addListSelectionListener(new FontStyleSelectionListener(this));
        styleList.setBorder(BorderFactory.createEtchedBorder());
        styleList.setPreferredSize(new Dimension(120, styleList.getPreferredSize().height));
        stylePanel.add(styleList);
        FrameRate.addTitledBorder(stylePanel, AppRes.instance.getString("app.style"));
        rightColumn.add(stylePanel);

        final JPanel previewHolder = new JPanel();
        previewPanel = new FontSamplePanel(this);
        previewHolder.add(previewPanel);
        FrameRate.addTitledBorder(previewHolder, AppRes.instance.getString("app.example"));
        rightColumn.add(previewHolder);

        contentRow.add(rightColumn);
        UiUtils.addToBox(box, contentRow);

        final Box buttonRow = new Box(BoxLayout.X_AXIS);
        okButton = new JButton(AppRes.instance.getString("app.ok"));
        final java.awt.event.ActionListener okListener = new FontChooserOkListener(this);
        okButton.addActionListener(okListener);
        buttonRow.add(Box.createHorizontalGlue());
        buttonRow.add(okButton);
        buttonRow.add(Box.createHorizontalGlue());
        cancelButton = new JButton(AppRes.instance.getString("app.cancel"));
        final java.awt.event.ActionListener cancelListener = new WindowCloseListener2(this);
        cancelButton.addActionListener(cancelListener);
        buttonRow.add(Box.createHorizontalGlue());
        buttonRow.add(cancelButton);
        buttonRow.add(Box.createHorizontalGlue());
        FrameRate.addEmptyBorder(buttonRow, 8, 0, 0, 0);
        UiUtils.addToBox(box, buttonRow);

        setTitle(AppRes.instance.getString("app.choose.font"));

        add(box, BorderLayout.CENTER);
        // Enter activates Cancel, not OK.
        getRootPane().setDefaultButton(cancelButton);
        AppRes.initDialog(this);
        // pack sizes the window from the preferred sizes set above, so centering has to follow it
        // once the final size is known.
        pack();
        UiUtils.centerWindow(this);
    }

    /**
     * Returns after the modal dialog closes, with whatever confirmed holds then; it stays false
     * unless something sets it while the dialog is shown.
     */
    public final boolean showDialog(String name, int style, int size)
    {
        fontName = name;
        fontStyle = style;
        fontSize = size;

        // The preview is set directly from the fields; the selection calls below also notify the
        // listeners registered in the constructor.
        previewPanel.setFont(buildFont());
        fontFamilyPanel.getList().setSelectedValue(fontName, true);
        sizeCombo.setSelectedItem(Integer.toString(fontSize));
        // bold selects index 1, italic adds 2, matching the order of the style list
        styleList.setSelectedIndex(((fontStyle & Font.BOLD) == 0 ? 0 : 1) + ((fontStyle & Font.ITALIC) == 0 ? 0 : 2));

        fontFamilyPanel.refresh();

        // Must be cleared before setVisible, which blocks for a modal dialog, so only a value set
        // while the dialog is open is reported.
        confirmed = false;

        setVisible(true);

        return confirmed;
    }

    public final String getFontName()
    {
        return fontName;
    }

    public final int getFontStyle()
    {
        return fontStyle;
    }

    public final int getFontSize()
    {
        return fontSize;
    }

    /**
     * Built fresh from the three fields on every call.
     */
    public final Font buildFont()
    {
        return new Font(fontName, fontStyle, fontSize);
    }
}
