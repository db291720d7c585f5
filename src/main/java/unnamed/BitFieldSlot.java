/*
 * A bit slot for one license field, as wide as that field's bit count.
 */
package unnamed;

final class BitFieldSlot extends BitSlot
{
	
	BitFieldSlot(LicenseKey parent, LicenseField field)
	{
		super(field, field.getBitCount());
	}

} // ends class BitFieldSlot
