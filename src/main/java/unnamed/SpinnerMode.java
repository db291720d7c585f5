package unnamed;

import com.lorrerel.NamedItem;
import com.lorrerel.shape.ShapeRes;

// =========================================================================
public enum SpinnerMode implements NamedItem
{
	/**
	 * Each constant's label is looked up from resources when the enum class loads, so a missing
	 * key fails at first use of SpinnerMode.
	 */
	NONE("Spinner.None"), //$NON-NLS-1$
	SYMBOL("Spinner.Symbol"), //$NON-NLS-1$
	NUMERIC("Spinner.Numeric"); //$NON-NLS-1$

	private final String label;
	private final String key;

	// -------------------------------------------------------------------
	SpinnerMode(String key)
	{
		this.label = ShapeRes.INSTANCE.getString(key);
		this.key = key;
	}

	// -------------------------------------------------------------------
	@Override
	public final String toString()
	{
		// Returns the localized label, not the constant name, so do not use toString for
		// persistence; use getName.
		return label;
	}

	// -------------------------------------------------------------------
	@Override
	public final String getName()
	{
		return key;
	}
}
