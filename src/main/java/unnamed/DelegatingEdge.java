/*
 * Wraps another ConnectorNode and forwards every query and setter to it, except that it always
 * reports kind 4 instead of the wrapped node's kind. The only state is the wrapped node. setPort
 * is the one call that replaces it, so the wrapper keeps its identity while what it wraps changes.
 */
package unnamed;

import java.util.Collection;

final class DelegatingEdge implements ConnectorNode {
	private ConnectorNode delegate;

	DelegatingEdge(final ConnectorNode delegate) {
		super();
		this.delegate = delegate;
	}

	public final EdgeSpacing getGroup() {
		return this.delegate.getGroup();
	}

	public final Arc getEdge() {
		return this.delegate.getEdge();
	}

	public final PortPlacement getSourcePort() {
		return this.delegate.getSourcePort();
	}

	public final Collection getSourcePorts() {
		return this.delegate.getSourcePorts();
	}

	public final Object getSourceValue() {
		return this.delegate.getSourceValue();
	}

	public final PortPlacement getTargetPort() {
		return this.delegate.getTargetPort();
	}

	public final Collection getTargetPorts() {
		return this.delegate.getTargetPorts();
	}

	public final Object getTargetValue() {
		return this.delegate.getTargetValue();
	}

	/**
	 * Fixed value that does not depend on the wrapped node.
	 */
	public final byte getKind() {
		return 4;
	}

	public final boolean isFlipped() {
		return this.delegate.isFlipped();
	}

	public final boolean isFixed() {
		return this.delegate.isFixed();
	}

	public final EdgeView setPort(final boolean tailPort,
			final PortPlacement placement) {
		// The wrapped node's setPort may return a different object, so it becomes the new
		// delegate. Returning this lets callers keep holding the wrapper.
		this.delegate = (ConnectorNode) this.delegate.setPort(tailPort, placement);
		return this;
	}

	public final void setFlipped(final boolean flipped) {
		this.delegate.setFlipped(flipped);
	}

	public final void setFixed(final boolean fixed) {
		this.delegate.setFixed(fixed);
	}

	public final boolean isConstrained() {
		return this.delegate.isConstrained();
	}
}
