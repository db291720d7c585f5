/*
 * Immutable RGBA color with double channels nominally in 0.0 to 1.0, built from doubles, bytes,
 * ints, AWT colors, hex strings or XML. Every operation (lighten, darken, desaturate, interpolate,
 * composite, mix) returns a new instance and leaves the receiver untouched. The null-tolerant mix
 * helpers fade toward or away from a transparent copy of whichever color is present. Colors
 * round-trip through XML via toElement and fromElement.
 */
package com.lorrerel.graphics;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lorrerel.MathUtils;
import unnamed.XmlUtils;
import unnamed.XmlConvertible;
import unnamed.ElementConvertible;

/** Immutable Color with Red, Green, Blue and Alpha components (0.0-1.0) */
public final class ColorRGB implements XmlConvertible, ElementConvertible {
  /**
   * Channel values are not clamped on construction, so values outside 0.0 to 1.0 are kept as
   * given.
   */
  public final double red;
  public final double green;
  public final double blue;
  public final double alpha;

  public static final ColorRGB TRANSPARENT = new ColorRGB(0.0, 0.0, 0.0, 0.0);
  public static final ColorRGB BLACK = new ColorRGB(0.0, 0.0, 0.0);
  public static final ColorRGB WHITE = new ColorRGB(1.0, 1.0, 1.0);

  // Gray Colors
  public static final ColorRGB GRAY = new ColorRGB(0.5, 0.5, 0.5);
  public static final ColorRGB LIGHT_GRAY = new ColorRGB(0.75, 0.75, 0.75);

  // Simple Colors
  public static final ColorRGB RED = new ColorRGB(1.0, 0.0, 0.0);
  public static final ColorRGB GREEN = new ColorRGB(0.0, 1.0, 0.0);
  public static final ColorRGB BLUE = new ColorRGB(0.0, 0.0, 1.0);
  public static final ColorRGB CYAN = new ColorRGB(0.0, 1.0, 1.0);
  public static final ColorRGB MAGENTA = new ColorRGB(1.0, 0.0, 1.0);

  // Fancy Colors
  public static final ColorRGB PINK = new ColorRGB(1.0, 0.0, 0.5);
  public static final ColorRGB YELLOW = new ColorRGB(1.0, 1.0, 0.0);
  public static final ColorRGB ORANGE = new ColorRGB(1.0, 0.5, 0.0);

  public ColorRGB(final double red, final double green, final double blue) {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = 1.0;
  }

  public ColorRGB(final double red, final double green, final double blue, final double alpha) {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = alpha;
  }

  /**
   * Bytes are read as unsigned through the 0xff mask, so (byte) -1 gives 255 and then 1.0.
   */
  private ColorRGB(final byte red, final byte green, final byte blue) {
    this.red = (red & 0xff) / 255.0;
    this.green = (green & 0xff) / 255.0;
    this.blue = (blue & 0xff) / 255.0;
    this.alpha = 1.0;
  }

  public ColorRGB(final byte red, final byte green, final byte blue, final byte alpha) {
    this.red = (red & 0xff) / 255.0;
    this.green = (green & 0xff) / 255.0;
    this.blue = (blue & 0xff) / 255.0;
    this.alpha = (alpha & 0xff) / 255.0;
  }

  /**
   * Ints are divided by 255 without clamping; (255, 128, 0) gives about (1.0, 0.502, 0.0).
   */
  public final static ColorRGB fromInts(final int red, final int green, final int blue) {
    return new ColorRGB(red / 255.0, green / 255.0, blue / 255.0);
  }

  public ColorRGB(final Color awtColor) {
    final float[] rgba = new float[4];
    // getRGBComponents fills the array with red, green, blue and alpha as floats in 0 to 1.
    awtColor.getRGBComponents(rgba);

    red = rgba[0];
    green = rgba[1];
    blue = rgba[2];
    alpha = rgba[3];
  }

  public final ColorRGB withAlpha(final double alpha) {
    return new ColorRGB(red, green, blue, alpha);
  }

