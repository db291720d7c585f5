package unnamed;

/**
 * A layout feature adds its settings to a layout builder.
 */
public interface LayoutFeature
{
	/**
	 * Configures the given builder.
	 */
	public void configure(LayoutBuilder builder);
}
