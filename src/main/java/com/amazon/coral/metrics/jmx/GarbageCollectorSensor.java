package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

/**
 * <p>
 * The GC sensor logs the difference in the number of GC's and the total time spent GC-ing
 * since the previous call.
 */
public class GarbageCollectorSensor implements Sensor {
	
	private static final String COLLECTION_METRIC_NAME = "GarbageCollection";
	private static final String COLLECTION_COUNT_METRIC_NAME = "GarbageCollectionCount";
	private static final String COLLECTION_COUNT = "CollectionCount";
	private static final String COLLECTION_TIME = "CollectionTime";

	/**
	 * These are running totals summed over all collectors at the previous call. They start at
	 * zero, so the first call reports everything since the JVM started.
	 */
	private long oldTotalCollections;
	private long oldTotalMillis;
	
	/**
	 * 
	 * The constructor will initialize to zero.
	 */
	public GarbageCollectorSensor() {
		oldTotalCollections = 0;
		oldTotalMillis = 0;
	}
	
	@Override
	public void sense(Metrics metrics, MBeanServerConnection connection)
			throws Throwable {
		
		// There might be more than one GC mx bean exposed.  Therefore, query all such beans
		ObjectName gcMxBeanSearch = new ObjectName("java.lang:type=GarbageCollector,*");
		// The query runs on every call, so collectors registered later are included.
		Set<ObjectName> gcNames = connection.queryNames(gcMxBeanSearch, null);
		
		long totalCollections = 0;
		long totalMillis = 0;
		// A failing attribute read propagates out of sense before the old totals are updated, so
		// the next call still measures from the last complete one.
		for (ObjectName gcMxBeanName : gcNames) {
			totalCollections += getCollectionCount(connection, gcMxBeanName);
			totalMillis += getCollectionTime(connection, gcMxBeanName);
		}
		// For example, 40 collections before and 43 now gives 3.
		final long numCollections = totalCollections - oldTotalCollections;
		
		// The count is clamped to Integer.MAX_VALUE to fit the int parameter.
		metrics.addTime( 
			COLLECTION_METRIC_NAME, totalMillis - oldTotalMillis, 
			SI.MILLI(SI.SECOND), 
			(int) Math.min(Integer.MAX_VALUE, numCollections));
		metrics.addCount(COLLECTION_COUNT_METRIC_NAME, numCollections, Unit.ONE);

		// Totals are stored only after both metrics have been added.
		oldTotalCollections = totalCollections;
		oldTotalMillis = totalMillis;
	}

	/**
	 * Generates the number of garbage collections for a particular named mx bean
     * @throws NullPointerException if ObjectName is {@code null}
     * @throws  InstanceNotFoundException  The MBean specified is not
     * registered in the MBean server.
     * @throws AttributeNotFoundException  The attribute is not
     * accessible in the MBeanServer
     * @throws MBeanException Wraps a java.lang.Exception thrown by the 
     * MBean's getter.
	 */
	protected long getCollectionCount( MBeanServerConnection connection,
	        ObjectName gcMxBeanName) throws Throwable {
	    return (Long) connection.getAttribute(gcMxBeanName, COLLECTION_COUNT);
	}
	   
    /**
     * Generates the collection time for a particular named mx bean
     * @throws NullPointerException if ObjectName is {@code null}
     * @throws  InstanceNotFoundException  The MBean specified is not
     * registered in the MBean server.
     * @throws AttributeNotFoundException  The attribute is not
     * accessible in the MBeanServer
     * @throws MBeanException Wraps a java.lang.Exception thrown by the 
     * MBean's getter.
     */
    protected long getCollectionTime( MBeanServerConnection connection,
            ObjectName gcMxBeanName ) throws Throwable {
        return (Long) connection.getAttribute(gcMxBeanName, COLLECTION_TIME);
    }

}
