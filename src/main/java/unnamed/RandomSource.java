package unnamed;

/**
 * The seeded random numbers of the layout stages; a fixed seed gives the same layout every run.
 */
final class RandomSource extends java.util.Random {
  RandomSource(final long seed)
    {
      super(seed);
    }
}
