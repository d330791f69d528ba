/*
 * Holds connection settings: a discovery host and port, an SSL flag, a client script URL and a
 * list of whitelist URL regexes, each with a plain getter and setter. equals is defined as
 * compareTo returning 0, and compareTo walks the five fields in declaration order. hashCode sums
 * the field hashes, so equal objects hash alike. SilkScreenConfigSerializer and
 * SilkScreenConfigDeserializer write and read the JSON form.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@Wrapper
@XmlName("SilkScreenConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class SilkScreenConfig implements Comparable<SilkScreenConfig> {
	
	private String discoveryHost;
	
	/**
	 * Boxed, so it can be null when unset, unlike the primitive port, which defaults to 0.
	 */
	private Boolean useSsl;
	
	private String clientScriptUrl;
	
	/**
	 * The setter stores the list reference it is given, so later changes to that list show through
	 * this object.
	 */
	private java.util.List<String> whitelistUrlRegexes;
	
	private int discoveryPort;
	
	public String getDiscoveryHost() {
		return discoveryHost;
	}
	
	public void setDiscoveryHost(String discoveryHost) {
		this.discoveryHost = discoveryHost;
	}
	
	public Boolean isUseSsl() {
		return useSsl;
	}
	
	public void setUseSsl(Boolean useSsl) {
		this.useSsl = useSsl;
	}
	
	public String getClientScriptUrl() {
		return clientScriptUrl;
	}
	
	public void setClientScriptUrl(String clientScriptUrl) {
		this.clientScriptUrl = clientScriptUrl;
	}
	
	@ListMemberConstraint({@NestedConstraints})
	public java.util.List<String> getWhitelistUrlRegexes() {
		return whitelistUrlRegexes;
	}
	
	public void setWhitelistUrlRegexes(java.util.List<String> whitelistUrlRegexes) {
		this.whitelistUrlRegexes = whitelistUrlRegexes;
	}
	
	public int getDiscoveryPort() {
		return discoveryPort;
	}
	
	public void setDiscoveryPort(int discoveryPort) {
		this.discoveryPort = discoveryPort;
	}
	
	@Override
	public int hashCode() {
		// Null fields add 0 and the port adds its own value. For example, all fields null with
		// port 443 gives 1 + 443 = 444.
		int hashCode = 1;
		hashCode += getDiscoveryHost() == null ? 0 : getDiscoveryHost().hashCode();
		hashCode += isUseSsl() == null ? 0 : isUseSsl().hashCode();
		hashCode += getClientScriptUrl() == null ? 0 : getClientScriptUrl().hashCode();
		hashCode += getWhitelistUrlRegexes() == null ? 0 : getWhitelistUrlRegexes().hashCode();
		hashCode += getDiscoveryPort();
		return hashCode;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two configs are equal exactly when compareTo finds no field that orders them apart.
		return ((o == this) || ((o instanceof SilkScreenConfig) && (compareTo((SilkScreenConfig)o) == 0)));
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public int compareTo(SilkScreenConfig o) {
		// A null argument sorts after this object.
		if (o == null) {
			return -1;
		} else if (o == this) {
			return 0;
		} else {
			final SilkScreenConfig t = o;
			final Object o1 = getDiscoveryHost();
			final Object o2 = t.getDiscoveryHost();
			// The identity check also covers both fields being null. Otherwise a null field sorts
			// before a non-null one.
			if (o1 != o2) {
				if (o1 == null) {
					return -1;
				} else if (o2 == null) {
					return 1;
				} else if (o1 instanceof Comparable) {
					// Strings compare lexicographically, and Booleans order false before true.
					final int c = ((Comparable<Object>)o1).compareTo(o2);
					if (c != 0) {
						return c;
					}
				} else if (!o1.equals(o2)) {
					final int hc1 = o1.hashCode();
					final int hc2 = o2.hashCode();
					if (hc1 < hc2) {
						return -1;
					} else if (hc1 > hc2) {
						return 1;
					}
				}
			}
			final Object o3 = isUseSsl();
			final Object o4 = t.isUseSsl();
			if (o3 != o4) {
				if (o3 == null) {
					return -1;
				} else if (o4 == null) {
					return 1;
				} else if (o3 instanceof Comparable) {
					final int c = ((Comparable<Object>)o3).compareTo(o4);
					if (c != 0) {
						return c;
					}
				} else if (!o3.equals(o4)) {
					final int hc1 = o3.hashCode();
					final int hc2 = o4.hashCode();
					if (hc1 < hc2) {
						return -1;
					} else if (hc1 > hc2) {
						return 1;
					}
				}
			}
			final Object o5 = getClientScriptUrl();
			final Object o6 = t.getClientScriptUrl();
			if (o5 != o6) {
				if (o5 == null) {
					return -1;
				} else if (o6 == null) {
					return 1;
				} else if (o5 instanceof Comparable) {
					final int c = ((Comparable<Object>)o5).compareTo(o6);
					if (c != 0) {
						return c;
					}
				} else if (!o5.equals(o6)) {
					final int hc1 = o5.hashCode();
					final int hc2 = o6.hashCode();
					if (hc1 < hc2) {
						return -1;
					} else if (hc1 > hc2) {
						return 1;
					}
				}
			}
			final Object o7 = getWhitelistUrlRegexes();
			final Object o8 = t.getWhitelistUrlRegexes();
			if (o7 != o8) {
				if (o7 == null) {
					return -1;
				} else if (o8 == null) {
					return 1;
				} else if (o7 instanceof Comparable) {
					// A List that is not Comparable, such as ArrayList, skips this branch and goes
					// to equals. Unequal lists are then ordered by hashCode, and equal hash codes
					// count as no difference.
					final int c = ((Comparable<Object>)o7).compareTo(o8);
					if (c != 0) {
						return c;
					}
				} else if (!o7.equals(o8)) {
					final int hc1 = o7.hashCode();
					final int hc2 = o8.hashCode();
					if (hc1 < hc2) {
						return -1;
					} else if (hc1 > hc2) {
						return 1;
					}
				}
			}
			{
				// The port is compared last, by numeric value, so 80 sorts before 443.
				final int c = Integer.valueOf(getDiscoveryPort()).compareTo(Integer.valueOf(t.getDiscoveryPort()));
				if (c != 0) {
					return c;
				}
			}
		}
		return 0;
	}
	
}
