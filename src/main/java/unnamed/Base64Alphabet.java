/*
 * Holds the shared 64-character Base64 alphabet, indexed by sextet value.
 */
package unnamed;

public class Base64Alphabet
{
    static final char alphabet[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public Base64Alphabet()
    {
    }

}
