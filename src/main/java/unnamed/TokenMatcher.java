/*
 * Tests whether the tokens match the characters at position i.
 */
package unnamed;

public interface TokenMatcher {
	public boolean matches(int i, char chars[], MatchToken tokens[]);
}
