package com.amazon.cloud9.proxy.endpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class implements a hierarchical clustering algorithm. It is used to cluster values by using "nearest neighbor"
 * clustering. The algorithm works by merging together the nodes that are closest in value.
 *
 */
public class HierarchicalCluster {

  /**
   * Indicates if this cluster has been clustered. Adding a value undoes the clustering.
   */
  private boolean isClustered = false;

  /**
   * The values to cluster.
   */
  private List<HierarchicalClusterNode> nodes = null;

  /**
   * Constructs a new hierarchical cluster.
   */
  public HierarchicalCluster() {
    nodes = createList();
  }

  /**
   * Constructs a new hierarchical cluster using the given values.
   * @param values The values.
   */
  public HierarchicalCluster(final List<? extends Clusterable> values) {
    // The list is sized to the input; nodes are sorted only when clustering runs.
    nodes = createList(values.size());
    addValues(values);
  }

  /**
   * Adds a value to the list.
   * @param value The value.
   */
  public void addValue(final Clusterable value) {
    unformClusters();
    nodes.add(new HierarchicalClusterNode(value));
  }

  /**
   * Adds the values to the list.
   * @param values The values to add.
   */
  public void addValues(final List<? extends Clusterable> values) {
    for (final Clusterable value : values) {
      addValue(value);
    }
  }

  // Join the nearest neighbors of the cluster
  private void joinNearestNeighbors() {
    // Merges the adjacent pair with the smallest gap, which requires nodes sorted by value. Each
    // call reduces the node count by one.
    final int closestLeft = findClosestPair();
    final int closestRight = closestLeft + 1;

    nodes.get(closestLeft).mergeWith(nodes.get(closestRight));
    nodes.remove(closestRight);
  }

  // Find the closest neighbors.
  private int findClosestPair() {
    // Find the smallest delta
    int closestLeft = -1;
    double closestDistance = -1;
    // Needs at least two nodes; with fewer it returns -1.
    for (int i = 0; i < nodes.size() - 1; i++) {
      final double left = nodes.get(i).getValue();
      final double right = nodes.get(i+1).getValue();

      // Assert this precondition
      if (left > right) {
        throw new IllegalArgumentException("list must be in sorted order");
      }

      final double distance = right - left;

      // The comparison is strict, so ties pick the leftmost pair. Example: values 10, 12, 14 have
      // gaps 2 and 2, so 10 and 12 merge first.
      if (closestDistance == -1 || distance < closestDistance) {
        closestLeft = i;
        closestDistance = distance;
      }
    }
    return closestLeft;
  }

  // Forms a single cluster from a set of observations.
  private void formClusters() {
    if (!isClustered) {
      // Sort first because only neighbours are compared. The loop then merges until a single root
      // remains.
      Collections.sort(nodes);
      while (nodes.size() > 1) {
        joinNearestNeighbors();
      }
      isClustered = true;
    }
  }

  // Unform the clusters
  private void unformClusters() {
    if (isClustered) {
      // Take the single cluster and convert it back to its leaf element list.
      nodes = nodes.get(0).getLeaves();
      isClustered = false;
    }
  }

  /**
   * Finds the first cluster that satisfies the requirements.
   * @param minimumSize The minimum number of nodes in the cluster.
   * @param maxDeviation The maximum standard deviation in the cluster.
   * @return Returns the first cluster satisfying the requirements, or the smallest one reached otherwise.
   */
  public HierarchicalClusterNode getFirstCluster(final int minimumSize, final double maxDeviation) {
    // With no values, nodes.get(0) throws IndexOutOfBoundsException.
    formClusters();

    // Follow the left children as far as possible while going down a level does not cross the deviation
    HierarchicalClusterNode current = nodes.get(0);
    HierarchicalClusterNode candidate = current.getLeftChild();
    // Descend into the left child while it still holds at least minimumSize values and the current
    // node's deviation exceeds maxDeviation. Written as !(<=) so a NaN deviation keeps descending.
    while (candidate != null && candidate.getNumValues() >= minimumSize && !(current.getDeviation() <= maxDeviation)) {
      current = candidate;
      candidate = current.getLeftChild();
    }
    return current;
  }

  // Print the hierarchical cluster information.
  @Override
  public String toString() {
    final StringBuffer result = new StringBuffer();
    result.append('{');
    boolean prependComma = false;
    for (final HierarchicalClusterNode node : nodes) {
      if (prependComma) {
        result.append(", ");
      } else {
        prependComma = true;
      }
      result.append(node.toString());
    }
    result.append('}');
    return result.toString();
  }

  private static List<HierarchicalClusterNode> createList() {
    return new ArrayList<HierarchicalClusterNode>();
  }

  private static List<HierarchicalClusterNode> createList(final int initialCapacity) {
    return new ArrayList<HierarchicalClusterNode>(initialCapacity);
  }
}
