/*
 * Checks how SearchOptions turns a search text into a pattern: by default the text is literal and
 * case is ignored, and the whole-word, case-sensitive and regular-expression options change that.
 * A copy made with the copy constructor is changed without affecting its source.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SearchOptionsTest {

	@Test
	public void searchTextIsLiteralAndIgnoresCaseByDefault() {
		SearchOptions options = new SearchOptions();
		Object pattern = options.compilePattern("a.b");
		// The dot is literal, so a.b matches A.B with case ignored but not axb.
		assertTrue(SearchOptions.matches(pattern, "see A.B here"));
		assertFalse(SearchOptions.matches(pattern, "axb"));
	}

	@Test
	public void caseWholeWordAndRegularExpressionOptionsNarrowOrWidenTheMatch() {
		SearchOptions options = new SearchOptions();
		options.put(SearchOption.WHOLE_WORDS_ONLY.getKey(), Boolean.TRUE);
		Object whole = options.compilePattern("cause");
		// With whole words only, cause inside because does not match, while the standalone word
		// does.
		assertFalse(SearchOptions.matches(whole, "because"));
		assertTrue(SearchOptions.matches(whole, "root cause found"));

		options.put(SearchOption.CASE_SENSITIVE.getKey(), Boolean.TRUE);
		// With case sensitivity added, Cause no longer matches the lowercase cause.
		assertFalse(SearchOptions.matches(options.compilePattern("Cause"), "root cause found"));

		SearchOptions regex = new SearchOptions(options);
		regex.remove(SearchOption.WHOLE_WORDS_ONLY.getKey());
		regex.put(SearchOption.REGULAR_EXPRESSION.getKey(), Boolean.TRUE);
		// As a regular expression, ca.se matches the cause inside because now that the whole-word
		// option is removed.
		assertTrue(SearchOptions.matches(regex.compilePattern("ca.se"), "because"));
		// The copy is independent: the original still matches whole words only.
		assertFalse(SearchOptions.matches(options.compilePattern("cause"), "because"));
	}
}
