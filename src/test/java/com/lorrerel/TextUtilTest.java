/*
 * Tests the static string helpers of TextUtil against fixed strings: joining parts with a
 * separator, splitting an id list back into ints, spreadsheet-style names, word wrapping, length
 * limits, blank checks and redaction. Random redaction can only be checked by character class and
 * position, and keyed redaction writes each replacement back through a Keyed cursor.
 */
package com.lorrerel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TextUtilTest {

	@Test
	public void joinLeavesOutNullPartsUnlessAsked() {
		// With false the null part is skipped, and the parentheses show that no separator is left
		// at the start.
		assertEquals("(= 5)", "(" + TextUtil.join(" ", false, null, "=", "5") + ")");
		// With true the null part joins as empty, so the result starts with the separator.
		assertEquals(" = 5", TextUtil.join(" ", true, null, "=", "5"));
		assertEquals("3 7 9", TextUtil.join(" ", Arrays.asList(3, 7, 9)));
	}

	@Test
	public void idListsSplitBackIntoInts() {
		assertArrayEquals(new int[] { 3, 7, 9 }, TextUtil.splitInts(TextUtil.join(" ", Arrays.asList(3, 7, 9))));
		// A string of spaces yields an empty array rather than a zero or an error.
		assertArrayEquals(new int[0], TextUtil.splitInts("  "));
	}

	@Test
	public void generatedNamesCountLikeSpreadsheetColumns() {
		assertEquals("A", TextUtil.generateName(0));
		assertEquals("Z", TextUtil.generateName(25));
		// After Z come two letters: 26 gives AA, and 52 is two full rounds, which gives BA.
		assertEquals("AA", TextUtil.generateName(26));
		assertEquals("BA", TextUtil.generateName(52));
	}

	@Test
	public void wrapBreaksBetweenWordsAtTheWidth() {
		// "one two three" would be 13 characters, over the width of 10, so the line breaks before
		// "three".
		assertEquals("one two\nthree four\nfive", TextUtil.wrap("one two three four five", 10));
		assertEquals("keep\nbreaks", TextUtil.wrap("keep\nbreaks", 60));
	}

	@Test
	public void limitLengthCutsWithAnEllipsis() {
		assertEquals("abc", TextUtil.limitLength("abc", 3));
		// The ellipsis takes one of the three places, leaving room for two letters.
		assertEquals("ab\u2026", TextUtil.limitLength("abcd", 3));
	}

	@Test
	public void blankMeansEmptyOrWhitespace() {
		assertTrue(TextUtil.isBlank(null));
		assertTrue(TextUtil.isBlank(" \t"));
		assertFalse(TextUtil.isBlank(" x "));
	}

	@Test
	public void redactKeepsTheShapeButNotTheText() {
		// Upper case becomes X, lower case x and digits 0, while spaces and punctuation stay as
		// they are.
		assertEquals("Xxxxx xx 00, Xxx!", TextUtil.redact("Sales up 12, Bob!", false));
		final String random = TextUtil.redact("Ab 9", true);
		assertEquals(4, random.length());
		assertTrue(Character.isUpperCase(random.charAt(0)) && Character.isLowerCase(random.charAt(1)));
		assertEquals(' ', random.charAt(2));
		assertTrue(Character.isDigit(random.charAt(3)));
	}

	@Test
	public void redactOfAKeyedSourceReplacesEachCharacterInPlace() {
		final StringBuilder text = new StringBuilder("Hi 5");
		// getKey reads a character and moves pos on, and setKey writes at pos - 1, so each setKey
		// replaces the character that its getKey just returned.
		final Keyed source = new Keyed() {
			int pos;

			public Character getKey() {
				return text.charAt(pos++);
			}

			public void setKey(final Character key) {
				text.setCharAt(pos - 1, key);
			}

			public boolean isValid() {
				return pos < text.length();
			}

			public String getLabel() {
				return text.toString();
			}
		};
		assertEquals("Xx 0", TextUtil.redact(source, false));
	}
}