  public final Color toAwtColor() {
    // Each channel is clamped first because the float constructor of java.awt.Color rejects values
    // outside 0.0 to 1.0.
    return new Color((float) MathUtils.clamp(red, 0.0, 1.0),
        (float) MathUtils.clamp(green, 0.0, 1.0), (float) MathUtils.clamp(blue, 0.0, 1.0),
        (float) MathUtils.clamp(alpha, 0.0, 1.0));
  }

  /**
   * Moves each color channel toward 1.0 by unit through MathUtils.lerp, keeping alpha.
   */
  public final ColorRGB lighten(final double unit) {
    return new ColorRGB(MathUtils.lerp(red, 1.0, unit), MathUtils.lerp(green, 1.0, unit),
        MathUtils.lerp(blue, 1.0, unit), alpha);
  }

  public final ColorRGB darken(final double unit) {
    // Scales the channels toward zero; unit 0.25 turns a red of 0.8 into 0.6. Alpha is unchanged.
    return new ColorRGB(red * (1.0 - unit), green * (1.0 - unit), blue * (1.0 - unit), alpha);
  }

  public final ColorRGB desaturate(final double unit) {
    final ColorRGB me = this;
    final double lum = me.luminance();
    // The gray copy keeps this alpha, so interpolating toward it changes only the color channels.
    final ColorRGB gray = new ColorRGB(lum, lum, lum, me.alpha);
    return me.interpolate(gray, unit);
  }

  public final ColorRGB contrastColor(final double gamma) {
    final ColorRGB me = this;
    final ColorRGB gammaAdjusted =
        new ColorRGB(Math.pow(me.red, gamma), Math.pow(me.green, gamma), Math.pow(me.blue, gamma),
            me.alpha);

    // The luminance weights sum to 1.0, so with gamma 1.0 a gray of level g has luminance g; GRAY
    // (0.5) is above 0.4 and gets BLACK, while a gray of 0.3 gets WHITE.
    if (gammaAdjusted.luminance() <= 0.4) {
      return ColorRGB.WHITE;
    } else {
      return ColorRGB.BLACK;
    }
  }

  private final static String hexComponent(final double component) {
    // Adding 0.5 rounds to the nearest step and Math.min caps the result at 255; 0.5 becomes
    // 128.0, which is "80", and 0.02 becomes 5.6, which truncates to 5.
    final int c = (int) Math.min(component * 255.0 + 0.5, 255.0);
    final String hv = Integer.toHexString(c);
    // A zero is prefixed to single-digit values so that each channel always takes two hex
    // characters.
    return (c < 0x10 ? "0" + hv : hv);
  }

  /**
   * Alpha is not written, so the string describes only the opaque color.
   */
  public final String toHexString() {
    return "#" + hexComponent(red) + hexComponent(green) + hexComponent(blue);
  }

  public final static ColorRGB parse(final String colorName) throws UnknownWebColorException {
    final Pattern p =
        Pattern.compile("#(\\p{XDigit}\\p{XDigit})(\\p{XDigit}\\p{XDigit})(\\p{XDigit}\\p{XDigit})");
    final Matcher m = p.matcher(colorName);

    // Only a full match of "#" plus six hex digits takes this branch; "#ff8000" yields bytes 255,
    // 128 and 0 and an opaque color.
    if (m.matches()) {
      return new ColorRGB((byte) Integer.parseInt(m.group(1), 0x10), (byte) Integer.parseInt(
          m.group(2), 0x10), (byte) Integer.parseInt(m.group(3), 0x10));
    } else {
      // Any other string is looked up by name, and a null result ends in UnknownWebColorException.
      final ColorRGB webColor = WebColors.colorFromColorName(colorName);
      if (webColor != null) {
        return webColor;
      } else {
        throw new UnknownWebColorException();
      }
    }
  }

  private double luminance() {
    return 0.304688 * red + 0.533854 * green + 0.161458 * blue;
  }

  public final ColorRGB interpolate(final ColorRGB other, final double unit) {
    final ColorRGB me = this;

    return new ColorRGB(MathUtils.scaleUnit(unit, me.red, other.red),
        MathUtils.scaleUnit(unit, me.green, other.green),
        MathUtils.scaleUnit(unit, me.blue, other.blue),
        MathUtils.scaleUnit(unit, me.alpha, other.alpha));
  }

