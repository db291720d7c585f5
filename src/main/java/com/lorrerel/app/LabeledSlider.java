/*
 * Wraps a JSlider so that an integer position from 0 to sliderMax stands for a double from minimum
 * to minimum plus valueSpan. Both constructors set up that mapping, valueAt and setDoubleValue
 * convert between the two scales, and the label methods build a label table from the same mapping.
 */
package com.lorrerel.app;

import java.text.DecimalFormat;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;

public final class LabeledSlider extends JSlider {
  private double minimum;
  private double valueSpan;
  private DecimalFormat format;
  private int sliderMax;

  public LabeledSlider(int orientation, double minimum, double maximum, int subdivisions,
      int subSubdivisions, double default_value) {
    // Example: a range of 0 to 10 with 5 subdivisions of 4 gives positions 0..20, and a default of
    // 2.5 maps to round(2.5*20/10) = 5.
    super(orientation, 0, subdivisions * subSubdivisions,
        (int) Math.round((default_value - minimum) * subSubdivisions * subdivisions
            / (maximum - minimum)));

    valueSpan = maximum - minimum;
    sliderMax = subdivisions * subSubdivisions;
    this.minimum = minimum;

    setMajorTickSpacing(subdivisions);
    setMinorTickSpacing(1);
    setSnapToTicks(true);
  }

  public LabeledSlider(int orientation, int maximum, double default_value) {
    // Here the range is 0 to 1, so maximum 100 with default 0.25 starts at position 25.
    super(orientation, 0, maximum, (int) Math.round(maximum * default_value));

    sliderMax = maximum;
    valueSpan = 1.0;
    minimum = 0.0;

    setPaintTicks(false);
    setSnapToTicks(false);
  }

  private double valueAt(int i) {
    // Inverse of the constructors' mapping: with span 10 and sliderMax 20, position 5 gives 2.5.
    double iValue = valueSpan * i / sliderMax;
    return iValue + minimum;
  }

  public final double getDoubleValue() {
    return valueAt(getValue());
  }

  public final void setDoubleValue(double d) {
    // Rounds to the nearest position, so a value between steps is stored as the closest step.
    int i = (int) Math.round(sliderMax * (d - minimum) / valueSpan);
    setValue(i);
  }

  public final DecimalFormat getFormat() {
    return format;
  }

  public final void setFormat(DecimalFormat f) {
    format = f;
  }

  public final void setTickLabels(DecimalFormat f) {
    format = f;
    Hashtable<Integer, JLabel> h = new Hashtable<Integer, JLabel>();
    for (int i = 0; i <= sliderMax; i += getMajorTickSpacing()) {
      double iValue = valueAt(i);
      String s = f.format(iValue);
      JLabel l = new JLabel(s);
      h.put(i, l);
    }
    setLabelTable(h);
    setPaintLabels(true);
    setPaintTicks(true);
    setSnapToTicks(true);
  }

  public final void setEndLabels(String start, String end) {
    Hashtable<Integer, JLabel> h = new Hashtable<Integer, JLabel>();
    JLabel lStart = new JLabel(start);
    h.put(0, lStart);
    JLabel lEnd = new JLabel(end);
    h.put(sliderMax, lEnd);
    setLabelTable(h);
    setPaintLabels(true);
    setPaintTicks(true);
    setSnapToTicks(false);
  }

}
