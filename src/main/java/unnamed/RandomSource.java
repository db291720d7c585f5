package unnamed;

/**
 * The seeded random numbers of the layout stages; a fixed seed gives the same layout every run.
 */
final class RandomSource extends java.util.Random {
  RandomSource(final long seed)
    {
      super(seed);
    }

  /** A uniformly drawn number from min (included) to max (excluded). */
  final double nextInRange(final double min, final double max)
    {
      // nextDouble lies in [0,1), so max is never returned. Example: min 2, max 4 and a draw of
      // 0.5 give 3.
      return min + (max - min) * nextDouble();
    }
}
