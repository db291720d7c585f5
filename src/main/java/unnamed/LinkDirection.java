/*
 * The three directions a link can take, as stored by BaseLinkShape.setLinkDirection.
 */
package unnamed;

public enum LinkDirection
{
	FORWARD_FUZZY_BOOLEAN,
	FORWARD_DOUBLE,
	BACK
}
