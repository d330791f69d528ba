/*
 * Holds one boolean health flag for a ping reply, with equality and ordering both derived from
 * that flag.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper
@XmlName("PingResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class PingResponse implements Comparable<PingResponse> {
	
	private boolean healthy;
	
	public boolean isHealthy() {
		return healthy;
	}
	
	public void setHealthy(boolean healthy) {
		this.healthy = healthy;
	}
	
	@Override
	public int hashCode() {
		// Equal values get equal hashes: 2 when healthy, 1 when not.
		int hashCode = 1;
		hashCode += isHealthy() ? 1 : 0;
		return hashCode;
	}
	
	@Override
	public boolean equals(Object o) {
		return ((o == this) || ((o instanceof PingResponse) && (compareTo((PingResponse)o) == 0)));
	}
	
	@Override
	public int compareTo(PingResponse o) {
		// A null argument sorts after this instance because -1 is returned. Among non-null values,
		// healthy sorts after unhealthy.
		if (o == null) {
			return -1;
		} else if (o == this) {
			return 0;
		} else {
			final PingResponse t = o;
			if (isHealthy() && !t.isHealthy()) {
				return 1;
			} else if (!isHealthy() && t.isHealthy()) {
				return -1;
			}
			
		}
		return 0;
	}
	
}
