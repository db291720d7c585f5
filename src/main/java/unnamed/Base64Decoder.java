/*
 * Decodes Base64 text into bytes. decode pulls up to four data characters per round through
 * nextDataChar, which skips whitespace and stops at padding, an invalid character or the end of
 * input. Each group of two to four characters becomes one to three bytes, built from sextetValue
 * lookups into the inherited alphabet. Decoding halts at the first padding or invalid character,
 * so anything after it is ignored. The bytes written are finally copied into an array trimmed to
 * the exact count.
 */
package unnamed;

public final class Base64Decoder extends Base64Alphabet
{
    // Returns the index of the next Base64 character, or -1 at padding, an invalid character or the end.
    private static int nextDataChar(String in, int startPos)
    {
        for(int p = startPos; p < in.length(); p++)
        {
            char c = in.charAt(p);
            if(c >= 'A' && c <= 'Z')
                return p;
            if(c >= 'a' && c <= 'z')
                return p;
            if(c >= '0' && c <= '9')
                return p;
            if(c == '+' || c == '/')
                return p;
            if(c == '=')
                return -1;
            if(!Character.isWhitespace(c))
                return -1;
        }

        return -1;
    }

    /**
     * Linear search of the alphabet that returns 0 to 63, or -1 for a character outside it;
     * nextDataChar has already filtered those out.
     */
    private static int sextetValue(char c)
    {
        for(int i = 0; i < 64; i++)
            if(alphabet[i] == c)
                return i;

        return -1;
    }

    public final byte[] decode(String in)
    {
        // Upper bound on output size, since each character carries six bits: 8 characters give (48
        // + 7) / 8 = 6 bytes. Whitespace and padding make the real count smaller.
        int len = (6 * in.length() + 7) / 8;
        byte bytes[] = new byte[len];
        boolean done = false;
        int p = 0;
        int b = 0;
        char c0 = '\0';
        char c1 = '\0';
        char c2 = '\0';
        char c3 = '\0';
        // Each pass reads one group. p moves past every data character read but never past the
        // stopping character, so the pass after a short group reads nothing and ends the loop.
        while(!done) 
        {
            int numReadChars = 0;
            int i;
            if((i = nextDataChar(in, p)) >= 0)
            {
                c0 = in.charAt(i);
                numReadChars++;
                p = i + 1;
                if((i = nextDataChar(in, p)) >= 0)
                {
                    c1 = in.charAt(i);
                    numReadChars++;
                    p = i + 1;
                    if((i = nextDataChar(in, p)) >= 0)
                    {
                        c2 = in.charAt(i);
                        numReadChars++;
                        p = i + 1;
                        if((i = nextDataChar(in, p)) >= 0)
                        {
                            c3 = in.charAt(i);
                            numReadChars++;
                            p = i + 1;
                        }
                    }
                }
            }
            // Zero characters means the input is exhausted. A lone leftover character holds only
            // six bits, too few for a byte, so the whole input is rejected with null.
            switch(numReadChars)
            {
            case 0:
                done = true;
                break;

            case 1:
            default:
                return null;

            case 2:
                // The first sextet's six bits plus the top two bits of the second. For "TQ", 19
                // and 16 give (19 << 2) + (16 >> 4) = 76 + 1 = 77.
                bytes[b++] = (byte)((sextetValue(c0) << 2) + (sextetValue(c1) >> 4));
                break;

            case 3:
                bytes[b++] = (byte)((sextetValue(c0) << 2) + (sextetValue(c1) >> 4));
                // The left shift leaves bits above the low eight, and the (byte) cast drops them.
                bytes[b++] = (byte)((sextetValue(c1) << 4) + (sextetValue(c2) >> 2));
                break;

            case 4:
                bytes[b++] = (byte)((sextetValue(c0) << 2) + (sextetValue(c1) >> 4));
                bytes[b++] = (byte)((sextetValue(c1) << 4) + (sextetValue(c2) >> 2));
                bytes[b++] = (byte)((sextetValue(c2) << 6) + sextetValue(c3));
                break;
            }
        }
        // The result is trimmed to the b bytes actually written, because len overestimates.
        byte moreBytes[] = new byte[b];
        System.arraycopy(bytes, 0, moreBytes, 0, b);
        return moreBytes;
    }
}
