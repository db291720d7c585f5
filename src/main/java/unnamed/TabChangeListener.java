/*
 * Changes the inspector's title when the selected tab changes.
 */
package unnamed;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener 
{
    private ElementInspector owner;

    TabChangeListener(ElementInspector owner) 
    {
      this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        JTabbedPane tabPane = (JTabbedPane) e.getSource();
        int selectedIndex       = tabPane.getSelectedIndex();
        String inspector        = ElementInspector.resources.getString("fl.inspector.element.title");
        // elementKinds is indexed by tab position, so its order must match the tabs. The lookup
        // key has the form fl.inspector.<kind>.tip, and its text is put into the title format.
        String key          = "fl.inspector." + ElementInspector.elementKinds[selectedIndex] + ".tip";
        String tip          = ElementInspector.resources.getString(key);
        owner.setTitle(String.format(inspector, tip));
    }
}
