package com.amazon.cloud9.webdata.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * Jackson class representing a history item with visit counts and url and
 * visited date.
 *
 */
@Shape
@Wrapper
@XmlName("HistoryItem")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.webdata.model/")
public class HistoryItem implements Comparable<HistoryItem> {

	/**
	 * All three fields take part in compareTo, equals and hashCode, so a new field has to be added
	 * to all three.
	 */
	private int visits;
	private String url;
	private long visitedOn;

	/**
	 * @return the number of visits to the URL
	 */
	public int getVisits() {
		return visits;
	}

	/**
	 * @param visits
	 *            the number of visits to the URL
	 */
	public void setVisits(final int visits) {
		this.visits = visits;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url
	 */
	public void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * @return the visit timestamp
	 */
	public long getVisitedOn() {
		return visitedOn;
	}

	/**
	 * @param visitedOn
	 *            the visit timestamp
	 */
	public void setVisitedOn(final long visitedOn) {
		this.visitedOn = visitedOn;
	}

	@Override
	public int hashCode() {
		// Sums the same fields that compareTo checks, so equal items hash alike. Example: visits
		// 3, url hash 100 and visitedOn 4294967301 give 1 + 3 + 100 + 5 = 109.
		int hash = 1;
		hash += getVisits();
		hash += (getUrl() == null) ? 0 : getUrl().hashCode();
		hash += (int) getVisitedOn(); // Only the low 32 bits of the timestamp are hashed
		return hash;
	}

	@Override
	public boolean equals(final Object object) {
		boolean value;
		if (object == this) {
			value = true;
		} else if (object instanceof HistoryItem) {
			value = (compareTo((HistoryItem) object) == 0);
		} else {
			value = false;
		}
		return value;
	}

	@Override
	public int compareTo(final HistoryItem other) {
		int value;
		if (other == null) {
			value = -1;
		} else if (other == this) {
			value = 0;
		} else {
			HistoryItem otherHistoryItem = other;
			if (getVisits() < otherHistoryItem.getVisits()) {
				value = -1;
			} else if (getVisits() > otherHistoryItem.getVisits()) {
				value = 1;
			} else {
				// Compare string fields.
				{
					final Object object1 = getUrl();
					final Object object2 = otherHistoryItem.getUrl();
					if (object1 != object2) {
						if (object1 == null) {
							return -1;
						} else if (object2 == null) {
							return 1;
						} else if (object1 instanceof Comparable) {
							final int comparisonValue = ((Comparable) object1)
									.compareTo(object2);
							if (comparisonValue != 0) {
								return comparisonValue;
							}
						} else if (!object1.equals(object2)) {
							final int hash1 = object1.hashCode();
							final int hash2 = object2.hashCode();
							if (hash1 < hash2) {
								return -1;
							} else if (hash1 > hash2) {
								return 1;
							}
						}
					}
				}
				// Reached only when the url comparison found no difference.
				if (getVisitedOn() < otherHistoryItem.getVisitedOn()) {
					value = -1;
				} else if (getVisitedOn() > otherHistoryItem.getVisitedOn()) {
					value = 1;
				} else {
					value = 0;
				}
			}
		}
		return value;
	}
}
