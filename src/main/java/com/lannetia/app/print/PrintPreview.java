/*
 * Runs a modal print dialog that edits paper size, orientation, margins, header and footer texts
 * and two print options, and shows a scaled image of one page. Edits go into a cloned working
 * setup, originalSettingsCopy, which applyPaper rebuilds from the controls. The page grid and the
 * preview image are recomputed from that copy through the PageRenderer. Once confirmed is set,
 * applySettings copies the working setup back and stores it on the diagram's document with the
 * headers, footers and options, and showAndPrint hands the renderer to the PrinterJob. Margins are
 * held in points in portrait paper order and are remapped onto the four fields for landscape.
 */
package com.lannetia.app.print;

import com.lorrerel.app.AppRes;
import com.lorrerel.app.NumberDocumentFilter;
import com.lorrerel.graphics.FrameRate;
import com.lorrerel.ui.ActionMenuItem;
import com.lorrerel.ui.AppPopupMenu;
import com.lorrerel.ui.UiUtils;
import com.lannetia.app.FLRes;
import com.lannetia.app.Diagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

public class PrintPreview extends JDialog {
   /**
    * Inverse of LANDSCAPE_MARGIN_MAP: paper margin i belongs in landscape field INVERSE[i], so
    * paper left (0) goes to the top field (2) and paper bottom (3) goes to the left field (0).
    */
   static final int[] LANDSCAPE_MARGIN_INVERSE = new int[]{2, 3, 1, 0};
   /**
    * In landscape, field i shows margins[MAP[i]]: the left field shows the paper's bottom margin,
    * right shows top, top shows left and bottom shows right.
    */
   static final int[] LANDSCAPE_MARGIN_MAP = new int[]{3, 2, 0, 1};
   /**
    * Identity map for portrait, where each field shows the paper margin at the same index.
    */
   static final int[] PORTRAIT_MARGIN_MAP = new int[]{0, 1, 2, 3};
   private static final Dimension PREVIEW_SIZE = new Dimension(560, 250);
   private JButton printButton;
   private JButton applyButton;
   private JButton cancelButton;
   private JLabel previewLabel;
   /**
    * One-based number of the previewed page; refreshPageCount resets its maximum to pagesAcross
    * times pagesDown.
    */
   JSpinner pageSpinner;
   JLabel pageCountLabel;
   JTextField pagesWideField;
   JTextField pagesHighField;
   private GridCountFocusListener pagesFocusListener;
   /**
    * Six fields: 0 to 2 are header left, middle and right, 3 to 5 the footer left, middle and
    * right.
    */
   JTextField[] headerFooterFields;
   private JRadioButton portraitButton;
   private JRadioButton landscapeButton;
   JTextField widthField;
   JTextField heightField;
   JComboBox unitsCombo;
   /**
    * True when the width and height fields hold millimetres, false for inches; margin fields keep
    * their own units in marginsInMetric.
    */
   boolean usesMetric;
   JComboBox sizeCombo;
   PaperSizeDocumentListener documentListener;
   /**
    * Indexed as laid out on screen (left, right, top, bottom); which entry of margins each one
    * shows depends on orientation.
    */
   JTextField[] marginFields;
   private JComboBox marginUnitsCombo;
   boolean marginsInMetric;
   private NumberDocumentFilter numericFilter;
   private NumberDocumentFilter pageNumberFilter;
   private MarginFocusListener fieldFocusHandler;
   JCheckBox haloCheckBox;
   JCheckBox inkCheckBox;
   /**
    * Read by showAndPrint once the modal dialog closes; printing happens only when it is true.
    */
   boolean confirmed;
   /**
    * Index into headerFooterFields of the field whose Insert button last opened the menu;
    * insertText writes into that field.
    */
   int insertTarget;
   int pagesAcross;
   int pagesDown;
   /**
    * Margins in points in paper order left, right, top, bottom, matching Paper's imageable X and Y
    * offsets rather than the rotated page.
    */
   double[] margins;
   /**
    * Paper size in points as read from the saved setup.
    */
   double paperWidth;
   double paperHeight;
   private Font labelFont;
   static ResourceBundle strings = FLRes.getInstance().bundle;
   private Diagram host;
   PageRenderer renderer;
   PrinterJob printerJob;
   /**
    * Committed setup; only applySettings replaces it, and resetSettings clones it into the working
    * copy.
    */
   private PaperSetup originalSettings;
   int orientation;
   /**
    * Working copy that applyPaper fills from the controls and that the page count and preview
    * read.
    */
   PaperSetup originalSettingsCopy;
   private JPopupMenu insertMenu;
   /**
    * Snapshots of the header and footer fields, rebuilt by updateHeaderFooterTexts before each
    * renderer call.
    */
   String[] headerTexts;
   String[] footerTexts;
   static PaperSize[] paperSizes;

