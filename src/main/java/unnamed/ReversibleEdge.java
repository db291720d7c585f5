/*
 * Connector that keeps a source value and a target value and swaps them when its flipped state
 * changes. Flipping on swaps the two values and wraps each in a Pair tagged with a fixed group
 * prefix string. Flipping off takes the second part of each Pair and swaps them back, so flipping
 * on and then off restores the original values. setPort leaves this object unchanged and returns a
 * new SplitEdge that carries both values and the given placement.
 */
package unnamed;

final class ReversibleEdge extends BasicConnector {
	private Object firstValue;
	private Object secondValue;

	ReversibleEdge(final Arc edge, final EdgeSpacing layoutNode,
			final Object firstValue, final Object secondValue) {
		super(layoutNode);
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	public final Object getSourceValue() {
		return this.firstValue;
	}

	public final Object getTargetValue() {
		return this.secondValue;
	}

	public final void setFlipped(final boolean flipped) {
		// Only a real change of state swaps values, so setting the current state again does
		// nothing.
		if (this.flipped != flipped) {
			if (this.flipped) {
				final Object oldFirst = this.firstValue;
				// Undoes the wrapping done when flipping on. Before flipping: source A, target B.
				// While flipped: source Pair(prefix, B), target Pair(prefix, A). After flipping
				// off: source A, target B again.
				this.firstValue = ((this.secondValue != null)
						? ((Pair) this.secondValue).second : null);
				this.secondValue = ((oldFirst != null) ? ((Pair) oldFirst).second
						: null);
			} else {
				final Object oldFirst = this.firstValue;
				this.firstValue = ((this.secondValue != null) ? Pair.of(
						"HierarchicLayouter.REVERSED_EDGE_GROUP_PREFIX",
						this.secondValue) : null);
				this.secondValue = ((oldFirst != null) ? Pair.of(
						"HierarchicLayouter.REVERSED_EDGE_GROUP_PREFIX",
						oldFirst) : null);
			}
		}
		super.setFlipped(flipped);
	}

	public final EdgeView setPort(final boolean sourceNode,
			final PortPlacement location) {
		SplitEdge split;
		// When flipped, the values and the placement slot are both swapped, so a source placement
		// goes into the other slot, and the new edge is marked flipped too.
		if (this.isFlipped()) {
			split = new SplitEdge(this.getEdge(), this.getGroup(),
					this.secondValue, this.firstValue,
					(sourceNode ? null : location), null,
					(sourceNode ? location : null), null);
			split.setFlipped(true);
		} else {
			split = new SplitEdge(this.getEdge(), this.getGroup(), this.firstValue,
					this.secondValue, (sourceNode ? location : null), null,
					(sourceNode ? null : location), null);
		}
		return split;
	}
}
