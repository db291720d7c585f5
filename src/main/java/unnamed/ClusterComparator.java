package unnamed;

import java.util.Comparator;

/**
 * Orders nodes by their cluster id, so the nodes of one cluster stand together.
 */
final class ClusterComparator implements Comparator
{
    private final int[] clusterIds;

    ClusterComparator(int[] clusterIds)
    {
        this.clusterIds = clusterIds;
    }

    public final int compare(Object o1, Object o2)
    {
        // Node indices must fit clusterIds; order inside a cluster is left to the sort.
        return Integer.compare(clusterIds[((Node2) o1).index()], clusterIds[((Node2) o2).index()]);
    }
}