   private PrintPreview(Diagram diagram, PageRenderer renderer, PrinterJob printerJob, PaperSetup originalSettings) {
      // The dialog is modal, so setVisible(true) in showAndPrint blocks until it is closed.
      super(diagram.getView().getFrame(), true);
      this.pagesAcross = 1;
      this.pagesDown = 1;
      this.margins = new double[4];
      this.labelFont = new Font("SansSerif", Font.PLAIN, 11);
      // Replaced below by the saved orientation.
      this.orientation = PageFormat.PORTRAIT;
      this.pagesFocusListener = new GridCountFocusListener(this);
      this.headerFooterFields = new JTextField[6];
      this.documentListener = new PaperSizeDocumentListener(this);
      this.marginFields = new JTextField[4];
      this.numericFilter = new NumberDocumentFilter(true, true);
      this.pageNumberFilter = new NumberDocumentFilter(false, true);
      this.fieldFocusHandler = new MarginFocusListener(this);
      this.renderer = renderer;
      this.originalSettings = originalSettings;
      this.printerJob = printerJob;
      this.host = diagram;
      this.orientation = this.originalSettings.getPageFormat().getOrientation();
      // A recognised paper size decides the units; with no match, the saved millimetre flag does.
      PaperSize size = PaperSize.fromSetup(originalSettings);
      if (size != null) {
         this.usesMetric = size.isMetric();
      } else {
         this.usesMetric = originalSettings.isMillimeters();
      }

      // Margin units start out the same as the paper units.
      this.marginsInMetric = this.usesMetric;
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      JComponent contentPane = (JComponent)this.getContentPane();
      contentPane.setLayout(new BorderLayout(8, 8));
      FrameRate.addEmptyBorder(contentPane, 16);
      Box b = new Box(BoxLayout.Y_AXIS);
      Box leftRightBox = new Box(BoxLayout.X_AXIS);
      leftRightBox.add(Box.createHorizontalStrut(40));
      JPanel mainPreviewPanel = new JPanel(new BorderLayout());
      // 196 by 196 matches the 196-pixel longest side that renderPreview draws.
      this.previewLabel = new FixedSizeLabel(this, 196, 196);
      FrameRate.addLineBorder(this.previewLabel);
      mainPreviewPanel.add(this.previewLabel, "North");
      mainPreviewPanel.add(Box.createVerticalStrut(6), "Center");
      Box pageBox = new Box(BoxLayout.X_AXIS);
      pageBox.add(Box.createHorizontalStrut(50));
      pageBox.add(new JLabel("Page "));
      // Range 1..1 until refreshPageCount sets the real maximum.
      SpinnerNumberModel pageSpinnerModel = new SpinnerNumberModel(1, 1, 1, 1);
      this.pageSpinner = new JSpinner(pageSpinnerModel);
      this.pageSpinner.addChangeListener(new PreviewChangeListener(this));
      pageBox.add(this.pageSpinner);
      this.pageCountLabel = new JLabel(" " + String.format(strings.getString("fl.of.pages"), new Object[]{Integer.valueOf(1)}) + " ");
      pageBox.add(this.pageCountLabel);
      pageBox.add(Box.createHorizontalStrut(50));
      mainPreviewPanel.add(pageBox, "South");
      leftRightBox.add(mainPreviewPanel);
      leftRightBox.add(Box.createHorizontalStrut(30));
      JPanel gridPanel = new JPanel(new BorderLayout());
      this.pagesWideField = this.createLabeledField(strings.getString("fl.number.pages.wide") + " ");
      // createLabeledField returns only the text field, so its caption row panel is reached
      // through getParent.
      gridPanel.add(this.pagesWideField.getParent(), "North");
      this.pagesHighField = this.createLabeledField(strings.getString("fl.number.pages.high") + " ");
      gridPanel.add(this.pagesHighField.getParent(), "Center");
      JPanel scaleResetPanel = new JPanel(new BorderLayout());
      JButton scaleToFitButton = new JButton(strings.getString("fl.scale.to.fit"));
      scaleToFitButton.addActionListener(new ScaleToFitAction(this));
      scaleResetPanel.add(scaleToFitButton, "West");
      JButton resetButton = new JButton(strings.getString("fl.reset"));
      resetButton.addActionListener(new ResetAction(this));
      scaleResetPanel.add(resetButton, "East");
      gridPanel.add(scaleResetPanel, "South");
      leftRightBox.add(UiUtils.wrapInPanel(gridPanel, "North"));
      leftRightBox.add(Box.createHorizontalStrut(40));
      FrameRate.addTitledBorder(leftRightBox, strings.getString("fl.preview"));
      UiUtils.addToBox(b, leftRightBox);
      JTabbedPane tabs = new JTabbedPane();
      String paperTabName = strings.getString("fl.settings");
      JPanel paperColumn = new JPanel(new BorderLayout());
      Box paperInner = new Box(BoxLayout.Y_AXIS);
      Box sizeSelectorBox = new Box(BoxLayout.X_AXIS);
      sizeSelectorBox.add(new JLabel(strings.getString("fl.size.colon")));
      this.sizeCombo = new JComboBox(PaperSize.getSizes());
      PaperSizeAction paperSizeAction = new PaperSizeAction(this);
      // The selection is set before the listener is attached, so setting up the dialog does not
      // fire PaperSizeAction; the units combos below follow the same order.
      this.sizeCombo.setSelectedItem(PaperSize.fromSetup(originalSettings));
      this.sizeCombo.addActionListener(paperSizeAction);
      sizeSelectorBox.add(this.sizeCombo);
      paperInner.add(sizeSelectorBox);
      Box dimensionBox = new Box(BoxLayout.X_AXIS);
      Paper paper = originalSettings.getPageFormat().getPaper();
      this.paperWidth = paper.getWidth();
      // The width is kept in points and shown in the paper units: 612 points shows as 8.5 inches
      // or 215.9 mm.
      this.widthField = new JTextField(Double.toString(fromPoints(this.paperWidth, this.usesMetric)), 6);
      this.widthField.getDocument().addDocumentListener(this.documentListener);
      ((AbstractDocument)this.widthField.getDocument()).setDocumentFilter(this.numericFilter);
      this.widthField.addFocusListener(this.fieldFocusHandler);
      this.paperHeight = paper.getHeight();
      this.heightField = new JTextField(Double.toString(fromPoints(this.paperHeight, this.usesMetric)), 6);
      this.heightField.getDocument().addDocumentListener(this.documentListener);
      ((AbstractDocument)this.heightField.getDocument()).setDocumentFilter(this.numericFilter);
      this.heightField.addFocusListener(this.fieldFocusHandler);
      this.unitsCombo = new JComboBox(new String[]{strings.getString("fl.units.inches"), strings.getString("fl.units.mm")});
      UnitsAction unitsAction = new UnitsAction(this);
      this.unitsCombo.setSelectedIndex(this.usesMetric ? 1 : 0);
      this.unitsCombo.addActionListener(unitsAction);
      dimensionBox.add(Box.createHorizontalStrut(60));
      dimensionBox.add(new JLabel(strings.getString("fl.width.colon")));
      dimensionBox.add(this.widthField);
      dimensionBox.add(Box.createHorizontalStrut(4));
      dimensionBox.add(new JLabel(strings.getString("fl.height.colon")));
      dimensionBox.add(this.heightField);
      dimensionBox.add(Box.createHorizontalStrut(4));
      dimensionBox.add(this.unitsCombo);
      dimensionBox.add(Box.createHorizontalStrut(60));
      paperInner.add(dimensionBox);
      FrameRate.addTitledBorder(paperInner, strings.getString("fl.paper"));
      paperColumn.add(paperInner, "North");
      Box orientationBox = new Box(BoxLayout.Y_AXIS);
      ButtonGroup orientationGroup = new ButtonGroup();
      this.portraitButton = new JRadioButton(strings.getString("fl.portrait"));
      if(this.orientation == PageFormat.PORTRAIT) {
         this.portraitButton.setSelected(true);
      }

      this.portraitButton.addActionListener(new PortraitAction(this));
      orientationGroup.add(this.portraitButton);
      orientationBox.add(this.portraitButton);
      this.landscapeButton = new JRadioButton(strings.getString("fl.landscape"));
      if(this.orientation == PageFormat.LANDSCAPE) {
         this.landscapeButton.setSelected(true);
      }

      this.landscapeButton.addActionListener(new LandscapeAction(this));
      orientationGroup.add(this.landscapeButton);
      orientationBox.add(this.landscapeButton);
      FrameRate.addTitledBorder(orientationBox, strings.getString("fl.orientation"));
      paperColumn.add(orientationBox, "Center");
      tabs.addTab(paperTabName, null, UiUtils.wrapInPanel(paperColumn, "North"), strings.getString("fl.settings.tip"));
      String headerFooterTabName = strings.getString("fl.header.footer");
      Box headerFooterColumn = new Box(BoxLayout.Y_AXIS);
      Box headerBox = new Box(BoxLayout.X_AXIS);
      // Header texts 0 to 2 fill fields 0 to 2; the footer texts below fill fields 3 to 5.
      String[] headerTexts = diagram.getDocument().getHeaders();
      headerBox.add(this.createHeaderFooterField(0, "left", headerTexts[0]));
      headerBox.add(Box.createHorizontalStrut(4));
      headerBox.add(this.createHeaderFooterField(1, "middle", headerTexts[1]));
      headerBox.add(Box.createHorizontalStrut(4));
      headerBox.add(this.createHeaderFooterField(2, "right", headerTexts[2]));
      FrameRate.addTitledBorder(headerBox, strings.getString("fl.header"));
      headerFooterColumn.add(headerBox);
      Box footerBox = new Box(BoxLayout.X_AXIS);
      String[] footerTexts = diagram.getDocument().getFooters();
      footerBox.add(this.createHeaderFooterField(3, "left", footerTexts[0]));
      footerBox.add(Box.createHorizontalStrut(4));
      footerBox.add(this.createHeaderFooterField(4, "middle", footerTexts[1]));
      footerBox.add(Box.createHorizontalStrut(4));
      footerBox.add(this.createHeaderFooterField(5, "right", footerTexts[2]));
      FrameRate.addTitledBorder(footerBox, strings.getString("fl.footer"));
      headerFooterColumn.add(footerBox);
      JButton clearButton = new JButton(strings.getString("fl.clear.all"));
      clearButton.addActionListener(new ClearHeaderFooterAction(this));
      headerFooterColumn.add(UiUtils.wrapInPanel(clearButton, "East"));
      tabs.addTab(headerFooterTabName, null, UiUtils.wrapInPanel(headerFooterColumn, "North"), strings.getString("fl.header.footer.tip"));
      String advancedTabName = strings.getString("fl.advanced");
      JPanel advancedColumn = new JPanel(new BorderLayout());
      Box marginBox = new Box(BoxLayout.X_AXIS);
      Paper marginsPaper = originalSettings.getPageFormat().getPaper();
      double paperWidth = marginsPaper.getWidth();
      double paperHeight = marginsPaper.getHeight();
      double imageableWidth = marginsPaper.getImageableWidth();
      double imageableHeight = marginsPaper.getImageableHeight();
      // Left and top come straight from the imageable origin, and right and bottom are what is
      // left over: for 612 by 792 paper with imageable area 72, 72, 468, 648, right is 612 - 468 -
      // 72 = 72 and bottom is 792 - 648 - 72 = 72.
      this.margins[0] = roundToHundredths(marginsPaper.getImageableX());
      this.margins[2] = roundToHundredths(marginsPaper.getImageableY());
      this.margins[1] = roundToHundredths(paperWidth - imageableWidth - this.margins[0]);
      this.margins[3] = roundToHundredths(paperHeight - imageableHeight - this.margins[2]);
      // Fields are filled through the map, so in landscape each field shows the margin as it lies
      // on the rotated page.
      int[] marginMap = this.orientation == PageFormat.LANDSCAPE ? LANDSCAPE_MARGIN_MAP : PORTRAIT_MARGIN_MAP;
      int border_width = 3;
      marginBox.add(this.createMarginField(0, "left", this.margins[marginMap[0]]));
      marginBox.add(Box.createHorizontalStrut(border_width));
      marginBox.add(this.createMarginField(1, "right", this.margins[marginMap[1]]));
      marginBox.add(Box.createHorizontalStrut(border_width));
      marginBox.add(this.createMarginField(2, "top", this.margins[marginMap[2]]));
      marginBox.add(Box.createHorizontalStrut(border_width));
      marginBox.add(this.createMarginField(3, "bottom", this.margins[marginMap[3]]));
      marginBox.add(Box.createHorizontalStrut(border_width));
      this.marginUnitsCombo = new JComboBox(new String[]{strings.getString("fl.units.inches"), strings.getString("fl.units.mm")});
      MarginUnitsAction marginUnitsAction = new MarginUnitsAction(this);
      this.marginUnitsCombo.setSelectedIndex(this.marginsInMetric ? 1 : 0);
      this.marginUnitsCombo.addActionListener(marginUnitsAction);
      marginBox.add(this.marginUnitsCombo);
      FrameRate.addTitledBorder(marginBox, strings.getString("fl.margins"));
      advancedColumn.add(marginBox, "North");
      Box optionsBox = new Box(BoxLayout.Y_AXIS);
      // Both option boxes start from the flags saved on the document.
      this.haloCheckBox = new JCheckBox(strings.getString("fl.export.draw.selection.halo"), diagram.getDocument().getPrintShowSelectionHalo());
      this.haloCheckBox.addActionListener(new PreviewRepaintAction(this));
      optionsBox.add(this.haloCheckBox);
      this.inkCheckBox = new JCheckBox(strings.getString("fl.save.ink"), diagram.getDocument().getPrintSaveInk());
      this.inkCheckBox.addActionListener(new PreviewUpdateAction(this));
      optionsBox.add(this.inkCheckBox);
      FrameRate.addTitledBorder(optionsBox, strings.getString("fl.other.options"));
      advancedColumn.add(optionsBox, "Center");
      tabs.addTab(advancedTabName, null, UiUtils.wrapInPanel(advancedColumn, "North"), strings.getString("fl.advanced.tip"));
      tabs.setPreferredSize(PREVIEW_SIZE);
      UiUtils.addToBox(b, tabs);
      Box buttonBox = new Box(BoxLayout.X_AXIS);
      this.printButton = new JButton(strings.getString("fl.print"));
      this.printButton.addActionListener(new ConfirmPrintAction(this));
      this.applyButton = new JButton(strings.getString("fl.apply"));
      this.applyButton.addActionListener(new ApplyAction(this));
      this.cancelButton = new JButton(AppRes.instance.getString("app.cancel"));
      this.cancelButton.addActionListener(new CancelAction(this));
      JButton saveButton = new JButton(strings.getString("fl.save.as.defaults"));
      saveButton.addActionListener(new SaveSettingsAction(this));
      buttonBox.add(Box.createHorizontalGlue());
      buttonBox.add(saveButton);
      buttonBox.add(Box.createHorizontalStrut(20));
      buttonBox.add(this.cancelButton);
      buttonBox.add(Box.createHorizontalStrut(10));
      buttonBox.add(this.applyButton);
      buttonBox.add(Box.createHorizontalStrut(10));
      buttonBox.add(this.printButton);
      FrameRate.addEmptyBorder(buttonBox, 8, 0, 0, 0);
      UiUtils.addToBox(b, buttonBox);
      this.setTitle(strings.getString("fl.print"));
      contentPane.add(b, "Center");
      // Print is the default button, so Enter in a field triggers it.
      this.getRootPane().setDefaultButton(this.printButton);
      AppRes.initDialog(this);
      this.pack();
      UiUtils.centerWindow(this);
      // Must run after every control exists: resetSettings clones the saved setup and applyPaper
      // reads the size combo, the width and height fields and the margins; refreshPageCount then
      // needs that working copy, and the preview is drawn later on the event queue.
      this.resetSettings();
      this.refreshPageCount(true);
      this.refreshLater();
   }

