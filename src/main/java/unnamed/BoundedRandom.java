/*
 * Extends Random with an unbiased bounded nextInt and two helpers that offset it or nextDouble
 * into a range.
 */
package unnamed;

import java.util.Random;

public final class BoundedRandom extends Random {

    public BoundedRandom() {
    }

    public BoundedRandom(long l) {
        super(l);
    }

    public final int nextInt(int i) {
        if (i <= 0) {
            throw new IllegalArgumentException("n must be positive");
        }
        // reject values from the incomplete last range so the result stays uniform
        while (true) {
            int b = next(31);
            int j = b % i;
            // b - j is where b's block of i values starts; if that block would run past
            // Integer.MAX_VALUE the sum overflows negative and b is redrawn.
            if (b - j + (i - 1) >= 0) {
                return j;
            }
        }
    }

    public final double nextDoubleInRange(double a, double b) {
        return nextDouble() * (b - a) + a;
    }

    public final int nextIntInRange(int a, int b) {
        return nextInt(b - a) + a;
    }
}