  /**
   * Interpolates from a fully transparent copy of this color toward this color, so only alpha
   * rises with unit.
   */
  private ColorRGB fadeIn(final double unit) {
    final ColorRGB me = this;
    final ColorRGB t = new ColorRGB(me.red, me.green, me.blue, 0.0);
    return t.interpolate(me, unit);
  }

  /**
   * Interpolates from this color toward its fully transparent copy, so only alpha falls with unit.
   */
  private ColorRGB fadeOut(final double unit) {
    final ColorRGB me = this;
    final ColorRGB t = new ColorRGB(me.red, me.green, me.blue, 0.0);
    return me.interpolate(t, unit);
  }

  @Override
  public final boolean equals(final Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof ColorRGB) {
      final ColorRGB c = (ColorRGB) o;
      // Exact double comparison, so colors that differ only by rounding are unequal.
      return red == c.red && green == c.green && blue == c.blue && alpha == c.alpha;
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    // Equal colors have equal channel sums, which keeps hashCode consistent with equals; WHITE
    // sums to 4.0 and hashes to 400.
    final double sum = red + green + blue + alpha;
    final double hue = sum * 100.0;
    return (int) hue;
  }

  public final static ColorRGB mix(final ColorRGB color1, final ColorRGB color2, final double v) {
    ColorRGB result;

    // A null color means no color: with only one side present, the result fades that color in or
    // out instead of blending with black, and BLACK is returned when both are null.
    if (color1 == null) {
      if (color2 != null) {
        result = color2.fadeIn(v);
      } else {
        result = ColorRGB.BLACK;
      }
    } else {
      if (color2 != null) {
        result = color1.interpolate(color2, v);
      } else {
        result = color1.fadeOut(v);
      }
    }

    return result;
  }

  public final static ColorRGB mixOrNull(final ColorRGB color1, final ColorRGB color2,
      final double v, final boolean returnNullOnBlack) {
    ColorRGB result;

    // Unlike mix, this returns null when there is nothing visible to return: a null first color
    // with v not above 0, or a null second color with v at 1.0 or more.
    if (color1 == null) {
      if (color2 != null && v > 0.0) {
        result = color2.fadeIn(v);
      } else {
        result = null;
      }
    } else {
      if (color2 != null) {
        result = color1.interpolate(color2, v);
      } else if (v < 1.0) {
        result = color1.fadeOut(v);
      } else {
        result = null;
      }
    }

    return result;
  }

  public final ColorRGB composite(final ColorRGB other) {
    // An opaque overlay replaces this color entirely.
    if (other.alpha >= 1.0) {
      return other;
    } else {
      final double b = other.alpha;
      final double a = 1.0 - b;
      // Blends by the overlay's alpha but keeps this alpha; WHITE under BLACK at alpha 0.25 gives
      // 0.75 per channel.
      return new ColorRGB((red * a) + (other.red * b), (green * a) + (other.green * b),
          (blue * a) + (other.blue * b), alpha);
    }
  }

  @Override
  public final String toString() {
    return getClass().getSimpleName() + "(" + red + ", " + green + ", " + blue + ", " + alpha + ")";
  }

  @Override
  public final Element toElement(final Document doc, final boolean useCdata) {
    final Element e = XmlUtils.createElement(doc, "colorRGB");

    XmlUtils.setAttribute(e, "red", red);
    XmlUtils.setAttribute(e, "green", green);
    XmlUtils.setAttribute(e, "blue", blue);
    // Alpha is written only below 1.0, so opaque colors carry just three attributes.
    if (alpha < 1.0) {
      XmlUtils.setAttribute(e, "alpha", alpha);
    }

    return e;
  }

  public final static ColorRGB fromElement(final Element e) {
    final double red = Double.parseDouble(XmlUtils.getAttribute(e, "red"));
    final double green = Double.parseDouble(XmlUtils.getAttribute(e, "green"));
    final double blue = Double.parseDouble(XmlUtils.getAttribute(e, "blue"));
    final String alphaString = XmlUtils.getAttribute(e, "alpha");
    // An empty alpha attribute string gives 1.0, matching toElement, which omits alpha for opaque
    // colors.
    final double alpha = alphaString.length() == 0 ? 1.0 : Double.parseDouble(alphaString);
    return new ColorRGB(red, green, blue, alpha);
  }
}