   public static PrintPreview create(Diagram host, PageRenderer renderer, PrinterJob printerJob, PaperSetup pageSetup) {
      return new PrintPreview(host, renderer, printerJob, pageSetup);
   }

   /**
    * Writes the six header and footer fields to the document, then commits the working copy: it is
    * cloned into originalSettings, rebuilt from the controls by applyPaper, and stored as print
    * preferences together with the halo and ink flags. If cloning fails, the previous
    * originalSettings are rebuilt and stored instead.
    */
   final void applySettings() {
      this.host.getDocument().setHeadersAndFooters(new String[]{this.getHeaderFooterText(0), this.getHeaderFooterText(1), this.getHeaderFooterText(2)}, new String[]{this.getHeaderFooterText(3), this.getHeaderFooterText(4), this.getHeaderFooterText(5)}, true);

      try {
         // Cloning keeps later edits to the working copy from reaching the committed setup.
         this.originalSettings = (PaperSetup)this.originalSettingsCopy.clone();
      } catch (CloneNotSupportedException e1) {
      }

      this.applyPaper(this.originalSettings);
      this.host.getDocument().setPrintPrefs(this.originalSettings);
      this.host.getDocument().setPrintShowSelectionHalo(this.haloCheckBox.isSelected());
      this.host.getDocument().setPrintSaveInk(this.inkCheckBox.isSelected());
   }

