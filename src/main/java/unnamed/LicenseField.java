package unnamed;

/**
 * Bit widths in the order LicenseKey adds them: the data fields total 84 bits, 100 with kCRCBits.
 */
enum LicenseField
{
	/**
	 * Product ID.
	 */
	kProductIDBits(7),

	/**
	 * Version.
	 */
	kVersionBits(5),

	/**
	 * Checksum of the owner's name.
	 */
	kOwnerCRCBits(16),

	/**
	 * Serial number.
	 */
	kSerialNumberBits(20),

	/**
	 * Day component of the key's expiry date.
	 */
	kExpiryDayBits(5),

	/**
	 * Month component of the key's expiry date.
	 */
	kExpiryMonthBits(4),

	/**
	 * Year component of the key's expiry date, stored as an offset from 1999.
	 */
	kExpiryYearBits(7),

	/**
	 * Source ID.
	 */
	kSourceIDBits(4),

	/**
	 * Free field usable to store an arbitrary 16-bit value.
	 */
	kAppDefinedBits(16),

	/**
	 * A checksum over the other fields.
	 */
	kCRCBits(16);

	public final int getBitCount()
	{
		return bitCount;
	}

	/**
	 * Constructor for LicenseField.
	 */
	private LicenseField(final int countOfBits)
	{
		this.bitCount = countOfBits;
	}

	private int bitCount;
}
