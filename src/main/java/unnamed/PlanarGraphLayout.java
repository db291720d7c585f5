/*
 * Computes a multilevel force-directed layout. process first builds nested levels of vertices,
 * each level keeping vertices that are far apart in hop distance. It then places the three-vertex
 * coarsest level on a circle, adds each finer level's vertices near anchors found by
 * collectNeighbors, and relaxes that level with relaxLevel. collectNeighbors must run for a vertex
 * before its position is relaxed, because it fills the per-level neighbour lists and the anchor
 * arrays that placement and relaxation read. Every move is a step whose length is the vertex's
 * temperature, which adaptTemperature tunes from the angle between consecutive forces.
 */
package unnamed;

import java.util.Arrays;

public final class PlanarGraphLayout extends YFilterPipeline {
    /**
     * Per-vertex work arrays, all indexed by Node2.getIndex(). temperature is the step length a
     * vertex moves per round, and progress holds the cosine between its last two force directions.
     * The prev arrays hold the unscaled force of the previous round.
     */
    private int nodeCount; private double temperature[]; private double prevMagnitude[];
    private double forceMagnitude[]; private double forceX[]; private double forceY[];
    private double prevForceX[]; private double prevForceY[]; private double progress[];
    private double posX[]; private double posY[];
    /**
     * canvasSize is the ideal distance between vertices one hop apart. sizeSquared is recomputed
     * from it at the start of process, so a change through setSize needs no further update.
     */
    private int canvasSize = 40; private double sizeSquared = canvasSize * canvasSize;
    private int initialTemperature = 15;
    /**
     * outerFaceSize is the size of the coarsest level and is lowered to the node count in process.
     * iterations and finalIterations set the relaxation round counts, and each is run one round
     * less than its value.
     */
    private int outerFaceSize = 3; private int iterations = 10; private int finalIterations = 25;
    /**
     * levelVertices orders the vertices so that each level is a prefix: the first levelSizes[k]
     * entries are level k, and coarser levels are shorter prefixes.
     */
    private int levelCount; private int levelSizes[]; private Node2[] levelVertices;
    /**
     * outerVertices and outerLevels hold the three anchors found by the last collectNeighbors call
     * and their hop distances from the searched vertex.
     */
    private LevelOrdering ordering; private int vertexLevel[]; private Node2 outerVertices[];
    private int outerLevels[]; private LayoutGraph graph; private Node2[] vertices;
    private double averageSize; private int neighborCounts[];
    /**
     * neighborLists[v][k] is v's neighbour list for level k, allocated by collectNeighbors for k
     * up to v's own level.
     */
    private NeighborEntry neighborLists[][]; private BoundedRandom random;
    /**
     * repulsion and attraction are derived from stiffness and canvasSize in process. Their ratio
     * is canvasSize to the fourth power, so two adjacent vertices that also repel each other
     * balance at distance canvasSize.
     */
    private double stiffness = 2.0, repulsion, attraction;
    /**
     * visitStamp marks nodes seen in the current search with visitCounter, so the array never
     * needs clearing; depth holds each seen node's hop distance.
     */
    private int visitStamp[], depth[];
    /**
     * Scratch space for triangle placement: six candidate points (two per anchor pair), their
     * pairwise distances and the indices of the chosen three.
     */
    private double triangleDistances[][] = new double[6][6]; private int bestTriangle[] = new int[3];
    private double triX[] = new double[6], triY[] = new double[6];
    private CircularQueue queue; private int visitCounter;
    private boolean useTriangles = true; private boolean seeded = false;
    private boolean adjustSize;
    public final void setIterations(int iterations) { this.iterations = iterations; }
    public final void setFinalIterations(int finalIterations) { this.finalIterations = finalIterations; }
    /**
     * Takes effect on the next process call, which derives sizeSquared, repulsion and attraction
     * from it.
     */
    public final void setSize(int size) { this.canvasSize = size; }
    public final void resetInitialTemperature(int value) { initialTemperature = 15; }
    public final void process(LayoutGraph graph) {
        // With fewer than two nodes, edges are only routed and nothing is placed.
        if(graph==null||graph.nodeCount()<2) {
            if(graph!=null) LayoutUtils.routeAllEdges(graph, true);
            return;
        }
        // Two nodes are stacked vertically canvasSize apart. When adjustSize is set, half of each
        // height is added, leaving a gap of canvasSize between their boxes.
        if(graph.nodeCount()==2) {
            LayoutUtils.routeAllEdges(graph, true);
            NodeCursor cursor = graph.nodeCursor();
            Node2 first = cursor.node();
            graph.setCenterCoords(first,0,0);
            cursor.next();
            if(adjustSize) graph.setCenterCoords(cursor.node(),0,canvasSize+graph.getHeight(cursor.node())/2.0+graph.getHeight(first)/2.0);
            else graph.setCenterCoords(cursor.node(),0,canvasSize);
            return;
        }
        vertices = graph.getNodes();
        //Size determination START
        if(adjustSize) {
            // The average of (width + height) / 4 per node; a 20 by 10 node gives 7.5. canvasSize
            // grows by twice this average for the run and is lowered again before the positions
            // are written.
            averageSize = 0;
            for(int i=vertices.length-1; i>=0; i--)
                averageSize += (graph.getWidth(vertices[i]) + graph.getHeight(vertices[i]))/4.0;
            averageSize /= vertices.length;
            canvasSize += 2*averageSize;
        }
        //Size determination END
        final LayoutGraph graph_ = graph;
        final PlanarGraphLayout this_ = this;
        this_.graph = graph_;
        // A fixed seed makes the random offsets for coincident vertices reproducible between runs.
        if(this_.seeded) this_.random = new BoundedRandom(42L);
        else this_.random = new BoundedRandom();
        LayoutUtils.routeAllEdges(graph_, true);
        this_.nodeCount = graph_.nodeCount();
        this_.visitCounter = 0;
        // This queue is reused by every collectNeighbors call.
        this_.queue = new CircularQueue(this_.nodeCount + 1);
        this_.visitStamp = new int[this_.nodeCount];
        this_.depth = new int[this_.nodeCount];
        this_.outerVertices = new Node2[3];
        this_.outerLevels = new int[3];
        this_.sizeSquared = this_.canvasSize * this_.canvasSize;
        // Example with canvasSize 40 and stiffness 2: sizeSquared is 1600, repulsion is 64000 / 4
        // = 16000 and attraction is 1 / 160.
        this_.repulsion = this_.sizeSquared * this_.canvasSize / (2.0 * this_.stiffness);
        this_.attraction = 1.0 / (2.0 * this_.stiffness * this_.canvasSize);
        // From here on the graph has at least three nodes, so the outer face has three vertices.
        this_.outerFaceSize = Math.min(this_.nodeCount, this_.outerFaceSize);
        int outerSize = this_.outerFaceSize;
        final LayoutGraph gp = graph_;
        final int n = graph_.nodeCount();
        // The level count is one more than the number of decimal digits of n: 150 nodes give
        // (int)2.17 + 2 = 4 levels at most. s holds level sizes, and lvl holds the highest level
        // each vertex reaches.
        int L = (int)(Math.log(n) / Math.log(10)) + 2;
        final int[] s = new int[L];
        final int[] lvl = new int[n];
        final LevelOrdering this0 = new LevelOrdering();
        // Each pass below moves the vertices it keeps to the front of ordered, so every level ends
        // up a prefix of the next finer one.
        Node2[] ordered = PngImageExporter.orderByLevel(gp);
        for(int i=0; i<n; i++) lvl[i] = 0;
        s[0] = n;
        // Level i keeps a subset of level i-1 in which no two vertices are within 2^i - 1 hops of
        // each other in the whole graph. The subset is chosen greedily in the current order.
        for(int i=1; i<L; i++) {
            int k = s[i-1];
            int off = 1 << i;
            int level = k;
            // c[j] tracks ordered[j-1]: -1 means undecided, 1 kept and 0 excluded. c[0] later
            // holds the kept count.
            int[] c = new int[level+1]; Arrays.fill(c,-1);
            CircularQueue stack,queue;
            stack = new CircularQueue(gp.nodeCount());
            queue = new CircularQueue(gp.nodeCount()+off+1);
            int p[] = new int[gp.nodeCount()];
            // p maps a node index to its position in ordered. It is recomputed each pass because
            // the previous pass reordered the array.
            for(int ii=0; ii<ordered.length; ii++) p[ordered[ii].getIndex()] = ii;
            // s2 stamps visits with the search number zz: zz once a vertex is taken from the
            // queue, -zz while it waits in it. Earlier searches in this pass therefore need no
            // clearing.
            int s2[] = new int[gp.nodeCount()];
            int w = 0;
            for(int iii = 0; iii<level; iii++) {
                if(c[iii+1]!=-1) continue;
                Node2 x = ordered[iii];
                queue.clear();
                queue.offer(x);
                queue.offer(null);
                int zz = iii+1;
                // breadth-first search over at most off layers; null separates the layers
                int d = off;
                while(!queue.isEmpty()) {
                    Node2 v = (Node2)queue.poll();
                    if(v==null) {
                        // Each layer marker ends one layer, and after off markers the search
                        // stops. With off = 2, only the start vertex and its direct neighbours are
                        // taken out.
                        if(--d==0||queue.isEmpty()) break;
                        // The marker is queued again behind the layer just enqueued, and the next
                        // vertex is read at once.
                        if(!queue.isEmpty()) { queue.offer(null); v = (Node2)queue.poll(); }
                        if(v==null) break;
                    }
                    stack.offer(v);
                    s2[v.getIndex()] = zz;
                    for(Arc e = v.firstOutArc(); e!=null; e = e.getNextTail()) {
                        Node2 vv = e.getHead();
                        int zzz = vv.getIndex();
                        if(s2[zzz]==zz||s2[zzz]==-zz) continue;
                        queue.offer(vv);
                        s2[zzz] = -zz;
                    }
                    for(Arc e = v.firstInArc(); e!=null; e = e.getNextHead()) {
                        Node2 vv = e.getTail();
                        int zzz = vv.getIndex();
                        if(s2[zzz]==zz||s2[zzz]==-zz) continue;
                        queue.offer(vv);
                        s2[zzz] = -zz;
                    }
                }
                // The start vertex is kept, and w counts kept vertices.
                w++;
                c[zz] = 1;
                // the start vertex itself stays selected
                stack.poll();
                // Every other reached vertex of the current level is excluded, so it is never used
                // as a later start.
                while(!stack.isEmpty()) {
                    Node2 y = (Node2)stack.poll();
                    int yi = p[y.getIndex()];
                    if(yi<level) c[yi+1] = 0;
                }
            }
            c[0] = w;
            s[i] = c[0];
            int o = 0;
            // Kept vertices are swapped to the front in their current order and marked with level
            // i, so ordered[0..s[i]-1] is level i.
            for(int j=1; j<=s[i-1]; j++) if(c[j]==1) { lvl[ordered[j-1].getIndex()] = i; Node2 node = ordered[o]; ordered[o++] = ordered[j-1]; ordered[j-1] = node; }
            // If three or fewer vertices are kept, the level is padded with the next vertices in
            // order to exactly outerSize and becomes the coarsest; setting L = i + 1 ends the
            // loop.
            if(s[i]<outerSize+1) {
                for(int j=s[i]; j<outerSize; j++) lvl[ordered[j].getIndex()] = i;
                s[i] = outerSize;
                L = i+1;
            }
        }
        // If the loop ran out of levels, the coarsest level is cut to outerSize and the cut
        // vertices drop back to level L-2. The coarsest level therefore always has exactly
        // outerSize vertices.
        if(s[L-1]>outerSize) {
            for(int i=outerSize; i<s[L-1]; i++) lvl[ordered[i].getIndex()] = L-2;
            s[L-1] = outerSize;
        }
        this0.levelCount = L;
        this0.levelSizes = s;
        this0.order = ordered;
        this0.levelOf = lvl;
        this_.ordering = this0;
        this_.levelCount = this_.ordering.levelCount;
        this_.levelSizes = this_.ordering.levelSizes;
        this_.levelVertices = this_.ordering.order;
        this_.vertexLevel = this_.ordering.levelOf;
        this_.temperature = new double[this_.nodeCount];
        this_.prevMagnitude = new double[this_.nodeCount];
        this_.forceMagnitude = new double[this_.nodeCount];
        this_.forceX = new double[this_.nodeCount];
        this_.forceY = new double[this_.nodeCount];
        this_.prevForceX = new double[this_.nodeCount];
        this_.prevForceY = new double[this_.nodeCount];
        this_.progress = new double[this_.nodeCount];
        this_.posX = new double[this_.nodeCount];
        this_.posY = new double[this_.nodeCount];
        PlanarGraphLayout t = this_;
        int firstExactLevel = 0;
        int[] levelSizes_ = t.levelSizes;
        // A coarse level's list length is about 2 * maxDesiredNeighbors / levelSize, while levels
        // of 100 vertices or fewer keep every other vertex of the level.
        int maxDesiredNeighbors = (t.graph.maxDegree()<<1);
        if(maxDesiredNeighbors<10000) maxDesiredNeighbors = 10000;
        // Determine the first level whose squared size is at most 10000
        for(int i=0; i<t.levelCount; i++) {
            double dif = levelSizes_[i]*levelSizes_[i]-10000.0;
            if(dif<=0) { firstExactLevel = i; break; }
        }
        t.neighborCounts = new int[t.levelCount];
        for (int i=0; i<t.levelCount; i++){
            // Larger levels get factor * maxDesiredNeighbors / size, with factor 2 at level 0 and
            // 2 - 0.0001 * i above it, clamped to [outerFaceSize - 1, size - 1]. A level-0 size of
            // 1000 gives 2 * 10000 / 1000 = 20.
            if(i>=firstExactLevel) t.neighborCounts[i] = Math.max(levelSizes_[i]-1,t.outerFaceSize-1);
            else t.neighborCounts[i] = Math.max(t.outerFaceSize-1,Math.min((int)((i<=0? 2:(i>=0&&i<=MAX_EXACT_N_SIZE? -0.0001*i+2: 1.0))*maxDesiredNeighbors/levelSizes_[i]), levelSizes_[i]-1));
        }
        // Level 0 gets twice the length, capped at nodeCount - 1, so 20 becomes 40.
        t.neighborCounts[0] = Math.min(2*t.neighborCounts[0],t.nodeCount-1);
        // Rows are filled per vertex by collectNeighbors, only for the levels the vertex belongs
        // to.
        this_.neighborLists = new NeighborEntry[this_.nodeCount][this_.levelCount];
        // Positions read from the graph are only a starting value, because every vertex is placed
        // again below before any force reads its position.
        for (int j = 0; j<this_.nodeCount; j++){
            this_.temperature[j] = this_.initialTemperature;
            this_.progress[j] = 1.0;
            this_.prevForceX[j] = 0.0;
            this_.prevForceY[j] = 0.0;
            this_.forceX[j] = 0.0;
            this_.forceY[j] = 0.0;
            // posX is indexed by node index while vertices comes from getNodes, so this and the
            // final write-back rely on vertices[j].getIndex() == j.
            this_.posX[j] = graph.getCenterX(this_.vertices[j]);
            this_.posY[j] = graph.getCenterY(this_.vertices[j]);
        }
        //Initial placement START
        int maxLevel = levelCount-1;
        PlanarGraphLayout this_0 = this;
        int level = levelCount-1;
        int maxLevel_0 = levelSizes_[level];
        double cX = 0, cY = 0;
        // Coarsest vertices go on a circle of radius 2^levelCount * (canvasSize / 4), using
        // integer division. With 4 levels and size 40 the radius is 160, the first vertex sits at
        // (0, 160) and the other two follow 120 degrees apart.
        double radiusBase = (1<<this_0.levelCount)*(this_0.canvasSize/4);
        for (int i = 0; i<this_0.outerFaceSize; i++){
            Node2 vtx = this_0.levelVertices[i];
            this_0.posX[vtx.getIndex()] = Math.sin(i*Math.PI*2.0/this_0.outerFaceSize)*radiusBase;
            this_0.posY[vtx.getIndex()] = Math.cos(i*Math.PI*2.0/this_0.outerFaceSize)*radiusBase;
            // Their neighbour lists must exist before the relaxation below reads them.
            this_0.collectNeighbors(vtx);
        }
        // Shifting the coarsest level by its centroid centres the layout on the origin.
        for (int i = 0; i<maxLevel_0; i++){
            cX += this_0.posX[this_0.levelVertices[i].getIndex()];
            cY += this_0.posY[this_0.levelVertices[i].getIndex()];
        }
        cX /= maxLevel_0;
        cY /= maxLevel_0;
        for (int i = 0; i<maxLevel_0; i++){
            this_0.posX[this_0.levelVertices[i].getIndex()] -= cX;
            this_0.posY[this_0.levelVertices[i].getIndex()] -= cY;
        }
        // Runs iterations - 1 spring rounds on the coarsest level; 10 iterations give 9 rounds.
        for (int i = iterations-1; i>0; i--) relaxLevel(maxLevel, false);
        // Each finer level sets its temperature, places the vertices new at this level and then
        // relaxes the whole level.
        for (int k = this.levelCount-2; k >= 0; k--){
            int maxLevel2 = levelSizes[k];
            double h = 0;
            // For level k > 0 the temperature is initialTemperature * 4^(k-1) * (1 + canvasSize /
            // 80) with integer division. With 15 and size 40 this gives 60 at level 2 and 15 at
            // level 1; level 0 gets half the base, 7.5.
            if(k>0) h = initialTemperature*(1<<((k-1)<<1))*(1+canvasSize/80);
            else h = initialTemperature*0.5f*(1+canvasSize/80);
            for (int j = maxLevel2-1; j>=0; j--) temperature[levelVertices[j].getIndex()] = h;
            // Vertices of level k that are not in level k+1 sit at positions levelSizes[k+1] to
            // levelSizes[k]-1 of the prefix order.
            for (int j = levelSizes[k+1]; j<maxLevel2; j++){
                Node2 v = levelVertices[j];
                int vi = v.getIndex();
                // The anchors lie on coarser, already placed levels, or fall back to the first
                // three vertices of the order.
                collectNeighbors(v);
                int n0 = outerVertices[0].getIndex(), n1 = outerVertices[1].getIndex();
                int n3 = outerVertices[2].getIndex();
                // Each anchor pair contributes two candidate points. The new vertex goes to the
                // centroid of the three candidates whose triangle has the smallest perimeter,
                // which is the tightest cluster.
                if(useTriangles) { placeTriangle(0,1,0); placeTriangle(0,2,2); placeTriangle(1,2,4);
                    PlanarGraphLayout this_1 = this;
                    int index = vi;
                    // pick the three candidate points with the smallest perimeter
                    for(int ii=0;ii<6;ii++) for(int jj=ii+1;jj<6;jj++) this_1.triangleDistances[ii][jj] = this_1.triangleDistances[jj][ii] = Math.sqrt((this_1.triX[ii]-this_1.triX[jj])*(this_1.triX[ii]-this_1.triX[jj])+(this_1.triY[ii]-this_1.triY[jj])*(this_1.triY[ii]-this_1.triY[jj]));
                    double perimeter, minimalPerimeter = Double.MAX_VALUE;
                    for(int ii=0; ii<6; ii++)
                        for(int jj=ii+1; jj<6; jj++)
                            for(int kk=jj+1; kk<6; kk++) {
                                perimeter = this_1.triangleDistances[ii][jj] + this_1.triangleDistances[ii][kk] + this_1.triangleDistances[jj][kk];
                                if(perimeter<minimalPerimeter) { minimalPerimeter = perimeter; this_1.bestTriangle[0] = ii; this_1.bestTriangle[1] = jj; this_1.bestTriangle[2] = kk; }
                            }
                    this_1.posX[index] = (this_1.triX[this_1.bestTriangle[0]]+this_1.triX[this_1.bestTriangle[1]]+this_1.triX[this_1.bestTriangle[2]])/3.0;
                    this_1.posY[index] = (this_1.triY[this_1.bestTriangle[0]]+this_1.triY[this_1.bestTriangle[1]]+this_1.triY[this_1.bestTriangle[2]])/3.0;
                }
                else { this.posX[vi] = (this.posX[n0] + this.posX[n1] + this.posX[n3])/3.; this.posY[vi] = (this.posY[n0] + this.posY[n1] + this.posY[n3])/3.; }
                // Two spring steps pull the new vertex towards distance outerLevel * canvasSize
                // from each anchor before the level is relaxed.
                for (int i = 2; i>0; i--){
                    int count = 3;
                    PlanarGraphLayout this_1 = this;
                    int index = v.getIndex();
                    double forceX_ = 0, forceY_ = 0;
                    double thisX_ = this_1.posX[index];
                    double thisY_ = this_1.posY[index];
                    int outerLevel = 1;
                    for(int i_ = count-1; i_>=0; i_--){
                        Node2 vtx = this_1.outerVertices[i_];
                        int vtxIndex_ = vtx.getIndex();
                        double vtxX_ = this_1.posX[vtxIndex_];
                        double vtxY_ = this_1.posY[vtxIndex_];
                        double a1_ = vtxX_-thisX_, a2_ = vtxY_-thisY_;
                        double dist2_ = a1_*a1_ + a2_*a2_;
                        // Coincident anchors give no direction and are skipped.
                        if(!(dist2_>0)) continue;
                        outerLevel = this_1.outerLevels[i_];
                        // This force is zero at distance outerLevel * canvasSize, pulls when
                        // farther and pushes when nearer. With size 40 and level 1, a distance of
                        // 80 gives (6400 / 1600 - 1) / 80 = 0.0375 per unit of offset, towards the
                        // anchor.
                        double force_ = (dist2_/(outerLevel*outerLevel*this_1.sizeSquared) - 1.)/(Math.sqrt(dist2_)*outerLevel);
                        forceX_ += a1_*force_;
                        forceY_ += a2_*force_;
                    }
                    this_1.forceX[index] = forceX_;
                    this_1.forceY[index] = forceY_;
                    this_1.forceMagnitude[index] = Math.sqrt(forceX_*forceX_+forceY_*forceY_);
                    // Temperature is adapted from the raw force before prev is overwritten, so it
                    // compares this step with the last one.
                    this.adaptTemperature(v);
                    this.prevForceX[vi] = this.forceX[vi];
                    this.prevForceY[vi] = this.forceY[vi];
                    this.prevMagnitude[vi] = this.forceMagnitude[vi];;
                    // Scaling by temperature and dividing by the magnitude moves the vertex
                    // exactly temperature units along the force; a zero force leaves it in place.
                    this.forceX[vi] = this.forceX[vi]*this.temperature[vi];
                    this.forceY[vi] = this.forceY[vi]*this.temperature[vi];
                    if (this.forceMagnitude[vi]!=0) {
                        this.forceX[vi] = this.forceX[vi]/this.forceMagnitude[vi];
                        this.forceY[vi] = this.forceY[vi]/this.forceMagnitude[vi];
                    }
                    this.posX[vi] += this.forceX[vi];
                    this.posY[vi] += this.forceY[vi];
                }
            }
            // Level 0 gets finalIterations - 1 rounds of edge and repulsion forces. Coarser levels
            // get (iterations - 1) * (1 + k^2) spring rounds, which is 9 * 5 = 45 at level 2 with
            // 10 iterations.
            if (k<=0) for (int i = finalIterations-1; i>0; i--) relaxLevel(k, true);
            else for (int i = (iterations-1)*(1+k*k); i>0; i--) relaxLevel(k, false);
        }
        //Size adjustment START
        if(adjustSize)
            canvasSize -= (int)(2*averageSize);
        //Size adjustment END
        for (int i = nodeCount-1; i>=0; i--) graph.setCenterCoords(vertices[i],posX[i],posY[i]);
        // Most work arrays are dropped once the positions have been written to the graph.
        PlanarGraphLayout t_0 = this;
        t_0.vertices = null; t_0.queue = null; t_0.visitStamp = null; t_0.depth = null; t_0.forceX = null;
        t_0.forceY = null; t_0.temperature = null; t_0.prevMagnitude = null;
        t_0.forceMagnitude = null; t_0.prevForceX = null; t_0.prevForceY = null;
        t_0.progress = null; t_0.posX = null; t_0.posY = null; t_0.neighborCounts = null;
        t_0.neighborLists = null; t_0.outerVertices = null; t_0.outerLevels = null;
        t_0.levelSizes = null; t_0.levelVertices = null; t_0.vertexLevel = null;
    }
    /**
     * Stores in triX/triY at k and k+1 the crossings of a circle of radius outerLevels[i] *
     * canvasSize / 2 around anchor i with one of radius outerLevels[j] * canvasSize / 2 around
     * anchor j.
     */
    private void placeTriangle(int i, int j, int k) {
        int i1 = outerVertices[i].getIndex(), i2 = outerVertices[j].getIndex();
        double xd = posX[i2] - posX[i1], yd = posY[i2] - posY[i1];
        double a = outerLevels[i]*canvasSize*0.5f, b = outerLevels[j]*canvasSize*0.5f, d, x, y;
        // When the anchors coincide, both candidates are anchor i.
        if(!((d=Math.sqrt(xd*xd+yd*yd))>0)) { triX[k] = posX[i1]; triX[k+1] = posX[i1]; triY[k] = posY[i1]; triY[k+1] = posY[i1]; return; }
        // x is the distance from anchor i, along the line to anchor j, at which the circles'
        // common chord crosses that line; a = b = 20 and d = 30 give x = 15.
        x = (b*b-a*a-d*d)/(-2*d);
        // With no crossing, x becomes a fraction of the anchor vector and both candidates are one
        // point. Nested circles use the midpoint between the inner circle's far side and the outer
        // circle's edge, and separate circles use the middle of the gap. Touching circles with a =
        // b = 20 and d = 40 give fraction 0.5.
        if(!((y=a*a-x*x)>0)) { if(a>b+d) x = (+a+b+d)/(2*d); else if(b>a+d) x = (-a+(d-b))/(2*d); else x = (+a+(d-b))/(2*d);
            triX[k] = triX[k+1] = posX[i1]+xd*x;
            triY[k] = triY[k+1] = posY[i1]+yd*x;
            return; }
        // y is the half chord, and the two candidates are mirrored across the anchor line. With a
        // = b = 20 and anchors at (0,0) and (30,0), the candidates are (15, -13.2) and (15, 13.2).
        y = Math.sqrt(y);
        triX[k] = posX[i1] + (x*xd+y*yd)/d;
        triY[k] = posY[i1] + (x*yd-y*xd)/d;
        k++;
        triX[k] = posX[i1] + (x*xd-y*yd)/d;
        triY[k] = posY[i1] + (x*yd+y*xd)/d;
        return;
    }
    /**
     * Runs one round on the first levelSizes[k] vertices. All forces are computed from the current
     * positions first and only then does every vertex move, so the order within the level does not
     * matter.
     */
    private void relaxLevel(int k, boolean fineLayout){
        int maxLevel = levelSizes[k];
        // Fine mode is used for level 0 only. Each incident arc attracts with magnitude attraction
        // * d^2 and each listed neighbour repels with repulsion / d^2, which balance at d =
        // canvasSize.
        if(fineLayout)
            for (int i = 0; i < maxLevel; i++){
                // edge attraction plus repulsion from the neighbour list
                Node2 v = levelVertices[i];
                int lvl = k;
                int index;
                PlanarGraphLayout this_ = this;
                index = v.getIndex();
                Node2 nodes_[] = this_.neighborLists[index][lvl].neighbors;
                double forceX_ = 0, forceY_ = 0, force_;
                // In and out arcs are both summed, so arc direction is ignored.
                for (Arc e = v.firstInArc(); e!=null; e = e.getNextHead()){
                    Node2 v2 = e.getTail();
                    int i_ = v2.getIndex();
                    double a1_ = this_.posX[i_]-this_.posX[index];
                    double a2_ = this_.posY[i_]-this_.posY[index];
                    double d_ = a1_*a1_+a2_*a2_;
                    force_ = this_.attraction*Math.sqrt(d_);
                    forceX_ += a1_*force_;
                    forceY_ += a2_*force_;
                }
                for (Arc e = v.firstOutArc(); e!=null; e = e.getNextTail()){
                    Node2 v2 = e.getHead();
                    int i_ = v2.getIndex();
                    double a1_ = this_.posX[i_]-this_.posX[index];
                    double a2_ = this_.posY[i_]-this_.posY[index];
                    double d_ = a1_*a1_+a2_*a2_;
                    force_ = this_.attraction*Math.sqrt(d_);
                    forceX_ += a1_*force_;
                    forceY_ += a2_*force_;
                }
                for (int j = neighborCounts[lvl]-1; j >= 0; j--){
                    if(nodes_[j]==null) continue;
                    int i_ = nodes_[j].getIndex();
                    double a1_ = this_.posX[index]-this_.posX[i_];
                    double a2_ = this_.posY[index]-this_.posY[i_];
                    double d_ = a1_*a1_+a2_*a2_;
                    // A coincident neighbour gets a random direction within half a unit and a
                    // fixed squared distance of 0.01, which keeps the force finite.
                    if(d_==0) { a1_ = this_.random.nextDoubleInRange(-0.5, 0.5); a2_ = this_.random.nextDoubleInRange(-0.5, 0.5); d_ = 0.01;}
                    force_ = this_.repulsion/(d_*Math.sqrt(d_));
                    forceX_ += a1_*force_;
                    forceY_ += a2_*force_;
                }
                this_.forceX[index] = forceX_;
                this_.forceY[index] = forceY_;
                this_.forceMagnitude[index] = Math.sqrt(forceX_*forceX_+forceY_*forceY_);
            }
        else {
            // Spring mode drives each listed neighbour towards weight * canvasSize; null or
            // zero-weight entries were never filled and are skipped.
            for (int i = 0; i < maxLevel; i++){
                // spring forces towards the graph-theoretic distances of the neighbour list
                Node2 v = levelVertices[i];
                int lvl = k;
                PlanarGraphLayout this_ = this;
                int index = v.getIndex();
                Node2 nodes_[] = this_.neighborLists[index][lvl].neighbors;
                int depths_[] = this_.neighborLists[index][lvl].weights;
                int max = this_.neighborCounts[lvl];
                double depth;
                double forceX_ = 0, forceY_ = 0, force_;
                int depth_;
                for (int j = max-1; j >= 0; j--){
                    if(nodes_[j]==null) continue;
                    int i_ = nodes_[j].getIndex();
                    if((depth_=depths_[j])==0) continue;
                    double a1_ = this_.posX[i_]-this_.posX[index];
                    double a2_ = this_.posY[i_]-this_.posY[index];
                    depth = a1_*a1_+a2_*a2_;
                    if(depth==0) { a1_ = this_.random.nextDoubleInRange(-0.5, 0.5); a2_ = this_.random.nextDoubleInRange(-0.5, 0.5); depth = 0.01;}
                    // This uses the same force law as the anchor steps in process, with the hop
                    // distance as the factor of the ideal length.
                    force_ = ((depth/(depth_*depth_*this_.sizeSquared)-1.)/(Math.sqrt(depth)*depth_));
                    forceX_ += a1_*force_;
                    forceY_ += a2_*force_;
                }
                this_.forceX[index] = forceX_;
                this_.forceY[index] = forceY_;
                this_.forceMagnitude[index] = Math.sqrt(forceX_*forceX_+forceY_*forceY_);
            }
        }
        // Temperature is adapted before prev is overwritten, and each force then becomes a step of
        // length temperature.
        for (int i = 0; i<maxLevel; i++){
            this.adaptTemperature(this.levelVertices[i]);
            int index = this.levelVertices[i].getIndex();
            this.prevForceX[index] = this.forceX[index];
            this.prevForceY[index] = this.forceY[index];
            this.prevMagnitude[index] = this.forceMagnitude[index];;
            this.forceX[index] = this.forceX[index]*this.temperature[index];
            this.forceY[index] = this.forceY[index]*this.temperature[index];
            if (this.forceMagnitude[index]!=0.0){
                this.forceX[index] = this.forceX[index]/this.forceMagnitude[index];
                this.forceY[index] = this.forceY[index]/this.forceMagnitude[index];
            }
        }
        // Positions change only after every force of the round is known.
        for (int i = 0; i<maxLevel; i++){
            int index = this.levelVertices[i].getIndex();
            posX[index] += forceX[index];
            posY[index] += forceY[index];
        }
    }
    /**
     * Raises the temperature when the new force points like the previous one and lowers it when it
     * turns back, using the cosine between them. If the cosine keeps the sign stored in progress,
     * the change is SWING_CHANGE * cos, otherwise 0.15 * cos: from 15 with progress 1, cos 1 gives
     * 15.45 and cos -1 gives 14.85. A zero force leaves temperature and progress unchanged.
     */
    private void adaptTemperature(Node2 v) {
        int i = v.getIndex();
        double temp = this.temperature[i];
        double pm = this.prevMagnitude[i];
        double m = this.forceMagnitude[i];
        if (m!=0.0 && pm!=0.0){
            double newTemp, dot = this.forceX[i]*this.prevForceX[i] + this.forceY[i]*this.prevForceY[i];
            double cos = dot/(m*pm);
            if (this.progress[i]*cos>0.0) newTemp = temp+SWING_CHANGE*cos;
            else newTemp = temp+0.15*cos;
            this.progress[i] = cos;
            this.temperature[i] = newTemp;
        }
    }
    /**
     * Breadth-first search from v over arcs in both directions. Found vertices are appended
     * nearest first, with their hop distance as weight, to v's lists at every level they and v
     * both belong to, until each list is full. The first three vertices found on a coarser level
     * than v become the anchors.
     */
    private void collectNeighbors(final Node2 v) {
        int visitStamp_ = ++visitCounter;
        int vi = v.getIndex();
        queue.clear();
        boolean finish = false;
        int cn = 0, outerCount = 0, minLevel = 0, ridReset = 1;
        // c[j] counts the entries in v's list at level j, and cn is the lowest level whose list
        // still has room.
        int c[] = new int[this.vertexLevel[vi]+1];
        NeighborEntry curList;
        // Anchors the search cannot reach, in another component, stay the outer face at depth 1.
        for (int i = 0; i < 3; i++) { this.outerVertices[i] = this.levelVertices[i]; this.outerLevels[i] = 1; }
        // Fresh lists are made for each level v belongs to, so a repeated call for v replaces
        // earlier ones.
        for (int i = this.vertexLevel[vi]; i>=0; i--){
            this.neighborLists[vi][i] = new NeighborEntry();
            this.neighborLists[vi][i].neighbors = new Node2[this.neighborCounts[i]];
            this.neighborLists[vi][i].weights = new int[this.neighborCounts[i]];
        }
        Node2 currentNode = v;
        while(true) {
            // Stamping with the new visitCounter marks the node as seen without clearing the
            // array.
            this.visitStamp[currentNode.getIndex()] = visitStamp_;
            boolean isIncoming = true;
            Arc curEdge;
            curEdge = currentNode.firstInArc();
            if (curEdge==null){
                curEdge = currentNode.firstOutArc();
                isIncoming = false;
            }
            while (curEdge!=null) {
                Node2 node = isIncoming? curEdge.getTail():curEdge.getHead();
                int i = node.getIndex();
                if (this.visitStamp[i]!=visitStamp_){
                    this.visitStamp[i] = visitStamp_;
                    queue.add(node);
                    // ridReset is one more than the depth of the node being expanded, which is the
                    // hop distance of everything found from it.
                    this.depth[i] = ridReset;
                    minLevel = Math.min(vertexLevel[i], vertexLevel[vi]);
                    // A full level is skipped, and cn moves past it when it is the lowest open
                    // level, so later nodes start their scan higher.
                    for (int j = cn; j<=minLevel; j++){
                        if(c[j]>=this.neighborCounts[j]) { if(j==cn) cn++; continue; }
                        (curList = this.neighborLists[vi][j]).neighbors[c[j]] = node;
                        curList.weights[c[j]++] = ridReset;
                    }
                    // Only the first three vertices on a strictly coarser level become anchors, so
                    // they have the smallest hop distances.
                    if(!finish && outerCount<3 && vertexLevel[i]>vertexLevel[vi]) {
                        this.outerLevels[outerCount] = ridReset;
                        this.outerVertices[outerCount++] = node;
                        if(outerCount==3)
                            finish = true;
                    }
                }
                // In arcs are walked first, then out arcs.
                if(isIncoming) { if((curEdge = curEdge.getNextHead())==null) { isIncoming = false; curEdge = currentNode.firstOutArc(); } }
                else curEdge = curEdge.getNextTail();
            }
            // When the component is exhausted, lists may stay partly empty, with unused entries
            // null and weight 0.
            if(queue.isEmpty()) return;
            currentNode = (Node2)queue.poll();
            // The depth of the next node sets the weight of what it finds.
            ridReset = this.depth[currentNode.getIndex()]+1;
            // The search stops once three anchors exist and every list of v is full.
            if((finish && vertexLevel[vi]<cn) || queue.size()<0) return;
        }
    }
    /**
     * With triangles off, new vertices start at the anchors' centroid.
     */
    public final void setUseTriangles(boolean useTriangles){ this.useTriangles = useTriangles; }
    /**
     * Seeded runs use seed 42 for the random offsets.
     */
    public final void setSeeded(boolean seeded){ this.seeded = seeded; }
    /**
     * When set, canvasSize is enlarged during a run by twice the average node half-size.
     */
    public final void setAdjustSize(boolean adjustSize) { this.adjustSize = adjustSize; }
    /**
     * Bound on the level index in the neighbour-count factor; above it the factor is 1.
     */
    private static final int MAX_EXACT_N_SIZE = 10000;
    /**
     * Temperature change per unit of cosine while the force direction keeps its trend.
     */
    private final static double SWING_CHANGE = .45;
}