   /**
    * Blocks while the modal dialog is shown. When confirmed, it commits the settings, sets the
    * renderer with the committed page format, and prints only if the system print dialog is
    * accepted. Any exception from printing is dropped, so the result reports only whether the user
    * confirmed.
    */
   public final boolean showAndPrint() {
      this.setVisible(true);
      if(this.confirmed) {
         this.applySettings();

         try {
            this.printerJob.setPrintable(this.renderer, this.originalSettings.getPageFormat());
            if(this.printerJob.printDialog()) {
               this.printerJob.print();
            }
         } catch (Exception e) {
         }
      }

      return this.confirmed;
   }

   /**
    * Index runs from 0 to 5 in the layout described for headerFooterFields.
    */
   public final String getHeaderFooterText(int index) {
      return this.headerFooterFields[index].getText();
   }

   /**
    * Builds a caption and a three-column field starting at "1", filtered by pageNumberFilter and
    * watched by the shared grid-count focus listener; the row panel becomes the field's parent.
    */
   private JTextField createLabeledField(String caption) {
      JPanel gridLabelRow = new JPanel(new BorderLayout());
      JLabel gridLabel = new JLabel(caption);
      gridLabelRow.add(gridLabel, "West");
      JTextField field = new JTextField("1");
      field.setColumns(3);
      field.addFocusListener(this.pagesFocusListener);
      ((AbstractDocument)field.getDocument()).setDocumentFilter(this.pageNumberFilter);
      gridLabelRow.add(field, "East");
      return field;
   }

