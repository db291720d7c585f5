package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Force directed layout that is built out of <code>LayoutStep</code>
 * instances.
 */
public final class LayoutBuilder extends YFilterPipeline
{
  /**
   * Marker object that indicates that no value has been set.
   */
  public static final Object NO_VALUE = OrganicLayout.NO_VALUE;

  /** Key of the edge weights that replace the ideal length of an edge. */
  public static final Object EDGE_WEIGHT_KEY = "LayoutBuilder.EDGE_WEIGHT_KEY";

  /** Container for initializers */
  private List preSteps;

  /** Container for optional layout modifiers */
  private List modifiers;

  /** Container for friction forces */
  private AdaptiveDamping forces;

  /** Container for spring forces */
  private DirectionalForce springs;

  /** Decides when the layout has converged */
  private ConvergenceMonitor convergence;

  /** Solver that moves the nodes in each iteration */
  private ForceSolver positioner;

  /** Memory to preserve the layout state in between these steps */
  private LayoutContext2 context;

  /** Working copy of the graph that is laid out */
  private LayoutGraph2 graph;

  /** Container for steps applied after the solver has been set up */
  private List postSteps;

  /** Container for final beautification steps */
  private List finalSteps;

  /** Container for listeners after each step */
  private List stepListeners;

  /**
   * Passed to the LayoutContext2 created by each process call, so a change applies from the next
   * call on.
   */
  private boolean incremental = true;

  private double idealLength = 50.0;
  private double spacing = 50.0;

  // registered layout features
  private List plugins;

  /**
   * Creates a new <code>LayoutBuilder</code> that also adds the base
   * layout features.
   * @see LayoutStep
   */
  public LayoutBuilder() {
    this(true);
  }

  /**
   * Creates a new <code>LayoutBuilder</code>. Based on the <code>base</code>
   * argument this constructor can optionally add the base layout features.
   * @param base indicates whether the basic features should be added.
   * @see LayoutStep
   */
  public LayoutBuilder(boolean base) {
    preSteps = new ArrayList();
    modifiers = new ArrayList();
    forces = new AdaptiveDamping();

    // initialize the spring force object
    springs = new DirectionalForce();

    // Defaults: damping margin 0.03, time step margin 0.02, time limit 30 * 1000.
    convergence = new ConvergenceMonitor();

    positioner = new BasicForceSolver(false);

    postSteps = new ArrayList();
    finalSteps = new ArrayList();
    stepListeners = new ArrayList();
    plugins = new ArrayList();

    // by default we'll run in incremental mode
    incremental = true;

    setComponentLayouterEnabled(false);
    setNodeLabelLayouterEnabled(true);
    // base layout features
    if (base) {
      // Pre-steps run in the order they were added. GroupSizeApplier therefore runs after any
      // initializers this plugin adds and before those added by the grouping plugin.
      addPlugin(new LayoutBase());

    }
    addInitializer(new GroupSizeApplier(this));
    // group layout features
    addPlugin(new GroupingFeatureBase());
  }

  /**
   * Adds a modular feature to this layout algorithm.
   * @param feature the modular feature to be added to the layout algorithm
   * @see   #getPlugins
   */
  public final void addPlugin(LayoutFeature feature) {
    // The feature configures this builder before it is listed, so getPlugins never shows a feature
    // that has not been configured.
    feature.configure(this);
    plugins.add(feature);
  }

  /**
   * Returns a List of the plugin features that are added to this layout.
   * @see #addPlugin(LayoutFeature)
   */
  public final List getPlugins() {
    // This is a read-only view, so it also shows plugins added later.
    return Collections.unmodifiableList(plugins);
  }


