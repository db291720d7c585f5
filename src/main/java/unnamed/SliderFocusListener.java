/*
 * Focus handling for the confidence field. If multipleConfidences is set when the field gains
 * focus, that state is cleared, the field is blanked in black text and the slider's animation
 * stops, ready for one new value. When the field loses focus, the slider's value is committed: the
 * field shows it as a floored percentage and it is set as completion on the document.
 */
package unnamed;

import com.lannetia.app.DocumentHolder;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SliderFocusListener implements FocusListener 
{
    private ElementInspector owner;

    SliderFocusListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent event) 
    {
        if (owner.multipleConfidences)
        {
            // Cleared at once, so later focus gains in this state leave the field as it is.
            owner.multipleConfidences = false;
            owner.confidenceField.setForeground(Color.BLACK);
            owner.confidenceField.setText("");
            owner.confidenceSlider.setAnimated(false);
        }
    }

    @Override
    public final void focusLost(FocusEvent event)
    {
        if (owner.updating) {
            return;
        }
        // Held across the field write and the document update, so the document listener and other
        // guarded handlers stay quiet.
        owner.updating = true;
        double confidence = owner.confidenceSlider.getScale();
        int percent         = (int) Math.floor(confidence * 100D);
        String text             = String.format("%d%%", percent);
        owner.confidenceField.setText(text);
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        w.getDocument2().setAllCompletion(Double.valueOf(confidence));
        owner.updating = false;
    }

}