   /**
    * The caption key is built as "fl." plus caption. The Insert button carries index, which
    * showInsertMenu later reads as the target field. The field is stored at
    * headerFooterFields[index], and the whole column panel is returned.
    */
   private JComponent createHeaderFooterField(int index, String caption, String value) {
      JPanel col = new JPanel(new BorderLayout());
      JLabel label = new JLabel(strings.getString("fl." + caption));
      label.setFont(this.labelFont);
      col.add(label, "West");
      JButton button = new OptionButton(this, strings.getString("fl.insert"), index);
      button.addActionListener(new PreviewButtonListener(this));
      button.setFont(this.labelFont);
      col.add(button, "East");
      JTextField field = new JTextField(value, 12);
      field.addFocusListener(new FieldFocusListener(this));
      col.add(field, "South");
      this.headerFooterFields[index] = field;
      return col;
   }

   /**
    * The menu is built on first use and then reused; each call retargets it by storing the
    * button's value in insertTarget, then shows it at the button's screen position on a later turn
    * of the event queue.
    */
   public final void showInsertMenu(OptionButton source) {
      if(this.insertMenu == null) {
         this.insertMenu = new AppPopupMenu();
         ActionMenuItem item = new ActionMenuItem(strings.getString("fl.command.insert.document.name"), true);
         item.addActionListener(new DocumentNameAction(this));
         this.insertMenu.add(item);
         item = new ActionMenuItem(strings.getString("fl.command.insert.author"), true);
         item.addActionListener(new AuthorAction(this));
         this.insertMenu.add(item);
         item = new ActionMenuItem(strings.getString("fl.command.insert.title"), true);
         item.addActionListener(new TitleAction(this));
         this.insertMenu.add(item);
         item = new ActionMenuItem(strings.getString("fl.command.insert.page.number"), true);
         item.addActionListener(new PageNumberAction(this));
         this.insertMenu.add(item);
         item = new ActionMenuItem(strings.getString("fl.command.insert.page.of"), true);
         item.addActionListener(new PageOfAction(this));
         this.insertMenu.add(item);
         item = new ActionMenuItem(strings.getString("fl.command.insert.date.printed"), true);
         item.addActionListener(new DatePrintedAction(this));
         this.insertMenu.add(item);
      }

      this.insertTarget = source.value;
      this.insertMenu.setInvoker(source);
      this.insertMenu.setLocation(source.getLocationOnScreen());
      SwingUtilities.invokeLater(new PopupShowTask(this, this.insertMenu));
   }

