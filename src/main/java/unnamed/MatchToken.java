package unnamed;

/**
 * One piece of a search pattern, which a Matcher2 compares with the text at a position.
 */
public final class MatchToken
{
}
