/*
 * Builds the layout items for one label: attached with a model gives one LabelBox at the model's
 * position, unattached takes the model's own items.
 */
package unnamed;

final class LabelTask extends LayoutTask {
  private LabelOwner source;

  public LabelTask(int key, LabelOwner source) {
    super(key);
    this.source = source;
  }

  public final void layout(LayoutGraph graph) {
    Label model = source.getLabel();
    Object spec = source.getSpec();
    Node2 node = graph.getNodeOf(source);
    if (isAttached()) {
      // A null model while attached only logs a warning and leaves items unchanged.
      if (model != null) {
        if (spec == null)
          spec = model.getContext();
        Object conf = source.getReference();
        NodeBox nodeBox = graph.getNodeBox(node);
        YPoint pt = model.getPosition();
        LabelBox label = new LabelBox(pt, source.getReference(), spec, source);
        items = new LinkedNodeList();
        items.add(label);
      } else {
        LayoutLog.warn("Label Model null !");
      }
    }
    else {
      NodeBox nodeBox = graph.getNodeBox(node);
      items = model.layoutItems();
    }
  }

  public final void update() {
    source.setContext(source.getLabel().getContext());
  }

  public final String toString() {
    return source.toString();
  }
}
