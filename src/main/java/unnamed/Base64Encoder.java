/*
 * Encodes bytes as Base64, turning each three input bytes into four characters. A short final
 * group is padded with '='. Output is written as indented lines, and the text always ends with a
 * newline.
 */
package unnamed;

public final class Base64Encoder extends Base64Alphabet
{
    // Each output line is indented by five spaces and holds 52 encoded characters.
    public static String encode(byte data[], int lineLength)
    {
        int len = data.length;
        // Empty input gives null, not an empty string.
        if(len == 0)
            return null;
        StringBuffer out = new StringBuffer((len + 2) / 3 << 2);
        int count = 0;
        for(int p = 0; p < len; p += 3)
        {
            byte b1 = 0;
            byte b2 = 0;
            // count is the number of characters emitted so far, so an indent opens each new
            // 52-character line.
            if(count % 52 == 0)
                for(int i = 0; i < 5; i++)
                    out.append(' ');

            byte b0 = data[p];
            if(p + 1 < len)
                b1 = data[p + 1];
            if(p + 2 < len)
                b2 = data[p + 2];
            // The 24 bits of b0, b1 and b2 are split into four 6-bit alphabet indexes. The masks
            // remove the sign extension of negative bytes.
            int c0 = (b0 & 0xfc) >> 2;
            int c1 = (b0 & 3) << 4 | (b1 & 0xf0) >> 4;
            int c2 = (b1 & 0xf) << 2 | (b2 & 0xc0) >> 6;
            int c3 = b2 & 0x3f;
            out.append(alphabet[c0]);
            out.append(alphabet[c1]);
            out.append(p + 1 < len ? alphabet[c2] : '=');
            out.append(p + 2 < len ? alphabet[c3] : '=');
            count += 4;
            if(count % 52 == 0)
                out.append('\n');
        }

        if(out.charAt(out.length() - 1) != '\n')
            out.append('\n');
        return out.toString();
    }
}
