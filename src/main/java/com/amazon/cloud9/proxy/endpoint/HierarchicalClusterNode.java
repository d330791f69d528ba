package com.amazon.cloud9.proxy.endpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Binary tree hierarchical cluster node class.
 */
public class HierarchicalClusterNode implements Comparable<Object> {
    /** Node mean value */
    private double value;
    /** Node deviation value */
    private double deviation;
    /** Number of values contained by a node */
    private int numValues;
    /** Left child cluster */
    private HierarchicalClusterNode left;
    /** Right child cluster */
    private HierarchicalClusterNode right;
    /** The associated clusterable */
    private Clusterable clusterable;
    
	/**
	 * Constructor
	 * @param clusterable Clusterable to wrap
	 * @require clusterable != null
	 */
	public HierarchicalClusterNode(Clusterable clusterable)
	{
		this.clusterable = clusterable;
        this.value = clusterable.getClusterValue();
        this.deviation = 0;
        this.numValues = 1;
        this.left = null;
        this.right = null;
	}

	/**
	 * Clones a cluster node.
	 * @param node Node to clone
	 * @require node != null
	 * @throws IllegalArgumentException If the node cannot be cloned
	 */
	public HierarchicalClusterNode(HierarchicalClusterNode node)
	{
        // A copy must have both children or neither, with the left child's value not above the
        // right's. getLeaves relies on a node with children always having both.
        if (node.left == null && node.right != null)
            throw new IllegalArgumentException("Can't have right without left");
        if (node.left != null && node.right == null)
            throw new IllegalArgumentException("Can't have left without right");
        // Reached only when left is non-null, and by then the checks above guarantee right is
        // non-null too.
        if (node.left != null && node.left.value > node.right.value)
            throw new IllegalArgumentException("Can't have left > right");
        
        this.clusterable = node.clusterable;
        this.value = node.value;
        this.deviation = node.deviation;
        this.numValues = node.numValues;
        this.left = node.left;
        this.right = node.right;        
	}
	
	/**
	 * Get the clusterable
	 * @return Clusterable for this node
	 */
	public Clusterable getClusterable()
	{
		return clusterable;
	}
	
    /**
     * Accessor for the cluster value.
     * 
     * @return Cluster coordinate
     */
    public double getValue() {
        return value;
    }

    /**
     * Accessor for the deviation value.
     * 
     * @return Cluster deviation value
     */
    public double getDeviation() {
        return deviation;
    }

    /**
     * Accessor for the number of values contained in this cluster.
     * 
     * @return number of values in this cluster
     */
    public int getNumValues() {
        return numValues;
    }

    /**
     * Accessor for the left child cluster.
     * 
     * @return Left child cluster
     */
    public HierarchicalClusterNode getLeftChild() {
        return left;
    }

    /**
     * Accessor for the right child cluster.
     * 
     * @return Right child cluster
     */
    public HierarchicalClusterNode getRightChild() {
        return right;
    }
    
    /**
     * Returns the leaves that this cluster node contains.
     * @return List of leaf nodes (note that this list will be safe to modify)
     * @ensure results != null
     */
    public List<HierarchicalClusterNode> getLeaves()
    {
    	// Each leaf holds one value, so numValues is the exact final size.
    	ArrayList<HierarchicalClusterNode> result = 
    		new ArrayList<HierarchicalClusterNode>(numValues);
    	getLeaves(result);
    	return result;
    }
    
    /**
     * Populate a list with the leaves this cluster node contains.
     * @param values Collection to be filled with leaves managed by this cluster
     */
    public void getLeaves(List<HierarchicalClusterNode> values)
    {
    	// A count of 1 marks a leaf. Merged nodes sum two counts of at least 1, so here both
    	// children exist.
    	if (numValues == 1) {
    		values.add(this);
    	} else {
        	left.getLeaves(values);
        	right.getLeaves(values);    		
    	}
    }
    
    /**
     * Compares clusters by their value.
     * 
     * @param o Object to compare
     * @throws ClassCastException If the object is not a cluster node
     */
    public int compareTo(Object o) {
        // Null or any other type throws instead of yielding a result. The same holds for equals
        // below.
        if (!(o instanceof HierarchicalClusterNode)) {
            throw new ClassCastException("ClusterNode object expected");
        } else {
            final double ovalue = ((HierarchicalClusterNode) o).value;
            return Double.compare(value, ovalue);
        }
    }

    /**
     * Define equality for the cluster. Two clusters are
     * equal if their value is the same
     * 
     * @param o Object to compare
     * @return bool Clusters are equal
     * @throws ClassCastException If the object is not a cluster node
     */
    public boolean equals(Object o) {
        if (!(o instanceof HierarchicalClusterNode)) {
            throw new ClassCastException("ClusterNode object expected");
        } else {
            // Equality is by mean value only, so distinct trees with the same mean are equal.
            // hashCode hashes the same value to stay consistent.
            return (compareTo(o) == 0);
        }
    }

    /** {@inheritDoc} */
    public int hashCode() {
        return ((Double) value).hashCode();
    }

    /**
     * Merge this cluster and the passed in one.
     * 
     * <p>Note that this method modifies this cluster, which becomes the
     * parent of a copy of its previous state and the passed in cluster.
     * 
     * @param cluster to merge with
     */
    public void mergeWith(final HierarchicalClusterNode cluster) {
    	// Snapshot the old state before the fields are overwritten; it becomes the left child. If
    	// its value exceeds cluster's, any later copy of this node, including a further mergeWith,
    	// throws IllegalArgumentException.
    	HierarchicalClusterNode current = new HierarchicalClusterNode(this);
        // A merged node no longer wraps a single clusterable.
        clusterable = null;
    	
        // Average the two values.
        numValues = current.numValues + cluster.numValues;
        
        // Count-weighted mean. Example: value 10 with 1 value merged with value 40 with 2 values
        // gives (10 + 80) / 3 = 30.
        value = ((current.value * current.numValues) + 
        		 (cluster.value * cluster.numValues)) / numValues;

        // Count-weighted distance of each part's mean from the new mean; the children's own
        // deviations are not included. Example: (|30-10|*1 + |30-40|*2) / 3 = 40/3, about 13.3.
        deviation = (Math.abs(value - current.value) * current.numValues + Math
                .abs(value - cluster.value)
                * cluster.numValues)
                / numValues;
        left = current;
        right = cluster;
    }

    /** {@inheritDoc} */
    public String toString() {
        StringBuffer result = new StringBuffer();

        // Value and deviation are truncated toward zero, so 13.3 prints as 13.
        result.append((int) value);
        result.append('/');
        result.append((int) deviation);
        result.append('[');
        result.append(numValues);
        result.append(']');
        result.append(' ');

        if (left != null) {
            result.append('(');
            result.append(left.toString());
            if (right != null) {
                result.append(", ");
                result.append(right.toString());
            }
            result.append(')');
        }
        return result.toString();
    }

}
