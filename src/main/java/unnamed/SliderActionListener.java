/*
 * Action listener for the confidence slider. It shows the slider's value in the confidence field
 * as a whole percentage and sets the same value as completion on the current document. updating is
 * held throughout, so the field write is not parsed back into the slider.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;

import com.lannetia.app.DocumentHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SliderActionListener implements ActionListener 
{
    private ElementInspector owner;

    SliderActionListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) 
    {
        if (owner.updating) {
            return;
        }
        owner.updating = true;
        double confidence = owner.confidenceSlider.getScale();
        // Floored, not rounded: 0.678 × 100 = 67.8 shows as "67%", while the unfloored 0.678 is
        // stored.
        int percent     = (int) Math.floor(confidence * 100D);
        String text = String.format("%d%%", percent);
        owner.confidenceField.setText(text);
        DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
        w.getDocument2().setAllCompletion(Double.valueOf(confidence));

        owner.updating = false;
    }
}