   /**
    * marginX is in points and is shown in the margin units; the label key is "fl." plus caption
    * plus ".colon".
    */
   private JComponent createMarginField(int index, String caption, double marginX) {
      Box row = new Box(BoxLayout.X_AXIS);
      JLabel label = new JLabel(strings.getString("fl." + caption + ".colon"));
      row.add(label);
      JTextField field = new JTextField(Double.toString(fromPoints(marginX, this.marginsInMetric)), 6);
      ((AbstractDocument)field.getDocument()).setDocumentFilter(this.numericFilter);
      field.addFocusListener(this.fieldFocusHandler);
      row.add(field);
      this.marginFields[index] = field;
      return row;
   }

   /**
    * Rounds half up to two decimals: 8.26771 times 100 is 826.771, rounded to 827, giving 8.27.
    */
   static double roundToHundredths(double value) {
      return Math.round(value * 100.0D) / 100.0D;
   }

   /**
    * Converts inches, or millimetres when fromMetric is true, to points at 72 per inch and rounds:
    * 210 mm is 8.2677 inches, times 72 gives 595.28.
    */
   static double toPoints(double value, boolean fromMetric) {
      double valueInches = fromMetric?value / 25.4D:value;
      return roundToHundredths(valueInches * 72.0D);
   }

   /**
    * Reverse of toPoints: 612 points gives 8.5 inches, or 612 x 25.4 / 72 = 215.9 mm.
    */
   static double fromPoints(double value, boolean toMetric) {
      double scaled = toMetric?value * 25.4D:value;
      return roundToHundredths(scaled / 72.0D);
   }

