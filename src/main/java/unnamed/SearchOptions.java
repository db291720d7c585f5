package unnamed;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * The options of a text search, by key: an option is on when its key maps to a non-null value
 * (Boolean.TRUE or the option itself). SearchOption holds the keys of the text options and
 * DiagramSearchOption those of the diagram scopes.
 */
public class SearchOptions extends HashMap<String, Object> {
	public SearchOptions() {
	}

	/**
	 * Copies the option keys and values; the copy can be changed without touching options.
	 */
	public SearchOptions(SearchOptions options) {
		super(options);
	}

	private boolean isOn(SearchOption option) {
		return get(option.getKey()) != null;
	}

	/**
	 * Compiles the search text under these options: taken literally unless REGULAR_EXPRESSION is
	 * on, matched only as a whole word with WHOLE_WORDS_ONLY, ignoring case unless CASE_SENSITIVE.
	 * A bad regular expression throws PatternSyntaxException.
	 */
	public final Object compilePattern(String text) {
		String regex = isOn(SearchOption.REGULAR_EXPRESSION) ? text : Pattern.quote(text);
		if (isOn(SearchOption.WHOLE_WORDS_ONLY))
			regex = "\\b" + regex + "\\b";
		// UNICODE_CASE makes case folding work on non-ASCII letters as well.
		int flags = isOn(SearchOption.CASE_SENSITIVE) ? 0 : (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		return Pattern.compile(regex, flags);
	}

	/**
	 * True when the pattern from compilePattern occurs anywhere in the text.
	 */
	public static boolean matches(Object pattern, String text) {
		// find, not matches, so the pattern only has to occur somewhere in the text.
		return ((Pattern) pattern).matcher(text).find();
	}
}