  /**
   * Order: route edges, copy the graph, run pre-steps, wire the solver, run post-steps, iterate,
   * run final steps, write back. Post-steps rely on the solver being wired and reset first.
   */
  public final void process(LayoutGraph layoutGraph)
  {
    LayoutGraph graph = layoutGraph;

    // ensure that everything is routed
    LayoutUtils.routeAllEdges(graph);
    // All steps work on this copy. The input graph only gets the new positions in the finally
    // block.
    this.graph = new LayoutGraph2(graph);
    context = new LayoutContext2(this.graph, this, incremental);


    // apply all initialization steps
    for (int i = 0; i < preSteps.size(); i++) {
      LayoutStep step = (LayoutStep) preSteps.get(i);
      step.apply(context, this.graph);
    }

    // initialize all remaining features
    positioner.setForces(modifiers);
    positioner.setFriction(forces);
    positioner.setContext(springs);
    positioner.reset();
    for (int i = 0; i < postSteps.size(); i++) {
      LayoutStep step = (LayoutStep) postSteps.get(i);
      step.apply(context, this.graph);
    }

    try {
      // This counts the edges of the input graph. With no edges no iteration runs, and
      // only the final steps and the write-back take place.
      boolean hasEdges = graph.arcCount() > 0;
      int iteration = 0;
      // main loop
      while (hasEdges && !convergence.isFinished(context)) {
        // If this aborts the loop, the finally block still applies the final steps and writes back
        // the positions reached so far.
        LayoutInterrupts.check();
        context.setIteration(iteration);
        // Progress is set before the solver step, so the step and the listeners see this
        // iteration's value.
        context.setProgress(convergence.getProgress(context));

        positioner.step(context);

        for (int i = 0; i < stepListeners.size(); i++) {
          LayoutStep step = (LayoutStep) stepListeners.get(i);
          step.apply(context, this.graph);
        }
        iteration++;
      }
    } finally {
      // apply all final optimizations
      for (int i = 0; i < finalSteps.size(); i++) {
        LayoutStep step = (LayoutStep) finalSteps.get(i);
        step.apply(context, this.graph);
      }
      // ensure that new positions are set permanently
      this.graph.repositionNodes();
      this.graph.replaceGraph(graph);
      this.graph = null;
    }
  }

  /**
   * Returns the desired edge length.
   */
  public final double getIdealLength() {
    return this.idealLength;
  }

  /**
   * Sets the desired edge length.
   */
  public final void setIdealLength(final double length) {
    idealLength = length;
  }

  /**
   * Returns the desired distance between independent elements in the layout.
   * @see #setSpacing
   */
  public final double getSpacing() {
    return spacing;
  }

  /**
   * Sets the desired distance between independent elements in the layout.
   * @param spacing the desired distance between to bounding boxes of
   * independent elements on average.
   */
  public final void setSpacing(final double spacing) {
    this.spacing = spacing;
  }

  /**
   * Determines whether the layout runs in incremental mode.
   */
  public final void setIncremental(final boolean incremental) {
    this.incremental = incremental;
  }

  /**
   * Adds a layout aspect to the layout environment.
   */
  public final void addModifier(final ForceModel modifier) {
    // The solver reads this list when process wires it.
    modifiers.add(modifier);
  }

  /**
   * Returns immutable list of <code>ForceModel</code> objects.
   */
  public final List getModifiers() {
    return Collections.unmodifiableList(modifiers);
  }

  /**
   * Removes the first occurrence of <code>modifier</code> from the internal
   * <code>ForceModel</code> list.
   */
  public final void removeModifier(final ForceModel modifier) {
    // Only the first occurrence is removed. A modifier that was never added is ignored.
    final int index = modifiers.indexOf(modifier);
    if (index < 0) {
      return;
    }
    modifiers.remove(index);
  }

  /**
   * Allows to add an optimizing step at the end of the layout process.
   */
  public final void addFinalStep(final LayoutStep step)
  {
    finalSteps.add(step);
  }

  /**
   * Registers an implementation of <code>LayoutStep</code> that will be called
   * after each step of the layout algorithm.
   */
  public final void addStepListener(final LayoutStep step) {
    stepListeners.add(step);
  }

  /**
   * Returns the convergence monitor.
   */
  public final ConvergenceMonitor getConvergence() {
    return convergence;
  }

  /**
   * Adds a step that is applied before the layout iterations start.
   */
  public final void addInitializer(final LayoutStep preStep) {
    preSteps.add(preStep);
  }

}