   /**
    * Parses the text as inches, rewrites the field in millimetres and returns points: "1" becomes
    * "25.4" and returns 72.0. Non-numeric text throws NumberFormatException before the field
    * changes.
    */
   static double readInchField(JTextField field) {
      double marginInches = Double.parseDouble(field.getText());
      double marginMm = roundToHundredths(marginInches * 25.4D);
      field.setText(Double.toString(marginMm));
      return roundToHundredths(marginInches * 72.0D);
   }

   /**
    * Parses the text as millimetres, rewrites the field in inches and returns points: "25.4"
    * becomes "1.0" and returns 72.0.
    */
   static double readMmField(JTextField field) {
      double marginMm = Double.parseDouble(field.getText());
      double marginInches = roundToHundredths(marginMm / 25.4D);
      field.setText(Double.toString(marginInches));
      return roundToHundredths(marginMm / 25.4D * 72.0D);
   }

   /**
    * Builds a fresh Paper from the size combo, sets its imageable area from margins, and writes
    * paper, orientation, size name and metric flag into setup. Because margins are kept in paper
    * order, they are applied unchanged in either orientation.
    */
   final void applyPaper(PaperSetup setup) {
      Paper paper = new Paper();
      PaperSize size = (PaperSize)this.sizeCombo.getSelectedItem();
      if(size.isCustom()) {
         // Custom sizes come from the text fields in the paper units; text that is not a number
         // makes Double.parseDouble throw NumberFormatException, which leaves this method.
         double width = Double.parseDouble(this.widthField.getText());
         double height = Double.parseDouble(this.heightField.getText());
         paper.setSize(toPoints(width, this.usesMetric), toPoints(height, this.usesMetric));
      } else {
         paper.setSize(size.getWidthInPoints(), size.getHeightInPoints());
      }

      double marginLeft = this.margins[0];
      double marginRight = this.margins[1];
      double marginTop = this.margins[2];
      double marginBottom = this.margins[3];
      // The imageable size is what the margins leave: 612 points wide with 72-point side margins
      // leaves 468.
      double imageableWidth = paper.getWidth() - (marginLeft + marginRight);
      double imageableHeight = paper.getHeight() - (marginTop + marginBottom);
      paper.setImageableArea(marginLeft, marginTop, imageableWidth, imageableHeight);
      setup.setPaperSettings(paper, this.orientation, size.getName(), size.isMetric());
   }

   /**
    * Replaces the working copy with a fresh clone of the committed setup, then overwrites its
    * paper, orientation and size from the current controls; if cloning fails, the old working copy
    * is kept.
    */
   final void resetSettings() {
      try {
         this.originalSettingsCopy = (PaperSetup)this.originalSettings.clone();
         this.applyPaper(this.originalSettingsCopy);
      } catch (CloneNotSupportedException e) {
      }
   }

   /**
    * Builds new arrays on every call, so arrays handed earlier to the renderer are not changed
    * afterwards.
    */
   final void updateHeaderFooterTexts() {
      this.headerTexts = new String[]{this.getHeaderFooterText(0), this.getHeaderFooterText(1), this.getHeaderFooterText(2)};
      this.footerTexts = new String[]{this.getHeaderFooterText(3), this.getHeaderFooterText(4), this.getHeaderFooterText(5)};
   }

   /**
    * Asks the renderer for the page grid of the working page format with the current header and
    * footer texts, then updates the spinner range, the page count label and both grid fields from
    * it.
    */
   final void refreshPageCount(boolean updateScaleFields) {
      Dimension grid = new Dimension();
      this.updateHeaderFooterTexts();
      this.renderer.computePageGrid(grid, this.originalSettingsCopy.getPageFormat(), this.headerTexts, this.footerTexts);
      // computePageGrid writes pages across into the width and pages down into the height.
      this.pagesAcross = (int)grid.getWidth();
      this.pagesDown = (int)grid.getHeight();
      int pageCount = this.pagesAcross * this.pagesDown;
      // The value drops back to 1 before the maximum changes, so it stays inside the new range
      // when the grid shrinks: 2 across by 3 down gives pages 1 to 6.
      this.pageSpinner.setValue(Integer.valueOf(1));
      ((SpinnerNumberModel)this.pageSpinner.getModel()).setMaximum(Integer.valueOf(pageCount));
      this.pageCountLabel.setText(" " + String.format(strings.getString("fl.of.pages"), new Object[]{Integer.valueOf(pageCount)}));
      this.pagesWideField.setText(Integer.toString(this.pagesAcross));
      this.pagesHighField.setText(Integer.toString(this.pagesDown));
   }

