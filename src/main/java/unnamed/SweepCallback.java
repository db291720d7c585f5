/*
 * Receives two segment objects; DocumentExporter.sweep hands it to its Histogram.
 */
package unnamed;

public interface SweepCallback {
  void accept(Object segment1, Object segment2);
}
