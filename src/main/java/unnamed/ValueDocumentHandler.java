package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Keeps the entity weight slider in step with typed text.
 */
final class ValueDocumentHandler implements DocumentListener
{
    private ElementInspector owner;

    ValueDocumentHandler(ElementInspector owner)
    {
        this.owner = owner;
    }

    private void syncValue() {
        // Text that the inspector writes itself, with this flag raised, is not fed back to the
        // slider.
        if (owner.updating) {
            return;
        }
        String text = owner.entityWeightField.getText();
        // Empty text leaves the slider as it is.
        if (text.length() > 0) {
            try {
                // Accepts forms like "0.5", ".5" or "5e-1". "NaN" also parses but fails the range
                // test below.
                double value = Double.parseDouble(text);
                // Entity weights run from 0 to 1; values outside are not applied.
                if (value >= 0.0D && value <= 1.0D) {
                    owner.entityWeightSlider.setScale(value);
                }
            } catch (NumberFormatException e) {
                // partial input is ignored until it parses
            }
        }
    }

    @Override
    public final void changedUpdate(DocumentEvent event)
    {
        // All three document events run the same sync.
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
