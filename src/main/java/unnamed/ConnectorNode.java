package unnamed;

interface ConnectorNode extends EdgeView
{
    /**
     * Swaps which side counts as source or target.
     */
    public abstract void setFlipped(boolean flipped);

    /**
     * tailPort chooses the tail side; the returned view may be a different object.
     */
    public abstract EdgeView setPort(boolean tailPort, PortPlacement placement);
}
