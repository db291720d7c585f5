/*
 * Presents the characters of a DefaultStyledDocument as an AttributedCharacterIterator, so code
 * using java.text attributes can read styled Swing text. Swing character attributes are translated
 * into eight TextAttribute keys. getAttributes reads them directly, while getAttribute and the run
 * methods go through matcherFor, which picks an AttributeMatcher for the attribute's value at the
 * current index. The run methods then walk backward or forward while neighbouring characters still
 * match. Text with a valid link attribute reports the link color and no plain underline, and uses
 * the one-pixel input method underline instead.
 */
package com.lorrerel.app;

import java.awt.Color;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import com.lorrerel.ui.LinkEditorKit;

public final class StyledTextIterator implements Cloneable, AttributedCharacterIterator {
  private DefaultStyledDocument document;
  private int index;
  /**
   * The document length taken when the iterator is made; later edits to the document do not change
   * it.
   */
  private int end;
  /**
   * Integer value of UNDERLINE_LOW_ONE_PIXEL, the input method underline style reported for link
   * text.
   */
  private static final int UNDERLINE_STYLE;
  private static AnyStyleFilter defaultMatcher;
  private static BoldMatcher boldOn;
  private static BoldMatcher boldOff;
  private static ItalicMatcher italicOn;
  private static ItalicMatcher italicOff;
  private static UnderlineFilter underlineOn;
  private static UnderlineFilter underlineOff;
  private static UnderlineStyleMatcher inputUnderlineOn;
  private static UnderlineStyleMatcher inputUnderlineOff;
  private static StrikethroughFilter strikeOn;
  private static StrikethroughFilter strikeOff;
  /**
   * Built on first use by getAllAttributeKeys and shared by every iterator.
   */
  private static HashSet attributeKeys;
  private static ColorMatcher customColor;
  
  static {
    UNDERLINE_STYLE = TextAttribute.UNDERLINE_LOW_ONE_PIXEL.intValue();
    StyledTextIterator.defaultMatcher = new AnyStyleFilter();
    StyledTextIterator.boldOn = new BoldMatcher(true);
    StyledTextIterator.boldOff = new BoldMatcher(false);
    StyledTextIterator.italicOn = new ItalicMatcher(true);
    StyledTextIterator.italicOff = new ItalicMatcher(false);
    StyledTextIterator.underlineOn = new UnderlineFilter(true);
    StyledTextIterator.underlineOff = new UnderlineFilter(false);
    StyledTextIterator.inputUnderlineOn = new UnderlineStyleMatcher(StyledTextIterator.UNDERLINE_STYLE);
    // -1 is what underlineStyleOf returns for non-link text, so this matcher matches ordinary
    // text.
    StyledTextIterator.inputUnderlineOff = new UnderlineStyleMatcher(-1);
    StyledTextIterator.strikeOn = new StrikethroughFilter(true);
    StyledTextIterator.strikeOff = new StrikethroughFilter(false);
    StyledTextIterator.attributeKeys = null;
    StyledTextIterator.customColor = new ColorMatcher(LinkEditorKit.linkColor);
  }
  
  public StyledTextIterator(final DefaultStyledDocument document) {
    this.document = document;
    this.index = 0;
    this.end = document.getLength();
  }
  
  @Override
  public final Object clone() {
    // The copy shares the same document, and its end is read again from the current document
    // length.
    final StyledTextIterator copy = new StyledTextIterator(this.document);
    copy.setIndex(this.index);
    return copy;
  }
  
  @Override
  public final int getRunStart() {
    // Walks back while the previous character's attribute set equals the current one. Example: at
    // index 5, with characters 2 to 5 styled alike and character 1 different, the checks at 4, 3
    // and 2 succeed and the check at 1 fails, so 2 is returned. The loop also stops at 0.
    int i = this.index;
    if (i > 0) {
      final AttributeSet key = this.document.getCharacterElement(i).getAttributes();
      while (key.isEqual(this.document.getCharacterElement(i - 1).getAttributes()) && --i > 0) {}
    }
    return i;
  }
  
  @Override
  public final int getRunStart(final Attribute attribute) {
    int i = this.index;
    if (i > 0) {
      // The matcher is chosen from the value at the index, so the run covers neighbours sharing
      // that value, such as all bold or all not bold.
      final AttributeMatcher matcher = matcherFor(this.document.getCharacterElement(i).getAttributes(), attribute);
      while (matcher.matches(this.document.getCharacterElement(i - 1).getAttributes()) && --i > 0) {}
    }
    return i;
  }
  
  @Override
  public final int getRunStart(final Set attributes) {
    int i = this.index;
    if (i > 0) {
      // Attributes without a specific matcher are left out. An empty matcher set matches
      // everything, so the run then reaches index 0.
      final HashSet matchers = matchersAt(i, attributes);
      while (matchesAll(matchers, this.document.getCharacterElement(i - 1).getAttributes()) && --i > 0) {}
    }
    return i;
  }
  
