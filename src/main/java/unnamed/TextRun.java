package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of text in one style, broken into lines when it is placed on a page.
 */
public final class TextRun {
  final String text;
  final TextStyle style;

  public TextRun(String text, TextStyle style) {
    // Null text is stored as empty, and lines() turns that into one empty line.
    this.text = text == null ? "" : text;
    this.style = style;
  }

  /**
   * Breaks the text into lines no wider than width: at line breaks, then between words, and
   * inside a word only when the word alone is too wide.
   */
  final List<String> lines(float width) {
    List<String> lines = new ArrayList<String>();
    // Limit -1 keeps trailing empty pieces, so "a\n" gives the lines "a" and "". Tabs become
    // single spaces.
    for (String paragraph : text.replace("\r\n", "\n").replace('\r', '\n').replace('\t', ' ').split("\n", -1)) {
      StringBuilder line = new StringBuilder();
      // Runs of spaces split into empty words, so the spacing survives in the lines.
      for (String word : paragraph.split(" ", -1)) {
        String candidate = line.length() == 0 ? word : line + " " + word;
        if (measure(candidate) <= width) {
          line.setLength(0);
          line.append(candidate);
          continue;
        }
        if (line.length() > 0) {
          lines.add(line.toString());
          line.setLength(0);
        }
        // A word wider than the line is split character by character.
        for (int i = 0; i < word.length(); i++) {
          // The first character of a line is always taken, even if it is too wide, so the loop
          // always advances.
          if (line.length() > 0 && measure(line.toString() + word.charAt(i)) > width) {
            lines.add(line.toString());
            line.setLength(0);
          }
          line.append(word.charAt(i));
        }
      }
      // Each paragraph adds at least one line, possibly empty. The tail of a split word stays open
      // for the next word.
      lines.add(line.toString());
    }
    return lines;
  }

  final float measure(String s) {
    return style.font.width(s, style.size);
  }
}
