/*
 * Keeps the edge weight slider in step with typed text. The field is parsed again on each document
 * change, except while updating is set.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ValueDocumentListener implements DocumentListener 
{
    private ElementInspector owner;

    ValueDocumentListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    private void syncValue() {
        if (owner.updating) {
            return;
        }
        String text = owner.edgeWeightField.getText();
        // An empty field leaves the slider where it is.
        if (text.length() > 0) {
            try {
                double value = Double.parseDouble(text);
                // The text is a plain decimal with no percent sign, such as "0.5" or "-1". Values
                // outside -1 to 1, and partial input such as "-" that does not parse, leave the
                // slider unchanged.
                if (value >= -1.0D && value <= 1.0D) {
                    owner.edgeWeightSlider.setScale(value);
                }
            } catch (NumberFormatException e) {
                // partial input is ignored until it parses
            }
        }
    }

    @Override
    public final void changedUpdate(DocumentEvent event) 
    {
        syncValue();
    }

    @Override
    public final void insertUpdate(DocumentEvent event) 
    {
        syncValue();
    }

    @Override
    public final void removeUpdate(DocumentEvent event) 
    {
        syncValue();
    }
}
