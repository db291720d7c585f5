package unnamed;

import com.lannetia.app.DocumentHolder;
import com.lannetia.logicgraph.operator.OperatorMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Applies the junctor operator picked in the combo to the selected junctors.
 */
final class OperatorMenuListener implements ActionListener
{
    private ElementInspector owner;

    OperatorMenuListener(ElementInspector owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // A change made by this class or by updateJunctor can fire the combo again; the flag makes
        // that call return at once.
        if (owner.updating) {
            return;
        }
        JComboBox combo = (JComboBox) event.getSource();
        Object item = combo.getSelectedItem();
        combo.setPopupVisible(false);
        // The no-selection and multiple-selection items carry no operator; picking one only
        // restores the shown state.
        if (item instanceof OperatorMenuItem) {
            DocumentHolder w = ((EditorWindow) owner.container).getDocumentHolder();
            // Raised around the change, so the refresh it triggers does not set the operator a
            // second time.
            owner.updating = true;
            w.getDocument2().setJunctorOperator(((OperatorMenuItem) item).getOperator());
            owner.updating = false;
        } else {
            owner.updateJunctor();
        }
    }
}
