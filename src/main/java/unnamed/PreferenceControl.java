/*
 * Connects one Swing component to a PreferenceStore. Subclasses convert between stored text and
 * values (parseValue, formatValue) and between values and the component (readFromComponent,
 * applyToComponent). This class keeps the last committed value, writes its text with setPrefix and
 * reports each change through putValue. The constructor parses the default first, then shows the
 * stored value and registers with the store.
 */
package unnamed;

import javax.swing.JComponent;

public abstract class PreferenceControl
{
    private final PreferenceStore store;

    private JComponent component;
    private Object value;
    /**
     * Set only here, to true, so setValue always commits in this class.
     */
    private boolean autoCommit;
    
    PreferenceControl(final PreferenceStore store, final JComponent component)
    {
        this.autoCommit = true;
        this.store = store;
        this.component = component;
        // Lets code that holds only the component look up this control under that client property
        // key.
        this.component.putClientProperty("preference.control.key", this);
        // Parsed first so that readStoredString has a value to fall back on if the stored text
        // does not parse.
        value = parseValue(store.getDefaultKey());
        PreferenceControl control = this;
        String preferenceText = control.readStoredString();
        value = control.parseValue(preferenceText);
        control.applyToComponent(value);
        control.store.register(this);
    }
    
    public final PreferenceStore getStore()
    {
        return store;
    }
    
    public final Object readValue()
    {
        PreferenceControl control = this;
        // The component's reading wins; the stored text is parsed only when that reading is null.
        Object result = control.readFromComponent(component);
        if (result == null) {
            String key = control.readStoredString();
            result = control.parseValue(key);
        }
        return result;
    }

    public final Object getValue()
    {
        return value;
    }
    
    public final boolean isChanged()
    {
        Object readValue = readValue();
        // A null reading counts as unchanged. Otherwise both sides are compared as formatted text,
        // so with the default formatValue, 1 and "1" count as equal.
        if (readValue == null)
            return false;
        String storedString = readStoredString();
        String formattedString = formatValue(readValue);
        if (!formattedString.equals(storedString))
            return true;
        else
            return false;
    }

    // Falls back to the current value and stores it when the stored text cannot be parsed
    private String readStoredString()
    {
        String text = store.getKey();
        // When the store still holds its default key, the text is replaced by the parsed and
        // reformatted default.
        if (text.equals(store.getDefaultKey()))
        {
            Object parsed = parseValue(text);
            text = formatValue(parsed);
        }
        Object parsed = parseValue(text);
        if (parsed == null)
        {
            Object current = value;
            text = formatValue(current);
            writeValue(current);
        }
        return text;
    }

    protected String formatValue(Object value)
    {
        return value.toString();
    }
    
    public abstract Object parseValue(String key);

    public final void setValue(Object aValue)
    {
        applyToComponent(aValue);
        if (autoCommit)
            commit();
    }
    
    public final void commit()
    {
        // The old value is captured before anything changes, and the field is updated last. So
        // value still holds the previous value while the store's putValue runs.
        Object readValue = readValue();
        Object oldValue = value;
        writeValue(readValue);
        store.putValue(oldValue, readValue);
        value = readValue;
    }
    
    private void writeValue(Object readValue)
    {
        store.setPrefix(formatValue(readValue));
    }
    
    public final void pushValue()
    {
        // Reports the held value with null as the old value; it neither reads the component nor
        // writes text.
        store.putValue(null, value);
    }
    
    public final void refresh()
    {
        PreferenceControl control = this;
        // setValue applies the held value and commits whatever the component then reports. The
        // second apply shows that committed value.
        control.setValue(value);
        control = this;
        control.applyToComponent(value);
    }
    
    public abstract Object readFromComponent(JComponent jComponent);

    public final void reload()
    {
        PreferenceControl control = this;
        // The component's current reading goes back through setValue, which applies and commits
        // it.
        control.setValue(control.readFromComponent(component));
    }
    
    public abstract void applyToComponent(Object value);
    
    public final JComponent getComponent()
    {
        return component;
    }
    
}
