/*
 * Callback interface that takes a SearchOptions value; each implementer decides how to handle it.
 */
package unnamed;

public interface EventHandler
{
    public void handle(SearchOptions testOptions);
}
