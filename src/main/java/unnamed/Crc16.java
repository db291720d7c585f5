package unnamed;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 16-bit CRC driven by a 256-entry lookup table, plus a helper that builds name trees.
 */
public class Crc16
{
	/**
	 * The high byte is fed first: 0x1234 is processed as 0x12, then 0x34.
	 */
	final long computeCrcShort(final short data)
	{
		return computeCrc(new byte[] { (byte) (data >> 8), (byte) data });
	}

	final long computeCrc(final byte[] data)
	{
		// Starts with all bits set; after the first byte the register stays within 16 bits, so the
		// effective start value is 0xFFFF. Empty input returns -1, which never equals a value
		// masked with 0xFFFF.
		long crc = -1L;

		for (final byte aData : data)
		{
			// The top byte of the 16-bit register combined with the next data byte selects the
			// table entry.
			final int lookupIndex = (int) ((crc >> shift ^ aData) & 0xFFL);

			crc = table[lookupIndex] ^ (crc << 8 & mask);
		}

		return crc;
	}

	/**
	 * Builds the lookup table for a 16-bit CRC with polynomial 0x1021.
	 * 
	 * @param width Not used; the table is always 16 bits wide.
	 * @param polynomial Not used; the table always uses 0x1021.
	 */
	public Crc16(final int width, final long polynomial)
	{
		table = new long[256];
		mask = 0xFFFF;
		shift = 8;
		long poly = 0x1021L;

		table[0] = 0L;

		// Each pass fills entries 2^k to 2^(k+1)-1 by XORing the earlier entries with the
		// polynomial shifted k times. Because the table is linear, table[3] = table[1] ^ table[2]
		// = 0x1021 ^ 0x2042 = 0x3063.
		for (int tableEntry = 0; tableEntry < 8; tableEntry++)
		{
			for (int element = 0; element < 1 << tableEntry; element++)
			{
				table[element + (1 << tableEntry)] = table[element] ^ poly;
			}

			// A one-bit left shift is reduced by the polynomial when the top bit falls out.
			final boolean topBit = (poly & 0x8000) != 0;

			poly = (poly << 1) & this.mask;

			if (topBit)
			{
				poly = poly ^ 0x1021;
			}
		}
	}

	public Crc16()
	{
	}

	/**
	 * Build a name tree from the given map, writing the intermediate nodes
	 * through the writer.
	 * 
	 * @param keys The names mapped to their objects.
	 * @param writer The file writer.
	 * @return The root dictionary, or null if the map is empty.
	 */
	public static PdfDictionary buildTree(final HashMap keys, final PdfWriter writer)
		throws IOException
	{
		if (keys.isEmpty())
		{
			return null;
		}
		String[] sortedNames = new String[keys.size()];

		// Keys must be Strings and values PdfObjects; other types fail with ClassCastException on
		// the casts.
		sortedNames = (String[]) keys.keySet().toArray(sortedNames);
		Arrays.sort(sortedNames);

		final int leafSize = 64;

		// Up to 64 names fit in one leaf, which is returned directly without being written through
		// the writer.
		if (sortedNames.length <= leafSize)
		{

			final PdfDictionary leaf = new PdfDictionary();
			final PdfArray leafArray = new PdfArray();

			for (int ii = 0; ii < sortedNames.length; ii++)
			{
				leafArray.add(new PdfString(sortedNames[ii], null));
				leafArray.add((PdfObject) keys.get(sortedNames[ii]));
			}
			leaf.put(PdfName.NAMES, leafArray);

			return leaf;
		}

		int span = leafSize;
		// Leaf count, rounded up: 200 names give 4 leaves holding 64, 64, 64 and 8 names.
		PdfIndirectReference[] nodes = new PdfIndirectReference[(sortedNames.length + leafSize - 1) / leafSize];

		for (int ii = 0; ii < nodes.length; ii++)
		{

			// ii << 6 equals ii * 64 and must stay in step with leafSize.
			final int firstChild = ii << 6;
			final int lastChild = Math.min(firstChild + leafSize, sortedNames.length);
			final PdfDictionary kid = new PdfDictionary();
			final PdfArray limits = new PdfArray();

			// Each written leaf records its first and last name as LIMITS; for the 8-name leaf
			// above these are sortedNames[192] and sortedNames[199].
			limits.add(new PdfString(sortedNames[firstChild], null));
			limits.add(new PdfString(sortedNames[lastChild - 1], null));
			kid.put(PdfName.LIMITS, limits);
			final PdfArray names = new PdfArray();

			for (int jj = firstChild; jj < lastChild; jj++)
			{
				names.add(new PdfString(sortedNames[jj], null));
				names.add((PdfObject) keys.get(sortedNames[jj]));
			}
			kid.put(PdfName.NAMES, names);
			nodes[ii] = writer.addToBody((PdfObject) kid).getIndirectReference();
		}

		int level = nodes.length;

		// Intermediate levels are needed only above 64 leaves, that is beyond 4096 names.
		while (level > leafSize)
		{

			span = span << 6;

			final int spans = (sortedNames.length + span - 1) / span;

			for (int ii = 0; ii < spans; ii++)
			{

				final int firstChild = ii << 6;
				final int lastChild = Math.min(firstChild + leafSize, level);
				final PdfDictionary kid = new PdfDictionary();
				final PdfArray limits = new PdfArray();

				limits.add(new PdfString(sortedNames[(ii * span)], null));
				limits.add(new PdfString(sortedNames[(Math.min((ii + 1) * span, sortedNames.length) - 1)], null));
				kid.put(PdfName.LIMITS, limits);
				final PdfArray kids = new PdfArray();

				for (int jj = firstChild; jj < lastChild; jj++)
				{
					kids.add(nodes[jj]);
				}
				kid.put(PdfName.KIDS, kids);
				// Parents are stored back into nodes in place; index ii never runs ahead of the
				// children still to be read, which start at ii * 64.
				nodes[ii] = writer.addToBody((PdfObject) kid).getIndirectReference();
			}
			level = spans;
		}

		/*
		 * Return root of the tree.
		 */

		final PdfArray kids = new PdfArray();

		for (int ii = 0; ii < level;)
		{
			kids.add(nodes[ii++]);
		}
		// The root carries only KIDS, no LIMITS, and is returned rather than written.
		final PdfDictionary root = new PdfDictionary();

		root.put(PdfName.KIDS, kids);

		return root;
	}

	private long[] table;

	private int mask;

	private int shift;

} // ends class Crc16
