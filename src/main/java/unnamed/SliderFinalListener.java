/*
 * Commits the confidence slider when it fires an action with the command "FINAL". The field shows
 * the value as a floored percentage in black, and the value is set as completion on the document.
 * Any other command, or any event while updating is set, is ignored.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;

import com.lannetia.app.DocumentHolder;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SliderFinalListener implements ActionListener 
{
    private ElementInspector owner;

    SliderFinalListener(ElementInspector owner) 
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) 
    {
        if (!owner.updating && event.getActionCommand().equals("FINAL")) {
        	double confidence   = owner.confidenceSlider.getScale();
            int percent         = (int) Math.floor(confidence * 100D);
            String text         = String.format("%d%%", percent);
            owner.confidenceField.setText(text);
            // Black resets any other colour left on the field, such as the one used while several
            // confidences were shown.
            owner.confidenceField.setForeground(Color.BLACK);
            // Unlike in SliderActionListener, updating is raised only after setText, so document
            // listeners on the field still react to the new text.
            owner.updating = true;
            DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
            w.getDocument2().setAllCompletion(Double.valueOf(confidence));

            owner.updating = false;
        }
    }
}
