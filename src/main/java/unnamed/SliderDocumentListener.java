/*
 * Keeps the confidence slider in step with typed text. Each insert, remove or attribute change
 * parses the field again and moves the slider when the text is a valid percentage. It does nothing
 * while updating is set, so text written by the slider listeners does not loop back.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class SliderDocumentListener implements DocumentListener 
{
    private ElementInspector owner;

    SliderDocumentListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    private void syncSlider() 
    {
        if (owner.updating) {
            return;
        }
        String text = owner.confidenceField.getText();
        // An empty field leaves the slider where it is.
        if (text.length() > 0) {
            try {
                String clean = text.replace("%", "");
                double value = Double.parseDouble(clean);
                // For "45.9%", the sign is dropped, 45.9 is floored to 45 and scaled to 0.45. Text
                // that floors below 0 or above 100 leaves the slider unchanged.
                value = Math.floor(value) / 100D;
                if (value >= 0.0D && value <= 1.0D) {
                    owner.confidenceSlider.setScale(value);
                }
            } catch (NumberFormatException e) {
                // partial input is ignored until it parses
            }
        }
    }

    @Override
    public final void changedUpdate(DocumentEvent event) 
    {
        syncSlider();
    }

    @Override
    public final void insertUpdate(DocumentEvent event)
    {
        syncSlider();
    }

    @Override
    public final void removeUpdate(DocumentEvent event) 
    {
        syncSlider();
    }
}
