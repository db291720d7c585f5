/*
 * Decodes a license key string into a LicenseInfo, or returns null on failure. The constructor
 * lays out the ten fields in one bit field set, with the data fields first and the CRC last. parse
 * reads the text into that set and runs two salted bit shuffles. It accepts the key only if a
 * CRC-16 over the data bits equals the stored CRC. The name check then happens in LicenseInfo, and
 * the shared static Crc16 table serves parsing, shuffling and verifyCrc.
 */
package unnamed;

import java.util.BitSet;

import org.jetbrains.annotations.Nullable;

import com.lorrerel.TextUtil;

@SuppressWarnings("ForLoopReplaceableByForEach")
public class LicenseKey
{
	
	private BitFieldSet bitSet;
	private int groupSize = 4;
	private int groupCount = (codeBits + groupSize - 1) / groupSize;
	private int lastIndex = codeBits + groupCount - 1;
	private short checkValue = 0;

	private static Crc16 crcTable = new Crc16(16, 0x1021);
	private static int paddedBits = LicenseField.kProductIDBits.getBitCount()
			                 + LicenseField.kVersionBits.getBitCount()
			                 + LicenseField.kOwnerCRCBits.getBitCount()
			                 + LicenseField.kSerialNumberBits.getBitCount()
			                 + LicenseField.kExpiryDayBits.getBitCount()
			                 + LicenseField.kExpiryMonthBits.getBitCount()
			                 + LicenseField.kExpiryYearBits.getBitCount()
			                 + LicenseField.kSourceIDBits.getBitCount()
			                 + LicenseField.kAppDefinedBits.getBitCount();
	private static int totalBits = paddedBits + LicenseField.kCRCBits.getBitCount();
	private static int codeBits = (totalBits + CodeFormatter.bitWidth - 1) / CodeFormatter.bitWidth;

	public LicenseKey()
	{
		bitSet = new BitFieldSet();

		bitSet.addRange(new BitFieldSlot(this, LicenseField.kProductIDBits));
		bitSet.addRange(new BitFieldSlot(this, LicenseField.kVersionBits));
		bitSet.addRange(new BitFieldSlot(this, LicenseField.kOwnerCRCBits));
		bitSet.addRange(new BitFieldSlot(this, LicenseField.kSerialNumberBits));
		bitSet.addRange(new BitFieldSlot(this, LicenseField.kExpiryDayBits));
		bitSet.addRange(new BitFieldSlot(this, LicenseField.kExpiryMonthBits));
		bitSet.addRange(new BitFieldSlot(this, LicenseField.kExpiryYearBits));
		bitSet.addRange(new BitFieldSlot(this, LicenseField.kSourceIDBits));
		bitSet.addRange(new BitFieldSlot(this, LicenseField.kAppDefinedBits));

		// The data fields add up to 84 bits, and the 16-bit CRC slot added next brings the total
		// to 100.
		assert bitSet.size() == paddedBits;

		bitSet.addRange(new BitFieldSlot(this, LicenseField.kCRCBits));

		assert bitSet.size() == totalBits;
	}

	@Nullable
	public final LicenseInfo parse(final String userName, final String source)
	{
		/*
		 * Read the key text into the bit set.
		 */

		if (!CodeFormatter.parseInto(source, bitSet, lastIndex, groupSize))
		{
			// Text that CodeFormatter cannot read into the bit set gives null, the same result as
			// a CRC mismatch.
			return null;
		}

		/*
		 * Shuffle the bits to get the data back to its original order.
		 */

		shuffleBits((short) 0, totalBits);

		/*
		 * Recover the CRC field and use it to unshuffle the data bits.
		 */

		final short storedCRC = (short) bitSet.getInt(LicenseField.kCRCBits);

		// The stored CRC salts this pass, which touches only positions below 84, so the CRC field
		// keeps its place.
		shuffleBits(storedCRC, paddedBits);

		// The mask matches computeCrc's 0..0xFFFF range: a stored 0x8000 read as a short is
		// negative but compares as 32768.
		final long fullCRC = (long)storedCRC & 0xFFFF;
		final BitSet bitsetPart = bitSet.prefix(0, paddedBits);
		final byte[] dataBytes = BitFieldSet.toBytes(bitsetPart, totalBits);
		final long calculatedCRC = crcTable.computeCrc(dataBytes);

		if (fullCRC != calculatedCRC)
		{
			return null;
		}

		// Passing false makes LicenseInfo normalize the user name with normalizeText.
		final LicenseInfo info = new LicenseInfo(bitSet, userName, false);

		info.markVerified(true);

		return info;
	}

	public static boolean verifyCrc(final String source, final short crc)
	{
		final long calculatedCRC = crcTable.computeCrc(TextUtil.toBytes(source));
		final long expectedCRC = (long)crc & 0xFFFF;

		if (calculatedCRC == expectedCRC)
		{
			return true;
		}

		return false;
	}

	private void shuffleBits(final short salt, final int limit)
	{
		// The loop walks from limit-1 down to 1, and rotation = rc % (i+1) stays within 0..i. For
		// example, at i=3 an rc of 10 gives rotation 2, and because 10 is even the two bits are
		// swapped without inversion.
		for (int bitInDex = limit - 1; bitInDex != 0; bitInDex--)
		{
			long rc = crcTable.computeCrcShort((short) (salt + bitInDex));
			int rotation = (int)(rc % (bitInDex + 1));
			boolean bit1 = bitSet.get(bitInDex);
			boolean bit2 = bitSet.get(rotation);

			/*
			 * The bits at the two positions are swapped; an odd CRC value
			 * also inverts both.
			 */

			if (rc % 2 > 0)
			{
				bit1 = !bit1;
				bit2 = !bit2;
			}

			bitSet.setBit(bitInDex, bit2);
			bitSet.setBit(rotation, bit1);
		}
	}
}
