/*
 * Reacts to the font controls of an ElementTextDialog by storing a new FontSpec2 in the dialog's
 * initialAnnotation, either with one of family, size or style replaced or reset to the default
 * font. On a real change it marks the dialog modified, repaints the preview and enables the Apply
 * button, while an unchanged value returns early. The dialog's updating flag keeps events raised
 * while controls are set in code from being handled again.
 */
package com.lannetia.app;

import java.awt.Font;

import unnamed.FontSpec2;
import unnamed.LabeledNodeShape;

/**
 * Handles changes made with the font editing controls.
 */
class EditEventHandler implements ControlListener {
    private ElementTextDialog host;

    EditEventHandler(ElementTextDialog host) {
        this.host = host;
    }

    @Override
    public final void handle(ControlSet controlSet, int mode) {
        // Events raised while the dialog itself sets controls are ignored, including those caused
        // by the reset in mode 4.
        if (host.updating) {
            return;
        }

        // Mode 1 reads the font name from the value list, 2 the size combo, 3 the style list and 4
        // resets to the default; any other mode does nothing.
        switch (mode) {
            case 1:
                String fontName = (String) controlSet.valueList.getList().getSelectedValue();

                if (host.initialAnnotation.family.equals(fontName)) {
                    return;
                } else {
                    host.initialAnnotation = new FontSpec2(fontName, host.initialAnnotation.style, host.initialAnnotation.size);
                    ElementTextDialog.setModified(host, true);
                    host.preview.repaint();
                    host.applyButton.setEnabled(true);
                }
                break;

            case 2:
                String sizeStr = (String) controlSet.combo.getSelectedItem();
                // The combo text must be a plain integer such as 12; other text, or no selection,
                // throws NumberFormatException out of this handler.
                int size = Integer.parseInt(sizeStr);

                if (host.initialAnnotation.size == size) {
                    return;
                } else {
                    host.initialAnnotation = new FontSpec2(host.initialAnnotation.family, host.initialAnnotation.style, size);
                    ElementTextDialog.setModified(host, true);
                    host.preview.repaint();
                    host.applyButton.setEnabled(true);
                }
                break;

            case 3:
                int i = controlSet.sizeList.getSelectedIndex();
                int style;

                // List positions 0 to 3 are plain, bold, italic and bold plus italic, and any other
                // index passes straight through.
                switch (i) {
                    case 0:
                        style = Font.PLAIN;
                        break;
                    case 1:
                        style = Font.BOLD;
                        break;
                    case 2:
                        style = Font.ITALIC;
                        break;
                    case 3:
                        // With the AWT constants PLAIN 0, BOLD 1 and ITALIC 2, index 3 gives 1 + 2
                        // = 3, so in each listed case the style value equals the index.
                        style = Font.BOLD + Font.ITALIC;
                        break;

                    default:
                        style = i;
                }

                if (host.initialAnnotation.style == style) {
                    return;
                } else {
                    host.initialAnnotation = new FontSpec2(host.initialAnnotation.family, style, host.initialAnnotation.size);
                    ElementTextDialog.setModified(host, true);
                    host.preview.repaint();
                    host.applyButton.setEnabled(true);
                }
                break;

            case 4:
                if (!host.initialAnnotation.equals(LabeledNodeShape.getDefaultFont())) {
                    host.initialAnnotation = LabeledNodeShape.getDefaultFont();
                    ElementTextDialog.setModified(host, true);
                    host.preview.repaint();
                    host.applyButton.setEnabled(true);
                    // Set around updateControls so the control events it fires hit the early
                    // return above instead of editing the font a second time.
                    host.updating = true;
                    ElementTextDialog.updateControls(host, host.annotationTab, host.initialAnnotation);
                    host.updating = false;
                }
        }
    }
}
