/*
 * Chooses a font size from a text's length, given as a String or AttributedString.
 */
package unnamed;

import java.text.AttributedString;

public interface SizeCalculator {
	public float measure(String text);
	public float measure(AttributedString as);
}
