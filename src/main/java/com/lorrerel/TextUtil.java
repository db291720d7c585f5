package com.lorrerel;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * String helpers: joining, splitting, wrapping, redacting.
 */
public final class TextUtil
{
	/**
	 * Shared by all calls of redact with randomize set, and unseeded.
	 */
	private static final Random random = new Random();

	private TextUtil()
	{
	}

	/**
	 * The characters of text, one at a time.
	 */
	public static Iterable<Character> chars(final String text)
	{
		return new StringIterable(text);
	}

	/**
	 * The items' strings with separator between them.
	 */
	public static String join(final String separator, final List items)
	{
		final StringBuilder sb = new StringBuilder();
		for (final Iterator i = items.iterator(); i.hasNext(); ) {
			// StringBuilder.append turns a null item into "null".
			sb.append(i.next());
			if (i.hasNext()) sb.append(separator);
		}
		return sb.toString();
	}

	/**
	 * The parts with separator between them; unless includeNulls is set, null parts are left out
	 * (and take no separator), else they count as empty.
	 */
	public static String join(final String separator, final boolean includeNulls, final String... parts)
	{
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (final String part : parts) {
			// For example, join(",", false, "a", null, "b") gives "a,b", and with includeNulls set
			// it gives "a,,b".
			if (part == null && !includeNulls) continue;
			if (!first) sb.append(separator);
			if (part != null) sb.append(part);
			first = false;
		}
		return sb.toString();
	}

	/**
	 * The whitespace-separated integers of text, e.g. "3 7 9".
	 */
	public static int[] splitInts(final String text)
	{
		// Blank text gives an empty array; a token that is not an integer throws
		// NumberFormatException.
		final StringTokenizer tokens = new StringTokenizer(text);
		final int[] result = new int[tokens.countTokens()];
		for (int i = 0; i < result.length; i++) {
			result[i] = Integer.parseInt(tokens.nextToken());
		}
		return result;
	}

	/**
	 * True for null, the empty string and whitespace only.
	 */
	public static boolean isBlank(final String text)
	{
		return text == null || text.trim().isEmpty();
	}

	/**
	 * text cut to at most maxLength characters, the last of them an ellipsis when cut.
	 */
	public static String limitLength(final String text, final int maxLength)
	{
		if (text == null || text.length() <= maxLength) return text;
		// One character is kept free for the ellipsis, so limitLength("abcdef", 4) gives "abc…",
		// four characters.
		return text.substring(0, Math.max(0, maxLength - 1)) + "\u2026";
	}

	/**
	 * text with line breaks put between words so that no line is longer than width characters
	 * (a longer word stands on a line of its own). Existing line breaks stay.
	 */
	public static String wrap(final String text, final int width)
	{
		final StringBuilder sb = new StringBuilder(text.length() + 16);
		// The limit -1 keeps trailing empty lines, so a final line break survives.
		final String[] lines = text.split("\n", -1);
		for (int l = 0; l < lines.length; l++) {
			if (l > 0) sb.append('\n');
			int lineLength = 0;
			for (final String word : lines[l].split(" ")) {
				// Example: wrap("aa bb cc", 5) gives "aa bb\ncc", because "aa bb" is exactly 5
				// characters long.
				if (lineLength > 0 && lineLength + 1 + word.length() > width) {
					sb.append('\n');
					lineLength = 0;
				}
				else if (lineLength > 0) {
					sb.append(' ');
					lineLength++;
				}
				sb.append(word);
				lineLength += word.length();
			}
		}
		return sb.toString();
	}

	/**
	 * text as HTML label text that wraps at the given width in pixels.
	 */
	public static String wrapText(final String text, final int width)
	{
		final StringBuilder sb = new StringBuilder("<html><body style='width: ").append(width).append("px'>");
		for (final char c : chars(text)) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			// HTML ignores plain line breaks, so each one becomes an explicit break.
			case '\n': sb.append("<br>"); break;
			default: sb.append(c);
			}
		}
		return sb.append("</body></html>").toString();
	}

	/**
	 * The n-th generated name: A ... Z, AA ... AZ, BA ... (as spreadsheet columns).
	 */
	public static String generateName(int n)
	{
		final StringBuilder sb = new StringBuilder();
		// Bijective base 26: 0 gives A, 25 gives Z, 26 gives AA and 27 gives AB. A negative n
		// gives an empty string.
		n++;
		while (n > 0) {
			n--;
			sb.insert(0, (char) ('A' + n % 26));
			n /= 26;
		}
		return sb.toString();
	}

	/**
	 * The UTF-8 bytes of text.
	 */
	public static byte[] toBytes(final String text)
	{
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * text with every letter and digit replaced, so that its shape (word lengths, case,
	 * punctuation, spaces) stays but not its content. Letters become 'x' or 'X' and digits '0',
	 * or, when randomize is set, random letters of the same case and random digits.
	 */
	public static String redact(final String text, final boolean randomize)
	{
		final StringBuilder sb = new StringBuilder(text.length());
		for (final char c : chars(text)) {
			sb.append(redact(c, randomize));
		}
		return sb.toString();
	}

	/**
	 * Redacts a source character by character (see redact(String, boolean)) and returns its
	 * label afterwards.
	 */
	public static String redact(final Keyed source, final boolean randomize)
	{
		while (source.isValid()) {
			final char c = source.getKey();
			final char r = redact(c, randomize);
			if (r != c) source.setKey(r);
		}
		return source.getLabel();
	}

	private static char redact(final char c, final boolean randomize)
	{
		// Upper case is tested first so that capitals stay capitals. Any other letter becomes
		// lower case.
		if (Character.isUpperCase(c)) return randomize ? (char) ('A' + random.nextInt(26)) : 'X';
		if (Character.isLetter(c)) return randomize ? (char) ('a' + random.nextInt(26)) : 'x';
		// Character.isDigit also matches digits outside ASCII, which become ASCII digits too.
		if (Character.isDigit(c)) return randomize ? (char) ('0' + random.nextInt(10)) : '0';
		return c;
	}
}
