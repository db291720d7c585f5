package unnamed;

/**
 * One piece of a search pattern, which a TokenMatcher compares with the text at a position.
 */
public final class MatchToken
{
}
