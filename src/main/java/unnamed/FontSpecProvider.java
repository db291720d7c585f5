package unnamed;

import java.text.AttributedString;

/**
 * Every text measures as the size of the given font spec. The panel is not kept.
 */
final class FontSpecProvider implements SizeCalculator {
  private final FontSpec2 fontSpec;

  FontSpecProvider(DiagramPanel panel, FontSpec2 fontSpec) {
    this.fontSpec = fontSpec;
  }

  @Override
  public final float measure(String text) {
    // The text is ignored: every string measures as the spec's size, e.g. 12 for size 12.
    return fontSpec.size;
  }

  @Override
  public final float measure(AttributedString text) {
    return fontSpec.size;
  }
}