   /**
    * Defers the preview layout task to the event queue, so it runs after the current event has
    * been handled.
    */
   final void refreshLater() {
      SwingUtilities.invokeLater(new PreviewLayoutTask(this));
   }

   /**
    * Sets all four margins to 72 points (one inch); the fields show 1.0, or 25.4 in millimetres.
    * Since every value is equal, the orientation map does not matter here.
    */
   final void resetMargins() {
      for(int index = 0; index < 4; ++index) {
         this.margins[index] = 72.0D;
         this.marginFields[index].setText(Double.toString(fromPoints(72.0D, this.marginsInMetric)));
      }

   }

   final void renderPreview() {
      PageFormat pageFormat = this.originalSettingsCopy.getPageFormat();
      // Scales the longest side to 196 pixels: for 612 by 792 points the ratio is 792, the image
      // is 151 by 196 (151.45 truncated) and drawing is scaled by 196/792, about 0.247.
      double ratio = Math.max(pageFormat.getWidth(), pageFormat.getHeight());
      double pageWidth = 196.0D * pageFormat.getWidth() / ratio;
      double pageHeight = 196.0D * pageFormat.getHeight() / ratio;
      BufferedImage image = new BufferedImage((int)pageWidth, (int)pageHeight, BufferedImage.TYPE_4BYTE_ABGR);
      Graphics2D g = (Graphics2D)image.getGraphics();
      g.setBackground(Color.WHITE);
      // White is filled before the page is painted, so areas the renderer leaves blank show as
      // paper.
      g.fill(new Rectangle(0, 0, (int)pageWidth, (int)pageHeight));
      g.scale(196.0D / ratio, 196.0D / ratio);

      try {
         // The spinner is one-based and the renderer takes a zero-based index.
         int index = ((Integer)this.pageSpinner.getValue()).intValue() - 1;
         this.updateHeaderFooterTexts();
         this.renderer.paintPage(g, pageFormat, index, this.headerTexts, this.footerTexts, this.haloCheckBox.isSelected(), this.inkCheckBox.isSelected());
         // After the first call installs an icon, later calls swap the image into that icon and
         // repaint the label.
         ImageIcon icon = (ImageIcon)this.previewLabel.getIcon();
         if(icon != null) {
            icon.setImage(image);
            this.previewLabel.repaint();
         } else {
            this.previewLabel.setIcon(new ImageIcon(image));
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      g.dispose();
   }

   /**
    * These static helpers show message boxes over the given preview, each passing an English
    * fallback text along with its resource key.
    */
   static void warnMarginsReduced(PrintPreview preview) {
      JOptionPane.showMessageDialog(preview, FLRes.instance.getString("fl.warning.margins.reduces", "Warning: Margins were too large for new paper size and have been changed."));
   }

   static void showMarginsTooLarge(PrintPreview preview) {
      JOptionPane.showMessageDialog(preview, FLRes.instance.getString("fl.error.margins.too.large", "Error: Margins too large!"));
   }

   // Moves the margin field texts to the positions that match the current orientation.
   static void remapMarginFields(PrintPreview preview) {
      // All texts are read before any are written, so no field is overwritten before it is copied.
      // In landscape, portrait field i moves to field INVERSE[i], so the left text goes to top.
      // Back in portrait, landscape field i moves to MAP[i], so the left text, which is the
      // paper's bottom, goes to the bottom field.
      String[] texts = new String[4];
      int[] map = preview.orientation == PageFormat.LANDSCAPE ? LANDSCAPE_MARGIN_INVERSE : LANDSCAPE_MARGIN_MAP;
      for(int index = 0; index < 4; ++index) {
         texts[index] = preview.marginFields[index].getText();
      }

      for(int index = 0; index < 4; ++index) {
         preview.marginFields[map[index]].setText(texts[index]);
      }
   }

   /**
    * The resource text for key replaces the selection, or is inserted at the caret, in the field
    * chosen by insertTarget. Only a field that was empty beforehand triggers a page recount and
    * preview redraw.
    */
   static void insertText(PrintPreview preview, String key) {
      boolean hadText = preview.headerFooterFields[preview.insertTarget].getText().length() != 0;
      preview.headerFooterFields[preview.insertTarget].replaceSelection(strings.getString(key));
      if(!hadText) {
         preview.refreshPageCount(true);
         preview.refreshLater();
      }
   }

   /**
    * Shows the paper-too-small error over the given preview dialog.
    */
   static void showPaperTooSmall(PrintPreview preview) {
      JOptionPane.showMessageDialog(preview, FLRes.instance.getString("fl.error.paper.too.small", "Error: Paper size too small!"));
   }

}
