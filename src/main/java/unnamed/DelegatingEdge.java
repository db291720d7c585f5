package unnamed;

import java.util.Collection;

/**
 * Forwards every call to the delegate and reports its own kind as 4.
 */
final class DelegatingEdge implements ConnectorNode {
	private ConnectorNode delegate;

	DelegatingEdge(final ConnectorNode delegate) {
		super();
		this.delegate = delegate;
	}

	public final LayoutNode getLayoutNode() {
		return this.delegate.getLayoutNode();
	}

	public final Arc getEdge() {
		return this.delegate.getEdge();
	}

	public final PortPlacement getSourceLocation() {
		return this.delegate.getSourceLocation();
	}

	public final Collection getSourceCandidates() {
		return this.delegate.getSourceCandidates();
	}

	public final Object getSourceValue() {
		return this.delegate.getSourceValue();
	}

	public final PortPlacement getTargetLocation() {
		return this.delegate.getTargetLocation();
	}

	public final Collection getTargetCandidates() {
		return this.delegate.getTargetCandidates();
	}

	public final Object getTargetValue() {
		return this.delegate.getTargetValue();
	}

	public final byte getKind() {
		return 4;
	}

	public final boolean isFlipped() {
		return this.delegate.isFlipped();
	}

	public final boolean isMarked() {
		return this.delegate.isMarked();
	}

	/**
	 * setPort swaps in the delegate's new view and returns this, so holders of this wrapper see
	 * the change; the result must be a ConnectorNode or the cast fails.
	 */
	public final EdgeView setPort(final boolean b,
			final PortPlacement placement) {
		this.delegate = (ConnectorNode) this.delegate.setPort(b, placement);
		return this;
	}

	public final void setFlipped(final boolean flipped) {
		this.delegate.setFlipped(flipped);
	}

	public final void setFlag(final boolean flag) {
		this.delegate.setFlag(flag);
	}

	public final boolean isLocked() {
		return this.delegate.isLocked();
	}
}
