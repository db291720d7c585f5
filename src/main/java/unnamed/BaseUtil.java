/*
 * Abstract base with only an empty protected constructor and no members.
 */
package unnamed;

public abstract class BaseUtil
{
	protected BaseUtil()
	{
	}
}
