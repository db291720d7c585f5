package unnamed;

/**
 * Exposes the given per-node values through ListLookupBase. The reader is stored as passed.
 */
final class ValueMapAdapter extends ListLookupBase
{
	private ValueReader values;

	ValueMapAdapter(ValueReader values)
	{
		this.values = values;
	}

	protected final ValueReader getLookup()
	{
		return values;
	}
}
