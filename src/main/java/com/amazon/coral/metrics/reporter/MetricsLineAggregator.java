/*
 * Collects metric values under a key of name, default dimension and extra dimensions, then writes
 * each key once with all of its values through a QuerylogFormat. addMetric builds a MetricId and
 * appends the value to that id's list in metricMap, and aggregate walks the map and writes one
 * comma-separated entry per id into the caller's StringBuilder. aggregate reads the map without
 * clearing it, so later calls write every value added so far.
 */
package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.helper.Dimension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.measure.unit.Unit;

public class MetricsLineAggregator {
    
    /**
     * Map key for one metric series. Unit is stored but left out of equals and hashCode, so values
     * added under the same name and dimensions with another unit join the existing series and are
     * written with the unit it was created with.
     */
    private class MetricId {
        final String name;
        final Dimension defaultDimension;
        final Dimension[] dimensions;
        final Unit<?> unit;
        
        public MetricId(String name,
                        Unit<?> unit, 
                        Dimension defaultDimension, 
                        Dimension ... dimensions) {
            this.name = name;
            this.defaultDimension = defaultDimension;
            // Copying the varargs array keeps the key's hash stable even if the caller later
            // changes its own array.
            this.dimensions = Arrays.copyOf(dimensions, dimensions.length);
            this.unit = unit;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Including the enclosing aggregator means ids created by two different aggregators
            // never compare equal.
            result = prime * result + getOuterType().hashCode();
            result = prime
                    * result
                    + ((defaultDimension == null) ? 0 : defaultDimension
                            .hashCode());
            // Arrays.hashCode and Arrays.equals compare element by element in order, so the same
            // dimensions given in another order form a separate series.
            result = prime * result + Arrays.hashCode(dimensions);
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (!(obj instanceof MetricId))
                return false;
            MetricId other = (MetricId) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (defaultDimension == null) {
                if (other.defaultDimension != null)
                    return false;
            } else if (!defaultDimension.equals(other.defaultDimension))
                return false;
            if (!Arrays.equals(dimensions, other.dimensions))
                return false;
            if (name == null) {
                if (other.name != null)
                    return false;
            } else if (!name.equals(other.name))
                return false;
            return true;
        }

        private MetricsLineAggregator getOuterType() {
            return MetricsLineAggregator.this;
        }
    }
    
    private HashMap<MetricId, List<Double>> metricMap = 
            new HashMap<MetricId, List<Double>>();
    StringBuilder metrics = null;
    
	public void addMetric(String name, 
	                      double value, 
	                      Unit<?> unit, 
	                      Dimension defaultDimension, 
	                      Dimension ... dimensions) {
	    MetricId id = new MetricId(name, unit, defaultDimension, dimensions);
	    List<Double> values = metricMap.get(id);
	    if (values == null) {
	        values = new ArrayList<Double>(5);
	        metricMap.put(id, values);
	    }
	    
	    values.add(Double.valueOf(value));
	}
	
	public void aggregate(QuerylogFormat format, StringBuilder sb) {
	    boolean first = true;
	    // HashMap iteration order is unspecified, so entries come out in no fixed order; an empty
	    // map appends nothing to sb.
	    for (Map.Entry<MetricId, List<Double>> entry : metricMap.entrySet()) {
	        MetricId id = entry.getKey();
	        List<Double> values = entry.getValue();
	      
	        // The comma goes before every entry except the first, so separators appear only
	        // between entries and never at either end.
	        if (!first) {
	            sb.append(',');
	        }
	        
	        format.writeDefaultMetric(
	                sb,
	                id.name,
	                values,
	                id.unit,
                    id.defaultDimension,
	                id.dimensions);
	        first = false;
	    }
	}
	
}