  @Override
  public final int getRunLimit() {
    // When not at the end, this always advances at least one character, then returns the first
    // index whose attributes differ, or end. At end it returns end.
    int i = this.index;
    if (i < this.end) {
      final AttributeSet key = this.document.getCharacterElement(i).getAttributes();
      do {
        ++i;
      } while (i < this.end && key.isEqual(this.document.getCharacterElement(i).getAttributes()));
    }
    return i;
  }
  
  @Override
  public final int getRunLimit(final Attribute attribute) {
    int i = this.index;
    if (i < this.end) {
      final AttributeMatcher matcher = matcherFor(this.document.getCharacterElement(i).getAttributes(), attribute);
      do {
        ++i;
      } while (i < this.end && matcher.matches(this.document.getCharacterElement(i).getAttributes()));
    }
    return i;
  }
  
  @Override
  public final int getRunLimit(final Set attributes) {
    int i = this.index;
    if (i < this.end) {
      final HashSet matchers = matchersAt(i, attributes);
      do {
        ++i;
      } while (i < this.end && matchesAll(matchers, this.document.getCharacterElement(i).getAttributes()));
    }
    return i;
  }
  
  @Override
  public final Map getAttributes() {
    // Builds a new map on each call. UNDERLINE and STRIKETHROUGH hold -1 instead of a
    // TextAttribute constant when the style is off, and SIZE holds the integer font size.
    final AttributeSet set = this.document.getCharacterElement(this.index).getAttributes();
    final HashMap map = new HashMap();
    map.put(TextAttribute.WEIGHT, StyleConstants.isBold(set) ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
    map.put(TextAttribute.POSTURE, StyleConstants.isItalic(set) ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
    map.put(TextAttribute.UNDERLINE, isUnderlined(set) ? TextAttribute.UNDERLINE_ON : -1);
    map.put(TextAttribute.INPUT_METHOD_UNDERLINE, underlineStyleOf(set));
    map.put(TextAttribute.STRIKETHROUGH, StyleConstants.isStrikeThrough(set) ? TextAttribute.STRIKETHROUGH_ON : -1);
    map.put(TextAttribute.FOREGROUND, foregroundOf(set));
    map.put(TextAttribute.SIZE, StyleConstants.getFontSize(set));
    map.put(TextAttribute.FAMILY, StyleConstants.getFontFamily(set));
    return map;
  }
  
  @Override
  public final Object getAttribute(final Attribute attribute) {
    // Returns the matcher's value, such as WEIGHT_BOLD for bold text or the boxed font size for
    // SIZE.
    final AttributeSet set = this.document.getCharacterElement(this.index).getAttributes();
    final AttributeMatcher matcher = matcherFor(set, attribute);
    return matcher.value();
  }
  
  @Override
  public final Set getAllAttributeKeys() {
    // Returns the same shared set on each call, holding the eight keys that getAttributes fills.
    if (StyledTextIterator.attributeKeys == null) {
      (StyledTextIterator.attributeKeys = new HashSet()).add(TextAttribute.WEIGHT);
      StyledTextIterator.attributeKeys.add(TextAttribute.POSTURE);
      StyledTextIterator.attributeKeys.add(TextAttribute.UNDERLINE);
      StyledTextIterator.attributeKeys.add(TextAttribute.INPUT_METHOD_UNDERLINE);
      StyledTextIterator.attributeKeys.add(TextAttribute.STRIKETHROUGH);
      StyledTextIterator.attributeKeys.add(TextAttribute.FOREGROUND);
      StyledTextIterator.attributeKeys.add(TextAttribute.SIZE);
      StyledTextIterator.attributeKeys.add(TextAttribute.FAMILY);
    }
    return StyledTextIterator.attributeKeys;
  }
  
  @Override
  public final char first() {
    this.index = 0;
    return this.current();
  }
  
  @Override
  public final char last() {
    // On an empty document the index stays 0 and current returns DONE; otherwise it points at the
    // last character.
    final int index = this.end;
    this.index = index;
    if (index > 0) {
      --this.index;
    }
    return this.current();
  }
  
  @Override
  public final char current() {
    // DONE is returned for any index outside 0 to end minus 1, including end itself, and when the
    // document rejects the location.
    char result = DONE;
    try {
      if (this.index >= 0 && this.index < this.end) {
        result = this.document.getText(this.index, 1).charAt(0);
      }
    }
    catch (BadLocationException ex) {}
    return result;
  }
  
  @Override
  public final char next() {
    // Stops at end, so repeated calls keep returning DONE without passing it.
    if (this.index < this.end) {
      ++this.index;
    }
    return this.current();
  }
  
  @Override
  public final char previous() {
    // At 0 the index is not moved.
    if (this.index == 0) {
      return DONE;
    }
    --this.index;
    return this.current();
  }
  
  @Override
  public final char setIndex(final int i) {
    // end itself is allowed as a past-the-end position, where current gives DONE.
    if (i < 0 || i > this.end) {
      throw new IllegalArgumentException("Index out of range");
    }
    this.index = i;
    return this.current();
  }
  
  @Override
  public final int getBeginIndex() {
    return 0;
  }
  
  @Override
  public final int getEndIndex() {
    return this.end;
  }
  
  @Override
  public final int getIndex() {
    return this.index;
  }
  
  /**
   * Weight, posture, underline, input underline and strikethrough get a shared on or off matcher
   * chosen by the set's current value. Foreground, size and family get a new matcher holding the
   * current value, except that valid link text gets the shared link-color matcher. Any other
   * attribute falls back to defaultMatcher.
   */
  private static AttributeMatcher matcherFor(final AttributeSet set, final Attribute attribute) {
    if (attribute.equals(TextAttribute.WEIGHT)) {
      if (StyleConstants.isBold(set)) {
        return StyledTextIterator.boldOn;
      }
      return StyledTextIterator.boldOff;
    }
    else if (attribute.equals(TextAttribute.POSTURE)) {
      if (StyleConstants.isItalic(set)) {
        return StyledTextIterator.italicOn;
      }
      return StyledTextIterator.italicOff;
    }
    else if (attribute.equals(TextAttribute.UNDERLINE)) {
      if (isUnderlined(set)) {
        return StyledTextIterator.underlineOn;
      }
      return StyledTextIterator.underlineOff;
    }
    else if (attribute.equals(TextAttribute.INPUT_METHOD_UNDERLINE)) {
      if (underlineStyleOf(set) == StyledTextIterator.UNDERLINE_STYLE) {
        return StyledTextIterator.inputUnderlineOn;
      }
      return StyledTextIterator.inputUnderlineOff;
    }
    else if (attribute.equals(TextAttribute.STRIKETHROUGH)) {
      if (StyleConstants.isStrikeThrough(set)) {
        return StyledTextIterator.strikeOn;
      }
      return StyledTextIterator.strikeOff;
    }
    else if (attribute.equals(TextAttribute.FOREGROUND)) {
      final Object linkValue = set.getAttribute(LinkEditorKit.linkAttribute);
      if (linkValue == null || linkValue == LinkEditorKit.invalidLinkAttribute) {
        return new ColorMatcher(StyleConstants.getForeground(set));
      }
      return StyledTextIterator.customColor;
    }
    else if (attribute.equals(TextAttribute.SIZE)) {
      return new FontSizeMatcher(StyleConstants.getFontSize(set));
    }
    else if (attribute.equals(TextAttribute.FAMILY)) {
      return new FontFamilyMatcher(StyleConstants.getFontFamily(set));
    }
    else {
      return StyledTextIterator.defaultMatcher;
    }
  }
  
  private HashSet matchersAt(final int i, final Set attributes) {
    final HashSet matchers = new HashSet();
    for (final Attribute attr : (Set<Attribute>) attributes) {
      final AttributeSet key = this.document.getCharacterElement(i).getAttributes();
      final AttributeMatcher matcher = matcherFor(key, attr);
      // defaultMatcher is skipped, so unrecognised attributes never limit a run over a set.
      if (matcher != StyledTextIterator.defaultMatcher) {
        matchers.add(matcher);
      }
    }
    return matchers;
  }
  
  /**
   * True for an empty set, since no matcher can fail.
   */
  private static boolean matchesAll(final HashSet set, final AttributeSet a) {
    for (final AttributeMatcher m : (HashSet<AttributeMatcher>) set) {
      if (!m.matches(a)) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Link text whose link attribute is present and not LinkEditorKit.invalidLinkAttribute shows
   * LinkEditorKit.linkColor; all other text uses its own foreground.
   */
  static Color foregroundOf(final AttributeSet set) {
    final Object linkValue = set.getAttribute(LinkEditorKit.linkAttribute);
    if (linkValue == null || linkValue == LinkEditorKit.invalidLinkAttribute) {
      return StyleConstants.getForeground(set);
    }
    return LinkEditorKit.linkColor;
  }
  
  /**
   * Valid link text reports no plain underline; its underline is reported through underlineStyleOf
   * instead.
   */
  static boolean isUnderlined(final AttributeSet set) {
    final Object linkValue = set.getAttribute(LinkEditorKit.linkAttribute);
    if (linkValue == null || linkValue == LinkEditorKit.invalidLinkAttribute) {
      return StyleConstants.isUnderline(set);
    }
    return false;
  }
  
  /**
   * Returns UNDERLINE_STYLE only for valid link text, and -1 otherwise.
   */
  static int underlineStyleOf(final AttributeSet set) {
    final Object linkValue = set.getAttribute(LinkEditorKit.linkAttribute);
    if (linkValue == null || linkValue == LinkEditorKit.invalidLinkAttribute) {
      return -1;
    }
    return StyledTextIterator.UNDERLINE_STYLE;
  }
}
