/*
 * Holds the fields decoded from a license key and whether the key's owner CRC matches a given user
 * name. The package constructor reads each field from a bit field set and adds the base year to
 * the expiry year. It then normalizes the user name in one of two ways and compares its CRC
 * through LicenseKey.verifyCrc, and isValid reports the result. The private constructor starts
 * with both flags false.
 */
package unnamed;

import com.lorrerel.AsciiFolder;
import com.lorrerel.TextUtil;

public class LicenseInfo
{
	public final boolean isValid()
	{
		return valid;
	}

	public final byte getProductId()
	{
		return productId;
	}

	public final byte getVersion()
	{
		return version;
	}

	public final byte getExpiryDay()
	{
		return expiryDay;
	}

	public final byte getExpiryMonth()
	{
		return expiryMonth;
	}

	public final short getExpiryYear()
	{
		return expiryYear;
	}

	final void markVerified(final boolean isValid)
	{
		verified = true;
	}

	/**
	 * Whitespace is dropped and letters are lowercased and folded through AsciiFolder. Every other
	 * character, digits included, becomes '?'.
	 */
	private static String normalizeText(final String text)
	{
		final StringBuilder builder = new StringBuilder(text.length());

		for (final char ch : TextUtil.chars(text))
		{
			if (Character.isWhitespace(ch))
			{
				continue;
			}
			if (Character.isLetter(ch))
			{
				builder.append(AsciiFolder.fold(Character.toLowerCase(ch)));
			}
			else
			{
				builder.append('?');
			}
		}

		return builder.toString();
	}

	/**
	 * Private constructor for the LicenseInfo object.
	 */
	private LicenseInfo()
	{
		valid = false;
		verified = false;
	}

	/**
	 * Parses the fields of the key and checks the owner CRC against the user
	 * name.
	 */
	LicenseInfo(final BitFieldSet bitBrickSet, final String userName,
		final boolean userNameToLower)
	{
		this();

		productId = bitBrickSet.getByte(LicenseField.kProductIDBits);
		version = bitBrickSet.getByte(LicenseField.kVersionBits);
		ownerCrc = bitBrickSet.getShort(LicenseField.kOwnerCRCBits);

		bitBrickSet.getInt(LicenseField.kSerialNumberBits);

		expiryDay = bitBrickSet.getByte(LicenseField.kExpiryDayBits);
		expiryMonth = bitBrickSet.getByte(LicenseField.kExpiryMonthBits);
		// The stored value is a 7-bit offset, so stored values 0 to 127 map onto 128 consecutive
		// years from kStartYear.
		expiryYear =
			(short) (bitBrickSet.getShort(LicenseField.kExpiryYearBits) + kStartYear);

		bitBrickSet.getByte(LicenseField.kSourceIDBits);
		bitBrickSet.getShort(LicenseField.kAppDefinedBits);

		/*
		 * With userNameToLower, spaces are dropped, printable ASCII is
		 * lowercased and everything else becomes '?'. Otherwise the name is
		 * normalized with normalizeText.
		 */

		final String unmodifiedUserName;

		if (userNameToLower)
		{
			final StringBuilder builder = new StringBuilder(userName.length());

			for (final char ch : TextUtil.chars(userName))
			{
				if (ch == ' ')
				{
					continue;
				}
				// Spaces were already skipped, so in effect this keeps '!' through '~'.
				if (ch >= ' ' && ch <= '~')
				{
					builder.append(Character.toLowerCase(ch));
				}
				else
				{
					builder.append('?');
				}
			}
			unmodifiedUserName = builder.toString();
		}
		else
		{
			unmodifiedUserName = normalizeText(userName);
		}
		// The key counts as valid only when the CRC of the normalized name equals the stored
		// 16-bit owner CRC.
		final boolean crcValid = LicenseKey.verifyCrc(unmodifiedUserName, ownerCrc);

		valid = crcValid;
	}

	private boolean valid;

	private boolean verified;

	private short ownerCrc;

	private byte productId;

	private byte version;

	private byte expiryDay;

	private byte expiryMonth;

	private short expiryYear;

	private static final short kStartYear = 1999;
}
