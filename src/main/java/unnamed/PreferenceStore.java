/*
 * Storage used by PreferenceControl: text is read through getKey and getDefaultKey, written
 * through setPrefix, and changes are reported through putValue.
 */
package unnamed;

import java.beans.PropertyChangeListener;

public interface PreferenceStore
{
    String getPrefix();

    void setPrefix(String prefix);

    String getKey();

    void putValue(Object oldValue, Object newValue);

    void register(PreferenceControl control);

    PreferenceControl getControl();
    
    String getDefaultKey();

    void addListener(PropertyChangeListener listener);
}
