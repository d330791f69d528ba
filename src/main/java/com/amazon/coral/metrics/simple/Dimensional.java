package com.amazon.coral.metrics.simple;

import com.amazon.coral.metrics.helper.Dimension;

/**
 * A metric that has dimensions Dimension enumeration.
 */
public interface Dimensional {

	/**
	 * Return the dimensions to be applied to a given metric
	 * @return array of Dimensions to be applied
	 */
	public abstract Dimension[] getDimensions();
}
