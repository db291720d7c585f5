/*
 * Binds a numeric preference to a labelled slider, with values held as Double. One constructor
 * builds a ranged slider with formatted tick labels, and the other builds a slider with text end
 * labels. Both take the starting value by parsing the store's default key. Both then attach a
 * SliderChangeListener, which calls reload once a drag ends. Text that fails to parse falls back
 * to whatever readValue returns.
 */
package unnamed;

import java.awt.Dimension;
import java.text.DecimalFormat;

import javax.swing.JComponent;

import com.lorrerel.app.LabeledSlider;

public class NumberPreferenceControl extends PreferenceControl
{
    public NumberPreferenceControl(PreferenceStore store, double minValue, double maxValue, int precision, int width, int ticks)
    {
        super(store, createSlider(store, minValue, maxValue, precision, width, ticks));
        readStoredString();
    }

    private static LabeledSlider createSlider(PreferenceStore prefStore, double minValue, double maxValue, int precision, int width, int ticks)
    {
        // The default key must parse as a double, or construction throws NumberFormatException.
        String defaultKey = prefStore.getDefaultKey();
        int fractionDigits = precision;
        // Minimum and maximum fraction digits are both set to precision, so every tick label shows
        // exactly that many decimals.
        java.text.DecimalFormat tickFormat = (java.text.DecimalFormat)DecimalFormat.getNumberInstance();
        tickFormat.setMaximumFractionDigits(fractionDigits);
        tickFormat.setMinimumFractionDigits(fractionDigits);
        // The range is cut into `ticks` labelled intervals of four snapping steps each; width is
        // the slider's preferred width in pixels.
        LabeledSlider slider = new LabeledSlider(0, minValue, maxValue, ticks, 4, Double.parseDouble(defaultKey));
        slider.setTickLabels(tickFormat);
        // Only the width is overridden, so the height stays what the slider prefers.
        slider.setPreferredSize(new Dimension(width, slider.getPreferredSize().height));
        return slider;
    }

    public NumberPreferenceControl(PreferenceStore store, int ticks, String lowLabel, String highLabel)
    {
        super(store, createIntSlider(store, ticks, lowLabel, highLabel));
        readStoredString();
    }

    private static LabeledSlider createIntSlider(PreferenceStore store, int ticks, String lowLabel, String highLabel)
    {
        String value = store.getDefaultKey();
        int defaultValue = 500;
        LabeledSlider slider = new LabeledSlider(0, defaultValue, Double.parseDouble(value));
        slider.setEndLabels(lowLabel, highLabel);
        // ceil(log10(500)) = ceil(2.699) = 3, so values are shown with exactly three decimal
        // places.
        int precision = (int)Math.ceil(Math.log10(defaultValue));
        java.text.DecimalFormat format = (java.text.DecimalFormat)DecimalFormat.getInstance();
        format.setMaximumFractionDigits(precision);
        format.setMinimumFractionDigits(precision);
        slider.setFormat(format);
        return slider;
    }

    private void readStoredString()
    {
        SliderChangeListener changeListener = new SliderChangeListener(this);
        LabeledSlider slider = (LabeledSlider)getComponent();
        slider.addChangeListener(changeListener);
    }

    private Double parseNumber(String text)
    {
        try
        {
            return Double.parseDouble(text);
        }
        catch (NumberFormatException e)
        {
            // Unparseable text yields the current value instead of throwing.
            return (Double)readValue();
        }
    }

    @Override
    public final void applyToComponent(Object value)
    {
        LabeledSlider slider;
        Double controlValue = (Double)value;
        slider = (LabeledSlider)getComponent();
        slider.setDoubleValue(controlValue.doubleValue());
    }

    @Override
    public final Object readFromComponent(JComponent comp)
    {
        LabeledSlider slider = (LabeledSlider)comp;
        return slider.getDoubleValue();
    }

    @Override
    public final Object parseValue(String text)
    {
        return parseNumber(text);
    }

    @Override
    protected final String formatValue(Object value)
    {
        Double number = (Double)value;
        // Expects a non-null Double and formats it with whatever format the slider reports.
        assert number != null;
        LabeledSlider slider = (LabeledSlider)getComponent();
        return slider.getFormat().format(number.doubleValue());
    }
}
