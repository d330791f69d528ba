/*
 * Holds one client configuration as a mutable bean: URL regex lists, string-keyed maps, nested
 * config objects and two boolean flags, each reached through a plain getter and setter with no
 * validation. The annotations on the class set its XML name and namespace, and the annotations on
 * the getters add constraint markers to list members and to map keys and values. hashCode adds up
 * the field hashes. compareTo walks the fields in declaration order and stops at the first one
 * that decides. equals reduces to compareTo returning zero. All three read the fields through the
 * getters, so a field that is added has to be added to both hashCode and compareTo to count for
 * equality.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Documentation;
import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.MapKeyConstraint;
import com.amazon.coral.annotation.MapValueConstraint;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;
import java.util.Map;

/**
 * The class is both the data holder and its own comparator. Its natural ordering puts a null field
 * before a set one and a false flag before a true one, and it judges earlier fields before later
 * ones.
 */
@Shape
@Wrapper
@XmlName("ClientConfig")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class ClientConfig implements Comparable<ClientConfig> {
	/**
	 * First key of the ordering in compareTo. A null list adds 0 to hashCode, while an empty list
	 * adds 1 (the List hash of no elements), and compareTo orders null before the empty list.
	 */
	private List<String> immersionBlacklistUrlRegexes;

	/**
	 * Second ordering key, compared only when the first list ties. A null value adds 0 to
	 * hashCode.
	 */
	private TrendingPagesConfig trendingPagesConfig;

	private DomainLogosConfig domainLogosConfig;

	private SuggestedPagesConfig suggestedPagesConfig;

	private List<String> userAgentUrlRegexes;

	/**
	 * Defaults to false and adds 1 to hashCode when true. In compareTo, a difference here decides
	 * the result and skips every field declared after it.
	 */
	private boolean secureProxyDisabled;

	private List<String> userAgentLikeIpadUrlRegexes;

	/**
	 * The element objects are compared only through the list's own equals and hashCode, or through
	 * its compareTo if the list class is Comparable.
	 */
	private List<CustomUserAgentConfig> customUserAgents;

	/**
	 * Maps each string key to a list of strings. Both keys and values carry constraint annotations
	 * on the getter, and the map is compared as a whole.
	 */
	private Map<String, List<String>> metricWhitelistOnWan;

	private OnOffDecisionThresholdsConfig onOffDecisionThresholdsConfig;

	private List<String> immersionWhitelistUrlRegexes;

	private List<String> spdyBlacklistUrlRegexes;

	private DeviceTokenConfig deviceTokenConfig;

	private CpuBoostConfig cpuBoostConfig;

	/**
	 * Second boolean flag, also false by default. It is weighed in compareTo only after the first
	 * flag matches, and a difference here ends the comparison before the later fields.
	 */
	private boolean desktopDefault;

	/**
	 * String-to-string map whose keys and values both carry constraint annotations on the getter.
	 * Map.equals compares entries, so insertion order does not matter.
	 */
	private Map<String, String> immersionUrlCategoriesMap;

	private LocalScreenshotAccelerationConfig localScreenshotAccelerationConfig;

	/**
	 * Keyed by string, and only the keys carry a constraint annotation. The Experiment values
	 * enter equality only through the map's equals and hashCode.
	 */
	private Map<String, Experiment> experiments;

	private AcceleratedLinksConfig acceleratedLinksConfig;

	private List<String> mobileSiteDetectionRegexes;

	/**
	 * Stored under this name even though the setter parameter is called userAgentBehaviorMap. Both
	 * the getter and the setter use this field.
	 */
	private UserAgentBehaviorMap userAgentBehavior;

	private List<String> speculativePrefetchWhitelistDomains;

	private List<String> userAgentFixAspUrlRegexes;

	private SilkScreenConfig silkScreenConfig;

	private IronConfig ironConfig;

	private OnCloudAuthorityConfig onCloudAuthorityConfig;

	private PrivateBrowsingConfig privateBrowsingConfig;

	@ListMemberConstraint(@NestedConstraints)
	public List<String> getImmersionBlacklistUrlRegexes() {
		return immersionBlacklistUrlRegexes;
	}

	/**
	 * Stores the caller's list reference directly, with no copy and no null check. Later edits to
	 * that list change this object's hashCode and ordering, and every other collection setter here
	 * does the same.
	 */
	public void setImmersionBlacklistUrlRegexes(List<String> immersionBlacklistUrlRegexes) {
		this.immersionBlacklistUrlRegexes = immersionBlacklistUrlRegexes;
	}

	public TrendingPagesConfig getTrendingPagesConfig() {
		return trendingPagesConfig;
	}

	public void setTrendingPagesConfig(TrendingPagesConfig trendingPagesConfig) {
		this.trendingPagesConfig = trendingPagesConfig;
	}

	public DomainLogosConfig getDomainLogosConfig() {
		return domainLogosConfig;
	}

	public void setDomainLogosConfig(DomainLogosConfig domainLogosConfig) {
		this.domainLogosConfig = domainLogosConfig;
	}

	public SuggestedPagesConfig getSuggestedPagesConfig() {
		return suggestedPagesConfig;
	}

	public void setSuggestedPagesConfig(SuggestedPagesConfig suggestedPagesConfig) {
		this.suggestedPagesConfig = suggestedPagesConfig;
	}

	/**
	 * Returns the stored list itself, not a copy. The annotation marks constraints on its members.
	 */
	@ListMemberConstraint(@NestedConstraints)
	public List<String> getUserAgentUrlRegexes() { return userAgentUrlRegexes; }

	public void setUserAgentUrlRegexes(List<String> userAgentUrlRegexes) { this.userAgentUrlRegexes = userAgentUrlRegexes; }

	/**
	 * Boolean getter named with the is prefix. hashCode, compareTo and equals all read the flag
	 * through it.
	 */
	public boolean isSecureProxyDisabled() { return secureProxyDisabled; }

	public void setSecureProxyDisabled(boolean secureProxyDisabled) {
		this.secureProxyDisabled = secureProxyDisabled;
	}

	@ListMemberConstraint(@NestedConstraints)
	public List<String> getUserAgentLikeIpadUrlRegexes() { return userAgentLikeIpadUrlRegexes; }

	/**
	 * Same direct assignment as the other list setters; only the parameter name differs.
	 */
	public void setUserAgentLikeIpadUrlRegexes(List<String> value) {
		this.userAgentLikeIpadUrlRegexes = value;
	}

	/**
	 * Returns the live list, so a caller that changes it changes how this instance hashes and
	 * compares.
	 */
	public List<CustomUserAgentConfig> getCustomUserAgents() {
		return customUserAgents;
	}
	public void setCustomUserAgents(List<CustomUserAgentConfig> customUserAgents) {
		this.customUserAgents = customUserAgents;
	}

	/**
	 * Returns the map itself. The documentation annotation on this getter is the only one in the
	 * class.
	 */
	@Documentation("Whitelisted metrics published by the client over WAN.")
	@MapKeyConstraint(@NestedConstraints)
	@MapValueConstraint(@NestedConstraints)
	public Map<String, List<String>> getMetricWhitelistOnWan() {
		return metricWhitelistOnWan;
	}

	public void setMetricWhitelistOnWan(Map<String, List<String>> metricWhitelistOnWan) {
		this.metricWhitelistOnWan = metricWhitelistOnWan;
	}

	public OnOffDecisionThresholdsConfig getOnOffDecisionThresholdsConfig() {
		return onOffDecisionThresholdsConfig;
	}

	public void setOnOffDecisionThresholdsConfig(
			OnOffDecisionThresholdsConfig onOffDecisionThresholdsConfig) {
		this.onOffDecisionThresholdsConfig = onOffDecisionThresholdsConfig;
	}

	@ListMemberConstraint(@NestedConstraints)
	public List<String> getImmersionWhitelistUrlRegexes() {
		return immersionWhitelistUrlRegexes;
	}

	public void setImmersionWhitelistUrlRegexes(List<String> immersionWhitelistUrlRegexes) {
		this.immersionWhitelistUrlRegexes = immersionWhitelistUrlRegexes;
	}

	@ListMemberConstraint(@NestedConstraints)
	public List<String> getSpdyBlacklistUrlRegexes() {
		return spdyBlacklistUrlRegexes;
	}

	public void setSpdyBlacklistUrlRegexes(List<String> spdyBlacklistUrlRegexes) {
		this.spdyBlacklistUrlRegexes = spdyBlacklistUrlRegexes;
	}

	public DeviceTokenConfig getDeviceTokenConfig() {
		return deviceTokenConfig;
	}

	public void setDeviceTokenConfig(DeviceTokenConfig deviceTokenConfig) {
		this.deviceTokenConfig = deviceTokenConfig;
	}

	public CpuBoostConfig getCpuBoostConfig() {
		return cpuBoostConfig;
	}

	public void setCpuBoostConfig(CpuBoostConfig cpuBoostConfig) {
		this.cpuBoostConfig = cpuBoostConfig;
	}

	/**
	 * Read by hashCode and compareTo through this getter rather than the field directly.
	 */
	public boolean isDesktopDefault() {
		return desktopDefault;
	}

	public void setDesktopDefault(boolean desktopDefault) {
		this.desktopDefault = desktopDefault;
	}

	/**
	 * Both annotations apply to the returned map; the getter does no checking of its own.
	 */
	@MapKeyConstraint(@NestedConstraints)
	@MapValueConstraint(@NestedConstraints)
	public Map<String, String> getImmersionUrlCategoriesMap() {
		return immersionUrlCategoriesMap;
	}

	public void setImmersionUrlCategoriesMap(Map<String, String> immersionUrlCategoriesMap) {
		this.immersionUrlCategoriesMap = immersionUrlCategoriesMap;
	}

	public LocalScreenshotAccelerationConfig getLocalScreenshotAccelerationConfig() {
		return localScreenshotAccelerationConfig;
	}

	public void setLocalScreenshotAccelerationConfig(
			LocalScreenshotAccelerationConfig localScreenshotAccelerationConfig) {
		this.localScreenshotAccelerationConfig = localScreenshotAccelerationConfig;
	}

	/**
	 * Only the map keys carry a constraint annotation; the Experiment values have none here.
	 */
	@MapKeyConstraint(@NestedConstraints)
	public Map<String, Experiment> getExperiments() {
		return experiments;
	}

	public void setExperiments(Map<String, Experiment> experiments) {
		this.experiments = experiments;
	}

	public AcceleratedLinksConfig getAcceleratedLinksConfig() {
		return acceleratedLinksConfig;
	}

	public void setAcceleratedLinksConfig(AcceleratedLinksConfig acceleratedLinksConfig) {
		this.acceleratedLinksConfig = acceleratedLinksConfig;
	}

	@ListMemberConstraint(@NestedConstraints)
	public List<String> getMobileSiteDetectionRegexes() {
		return mobileSiteDetectionRegexes;
	}

	public void setMobileSiteDetectionRegexes(List<String> mobileSiteDetectionRegexes) {
		this.mobileSiteDetectionRegexes = mobileSiteDetectionRegexes;
	}

	public UserAgentBehaviorMap getUserAgentBehavior() {
		return userAgentBehavior;
	}

	/**
	 * Writes the userAgentBehavior field that getUserAgentBehavior reads, despite the different
	 * parameter name.
	 */
	public void setUserAgentBehavior(UserAgentBehaviorMap userAgentBehaviorMap) {
		this.userAgentBehavior = userAgentBehaviorMap;
	}

	@ListMemberConstraint(@NestedConstraints)
	public List<String> getSpeculativePrefetchWhitelistDomains() {
		return speculativePrefetchWhitelistDomains;
	}

	/**
	 * Keeps the caller's list of domain strings as given, including null.
	 */
	public void setSpeculativePrefetchWhitelistDomains(
			List<String> speculativePrefetchWhitelistDomains) {
		this.speculativePrefetchWhitelistDomains = speculativePrefetchWhitelistDomains;
	}

	@ListMemberConstraint(@NestedConstraints)
	public List<String> getUserAgentFixAspUrlRegexes() {
		return userAgentFixAspUrlRegexes;
	}

	public void setUserAgentFixAspUrlRegexes(
			List<String> userAgentFixAspUrlRegexes) {
		this.userAgentFixAspUrlRegexes = userAgentFixAspUrlRegexes;
	}

	public SilkScreenConfig getSilkScreenConfig() {
		return silkScreenConfig;
	}

	public void setSilkScreenConfig(SilkScreenConfig silkScreenConfig) {
		this.silkScreenConfig = silkScreenConfig;
	}

	public IronConfig getIronConfig() {
		return ironConfig;
	}

	public void setIronConfig(IronConfig ironConfig) {
		this.ironConfig = ironConfig;
	}

	public OnCloudAuthorityConfig getOnCloudAuthorityConfig() {
		return onCloudAuthorityConfig;
	}

	public void setOnCloudAuthorityConfig(OnCloudAuthorityConfig onCloudAuthorityConfig) {
		this.onCloudAuthorityConfig = onCloudAuthorityConfig;
	}

	public PrivateBrowsingConfig getPrivateBrowsingConfig() {
		return privateBrowsingConfig;
	}

	public void setPrivateBrowsingConfig(PrivateBrowsingConfig privateBrowsingConfig) {
		this.privateBrowsingConfig = privateBrowsingConfig;
	}

	/**
	 * Starts at 1 and adds each field's hash in declaration order, using 0 for a null field and 1
	 * or 0 for each flag. Plain int addition wraps on overflow without error. For example, an
	 * instance with every field null and both flags false hashes to 1, and setting both flags
	 * makes it 3.
	 */
	@Override
	public int hashCode() {
		// Each local named for a field holds the fixed 0 used when that field is null. None of
		// these locals is ever reassigned.
		int noImmersionBlacklistUrlRegexesHC = 0;
		int hashCode =
				1 + (getImmersionBlacklistUrlRegexes() != null ? getImmersionBlacklistUrlRegexes().hashCode()
						: noImmersionBlacklistUrlRegexesHC);

		int noTrendingPagesConfigHC = 0;
		hashCode =
				hashCode + (getTrendingPagesConfig() != null ? getTrendingPagesConfig().hashCode()
						: noTrendingPagesConfigHC);

		int noDomainLogosConfigHC = 0;
		hashCode =
				hashCode + (getDomainLogosConfig() != null ? getDomainLogosConfig().hashCode()
						: noDomainLogosConfigHC);


		int noSuggestedPagesConfigHC = 0;
		hashCode =
				hashCode + (getSuggestedPagesConfig() != null ? getSuggestedPagesConfig().hashCode()
						: noSuggestedPagesConfigHC);

		// Adds the list hash, which under the List contract depends on element order, so the same
		// regexes in another order usually hash differently.
		int noUserAgentUrlRegexesHC = 0;
		hashCode =
				hashCode + (getUserAgentUrlRegexes() != null ? getUserAgentUrlRegexes().hashCode()
						: noUserAgentUrlRegexesHC);

		// True adds 1 and false adds 0.
		hashCode = hashCode + (isSecureProxyDisabled() ? 1 : 0);

		int noUserAgentLikeIpadRegexesHC = 0;
		hashCode =
				hashCode + (getUserAgentLikeIpadUrlRegexes() != null ? getUserAgentLikeIpadUrlRegexes().hashCode()
						: noUserAgentLikeIpadRegexesHC);

		// Same zero-for-null rule; only the local's name drops the no prefix.
		int  customUserAgentsHC = 0;
		hashCode =
				hashCode + (getCustomUserAgents() != null ? getCustomUserAgents().hashCode()
						: customUserAgentsHC);

		// A map's hash is the sum of its entry hashes under the Map contract, so entry order does
		// not affect this term.
		int noMetricWhiteListOnWANHC = 0;
		hashCode =
				hashCode
						+ (getMetricWhitelistOnWan() != null ? getMetricWhitelistOnWan().hashCode()
						: noMetricWhiteListOnWANHC);

		int noOnOffDecisionThresholdsConfigHC = 0;
		hashCode =
				hashCode
						+ (getOnOffDecisionThresholdsConfig() != null ? getOnOffDecisionThresholdsConfig()
						.hashCode() : noOnOffDecisionThresholdsConfigHC);

		int noImmersionWhiteListUrlRegexesHC = 0;
		hashCode =
				hashCode + (getImmersionWhitelistUrlRegexes() != null ? getImmersionWhitelistUrlRegexes().hashCode()
						: noImmersionWhiteListUrlRegexesHC);

		int spdyBlacklistUrlRegexesHC = 0;
		hashCode =
				hashCode + (getSpdyBlacklistUrlRegexes() != null ? getSpdyBlacklistUrlRegexes().hashCode()
						: spdyBlacklistUrlRegexesHC);

		int noDeviceTokenConfigHC = 0;
		hashCode =
				hashCode + (getDeviceTokenConfig() != null ? getDeviceTokenConfig().hashCode()
						: noDeviceTokenConfigHC);

		int noCpuBoostConfigHC = 0;
		hashCode =
				hashCode + (getCpuBoostConfig() != null ? getCpuBoostConfig().hashCode()
						: noCpuBoostConfigHC);

		// Same 0 or 1 rule as the first flag, written with the condition inverted.
		hashCode =
				hashCode + (!isDesktopDefault() ? 0 : 1);

		int noImmersionUrlCategoriesMapHC = 0;
		hashCode =
				hashCode + (getImmersionUrlCategoriesMap() != null ? getImmersionUrlCategoriesMap().hashCode()
						: noImmersionUrlCategoriesMapHC);

		int noLocalScreenshotAccelerationConfigHC = 0;
		hashCode =
				hashCode + (getLocalScreenshotAccelerationConfig() != null ? getLocalScreenshotAccelerationConfig().hashCode()
						: noLocalScreenshotAccelerationConfigHC);

		// Each Experiment value reaches this term only through its entry hash inside the map's
		// hashCode.
		int noExperimentsHC = 0;
		hashCode =
				hashCode + (getExperiments() != null ? getExperiments().hashCode()
						: noExperimentsHC);

		int noAcceleratedLinksConfigHC = 0;
		hashCode =
				hashCode + (getAcceleratedLinksConfig() != null ? getAcceleratedLinksConfig().hashCode()
						: noAcceleratedLinksConfigHC);

		int noMobileSiteDetectionRegexesHC = 0;
		hashCode =
				hashCode + (getMobileSiteDetectionRegexes() != null ? getMobileSiteDetectionRegexes().hashCode()
						: noMobileSiteDetectionRegexesHC);

		int noUserAgentBehaviorHC = 0;
		hashCode =
				hashCode + (getUserAgentBehavior() != null ? getUserAgentBehavior().hashCode()
						: noUserAgentBehaviorHC);

		int noSpeculativePrefetchWhitelistDomainsHC = 0;
		hashCode =
				hashCode + (getSpeculativePrefetchWhitelistDomains() != null ? getSpeculativePrefetchWhitelistDomains().hashCode()
						: noSpeculativePrefetchWhitelistDomainsHC);

		int noUserAgentFixAspUrlRegexesHC = 0;
		hashCode =
				hashCode + (getUserAgentFixAspUrlRegexes() != null ? getUserAgentFixAspUrlRegexes().hashCode()
						: noUserAgentFixAspUrlRegexesHC);

		int noSilkScreenConfigHC = 0;
		hashCode =
				hashCode + (getSilkScreenConfig() != null ? getSilkScreenConfig().hashCode()
						: noSilkScreenConfigHC);

		int noIronConfigHC = 0;
		hashCode =
				hashCode + (getIronConfig() != null ? getIronConfig().hashCode()
						: noIronConfigHC);

		// The last two fields use an inline 0 for null instead of a named local, with the same
		// effect as the earlier terms.
		hashCode = hashCode + (getOnCloudAuthorityConfig() != null ? getOnCloudAuthorityConfig().hashCode() : 0);
		hashCode = hashCode + (getPrivateBrowsingConfig() != null ? getPrivateBrowsingConfig().hashCode() : 0);

		return hashCode;
	}

	/**
	 * Returns true for the same reference without comparing fields. It returns false for null or
	 * any object that is not a ClientConfig, since instanceof is false for null. Otherwise it
	 * returns true only when compareTo gives 0, so equality follows exactly the field rules of the
	 * ordering.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean eq = true;
		if (obj != this) {
			if (obj instanceof ClientConfig) {
				int result =
						this.compareTo((ClientConfig) obj);
				if (result != 0)
					eq = false;
			} else {
				eq = false;
			}
		}
		return eq;
	}

	/**
	 * Returns -1 when o is null, 0 for the same reference, and otherwise compares fields in
	 * declaration order. For each reference field: identical references, including both null, tie;
	 * a null on this side gives -1 and a null on the other side gives 1; a value whose runtime
	 * class is Comparable uses its compareTo; any other unequal pair is ordered by hashCode.
	 */
	@Override
	public int compareTo(ClientConfig o) {
		int result;
		if (o == null) {
			// A null argument places this instance first and returns instead of throwing.
			result = -1;
		} else if (o == this) {
			result = 0;
		} else {
			// Simply o under another name; the parameter is already typed ClientConfig, so no cast
			// is involved.
			ClientConfig other =
					o;

			List<String> compare_immersionBlacklistUrlRegexes = getImmersionBlacklistUrlRegexes();
			List<String> other_immersionBlacklistUrlRegexes = other.getImmersionBlacklistUrlRegexes();
			// The reference check runs first, so two instances sharing the same list, or both
			// holding null, go straight to the next field.
			if (compare_immersionBlacklistUrlRegexes != other_immersionBlacklistUrlRegexes) {
				if (compare_immersionBlacklistUrlRegexes == null) {
					return -1;
				} else if (other_immersionBlacklistUrlRegexes == null) {
					return 1;
				} else if (compare_immersionBlacklistUrlRegexes instanceof Comparable) {
					result =

							((Comparable) compare_immersionBlacklistUrlRegexes).compareTo(other_immersionBlacklistUrlRegexes);
					// A nonzero result ends the comparison, while zero moves on to the next field.
					if (result != 0)
						return result;
				} else if (!compare_immersionBlacklistUrlRegexes.equals(other_immersionBlacklistUrlRegexes)) {
					// Unequal values are ordered by hash code: hashes 5 and 9 give -1, and 9 and 5
					// give 1.
					int h1 =
							compare_immersionBlacklistUrlRegexes.hashCode();
					int h2 =
							other_immersionBlacklistUrlRegexes.hashCode();
					if (h1 < h2)
						return -1;
					if (h1 > h2)
						return 1;
				}
			}

			// Same steps for the nested config object. The generic cast is unchecked, so the type
			// argument of that Comparable is not verified here.
			TrendingPagesConfig compare_trendingPagesConfig = getTrendingPagesConfig();
			TrendingPagesConfig other_trendingPagesConfig = other.getTrendingPagesConfig();
			if (compare_trendingPagesConfig != other_trendingPagesConfig) {
				if (compare_trendingPagesConfig == null) {
					return -1;
				} else if (other_trendingPagesConfig == null) {
					return 1;
				} else if (compare_trendingPagesConfig instanceof Comparable) {
					result =

							((Comparable<TrendingPagesConfig>) compare_trendingPagesConfig).compareTo(other_trendingPagesConfig);
					if (result != 0)
						return result;
				} else if (!compare_trendingPagesConfig.equals(other_trendingPagesConfig)) {
					int h1 =
							compare_trendingPagesConfig.hashCode();
					int h2 =
							other_trendingPagesConfig.hashCode();
					if (h1 < h2)
						return -1;
					if (h1 > h2)
						return 1;
				}
			}

			// Reached only when both earlier fields tie; a null on one side alone decides at once.
			DomainLogosConfig compare_domainLogosConfig = getDomainLogosConfig();
			DomainLogosConfig other_domainLogosConfig = other.getDomainLogosConfig();
			if (compare_domainLogosConfig != other_domainLogosConfig) {
				if (compare_domainLogosConfig == null) {
					return -1;
				} else if (other_domainLogosConfig == null) {
					return 1;
				} else if (compare_domainLogosConfig instanceof Comparable) {
					result =

							((Comparable<DomainLogosConfig>) compare_domainLogosConfig).compareTo(other_domainLogosConfig);
					if (result != 0)
						return result;
				} else if (!compare_domainLogosConfig.equals(other_domainLogosConfig)) {
					int h1 =
							compare_domainLogosConfig.hashCode();
					int h2 =
							other_domainLogosConfig.hashCode();
					if (h1 < h2)
						return -1;
					if (h1 > h2)
						return 1;
				}
			}

			// Fourth key, following the same reference, null, Comparable and hash order as the
			// fields before it.
			SuggestedPagesConfig compare_suggestedPagesConfig =
					getSuggestedPagesConfig();
			SuggestedPagesConfig other_suggestedPagesConfig =
					other.getSuggestedPagesConfig();
			if (compare_suggestedPagesConfig != other_suggestedPagesConfig) {
				if (compare_suggestedPagesConfig == null) {
					return -1;
				} else if (other_suggestedPagesConfig == null) {
					return 1;
				} else if (compare_suggestedPagesConfig instanceof Comparable) {
					result =

							((Comparable<SuggestedPagesConfig>) compare_suggestedPagesConfig).compareTo(other_suggestedPagesConfig);
					if (result != 0)
						return result;
				} else if (!compare_suggestedPagesConfig.equals(other_suggestedPagesConfig)) {
					int h1 =
							compare_suggestedPagesConfig.hashCode();
					int h2 =
							other_suggestedPagesConfig.hashCode();
					if (h1 < h2)
						return -1;
					if (h1 > h2)
						return 1;
				}
			}

			// Last reference field compared before the first flag; a difference here returns
			// before the flag is looked at.
			List<String> compare_userAgentUrlRegexes =
					getUserAgentUrlRegexes();
			List<String> other_userAgentUrlRegexes =
					other.getUserAgentUrlRegexes();
			if (compare_userAgentUrlRegexes != other_userAgentUrlRegexes) {
				if (compare_userAgentUrlRegexes == null) {
					return -1;
				} else if (other_userAgentUrlRegexes == null) {
					return 1;
				} else if (compare_userAgentUrlRegexes instanceof Comparable) {
					result =
							((Comparable) compare_userAgentUrlRegexes).
									compareTo(other_userAgentUrlRegexes);
					if (result != 0) {
						return result;
					}

				} else if (!compare_userAgentUrlRegexes.
						equals(other_userAgentUrlRegexes)) {
					int h1 =
							compare_userAgentUrlRegexes.hashCode();
					int h2 =
							other_userAgentUrlRegexes.hashCode();
					if (h1 < h2) {
						return -1;
					}

					if (h1 > h2) {
						return 1;
					}

				}
			}

			// The flag is compared after the first five fields. Unlike them it does not return at
			// once: a difference sets result to -1 (false before true) or 1 and skips the whole
			// else block, so no later field is examined. For example, this false and other true
			// gives -1 even if every later field differs.
			if (!isSecureProxyDisabled() && other.isSecureProxyDisabled()) {
				result = -1;
			} else if (isSecureProxyDisabled() && !other.isSecureProxyDisabled()) {
				result = 1;
			} else {
				// Reached only when both flags match. From here each remaining reference field
				// repeats the null, Comparable and hash steps, returning as soon as one decides.
				List<String> compare_userAgentLikeIpadUrlRegexes =
						getUserAgentLikeIpadUrlRegexes();
				List<String> other_userAgentLikeIpadUrlRegexes =
						other.getUserAgentLikeIpadUrlRegexes();
				if (compare_userAgentLikeIpadUrlRegexes != other_userAgentLikeIpadUrlRegexes) {
					if (compare_userAgentLikeIpadUrlRegexes == null) {
						return -1;
					} else if (other_userAgentLikeIpadUrlRegexes == null) {
						return 1;
					} else if (compare_userAgentLikeIpadUrlRegexes instanceof Comparable) {
						result =
								((Comparable) compare_userAgentLikeIpadUrlRegexes).
										compareTo(other_userAgentLikeIpadUrlRegexes);
						if (result != 0) {
							return result;
						}

					} else if (!compare_userAgentLikeIpadUrlRegexes.
							equals(other_userAgentLikeIpadUrlRegexes)) {
						int h1 =
								compare_userAgentLikeIpadUrlRegexes.hashCode();
						int h2 =
								other_userAgentLikeIpadUrlRegexes.hashCode();
						if (h1 < h2) {
							return -1;
						}

						if (h1 > h2) {
							return 1;
						}

					}
				}
				// List.equals compares elements pairwise with their own equals, so element order
				// matters for this field.
				List<CustomUserAgentConfig> compare_customUserAgents =
						getCustomUserAgents();
				List<CustomUserAgentConfig> other_customUserAgents =
						other.getCustomUserAgents();
				if (compare_customUserAgents != other_customUserAgents) {
					if (compare_customUserAgents == null) {
						return -1;
					} else if (other_customUserAgents == null) {
						return 1;
					} else if (compare_customUserAgents instanceof Comparable) {
						result =
								((Comparable) compare_customUserAgents).
										compareTo(other_customUserAgents);
						if (result != 0) {
							return result;
						}

					} else if (!compare_customUserAgents.
							equals(other_customUserAgents)) {
						int h1 =
								compare_customUserAgents.hashCode();
						int h2 =
								other_customUserAgents.hashCode();
						if (h1 < h2) {
							return -1;
						}

						if (h1 > h2) {
							return 1;
						}

					}
				}
				// Map.equals compares entry sets, so two maps with the same entries in a different
				// insertion order tie here.
				Map<String, List<String>> compare_metricWhiteListOnWAN =
						getMetricWhitelistOnWan();
				Map<String, List<String>> other_metricWhiteListOnWAN =
						other.getMetricWhitelistOnWan();
				if (compare_metricWhiteListOnWAN != other_metricWhiteListOnWAN) {
					if (compare_metricWhiteListOnWAN == null) {
						return -1;
					} else if (other_metricWhiteListOnWAN == null) {
						return 1;
					} else if (compare_metricWhiteListOnWAN instanceof Comparable) {
						result =
								((Comparable) compare_metricWhiteListOnWAN).
										compareTo(other_metricWhiteListOnWAN);
						if (result != 0) {
							return result;
						}

					} else if (!compare_metricWhiteListOnWAN.
							equals(other_metricWhiteListOnWAN)) {
						int h1 =
								compare_metricWhiteListOnWAN.hashCode();
						int h2 =
								other_metricWhiteListOnWAN.hashCode();
						if (h1 < h2) {
							return -1;
						}

						if (h1 > h2) {
							return 1;
						}

					}
				}
				// In this block the local without a prefix holds the other object's value and the
				// ToCompare local holds this object's; several fields below follow this naming.
				OnOffDecisionThresholdsConfig onOffDecisionThresholdsConfigToCompare = getOnOffDecisionThresholdsConfig();
				OnOffDecisionThresholdsConfig onOffDecisionThresholdsConfig = other.getOnOffDecisionThresholdsConfig();
				if (onOffDecisionThresholdsConfigToCompare != onOffDecisionThresholdsConfig) {
					if (onOffDecisionThresholdsConfigToCompare == null) {
						return -1;
					} else if (onOffDecisionThresholdsConfig == null) {
						return 1;
					} else if (onOffDecisionThresholdsConfigToCompare instanceof Comparable) {
						result =

								((Comparable<OnOffDecisionThresholdsConfig>) onOffDecisionThresholdsConfigToCompare).compareTo(onOffDecisionThresholdsConfig);
						if (result != 0)
							return result;
					} else if (!onOffDecisionThresholdsConfigToCompare.equals(onOffDecisionThresholdsConfig)) {
						int h1 =
								onOffDecisionThresholdsConfigToCompare.hashCode();
						int h2 =
								onOffDecisionThresholdsConfig.hashCode();
						if (h1 < h2)
							return -1;
						if (h1 > h2)
							return 1;
					}
				}
				// Compares the second immersion regex list with the same steps as the first, but
				// only after both earlier flags and fields tie.
				List<String> compare_immersionWhiteListUrlRegexes =
						getImmersionWhitelistUrlRegexes();
				List<String> other_immersionWhiteListUrlRegexes =
						other.getImmersionWhitelistUrlRegexes();
				if (compare_immersionWhiteListUrlRegexes != other_immersionWhiteListUrlRegexes) {
					if (compare_immersionWhiteListUrlRegexes == null) {
						return -1;
					} else if (other_immersionWhiteListUrlRegexes == null) {
						return 1;
					} else if (compare_immersionWhiteListUrlRegexes instanceof Comparable) {
						result =
								((Comparable) compare_immersionWhiteListUrlRegexes).
										compareTo(other_immersionWhiteListUrlRegexes);
						if (result != 0) {
							return result;
						}

					} else if (!compare_immersionWhiteListUrlRegexes.
							equals(other_immersionWhiteListUrlRegexes)) {
						int h1 =
								compare_immersionWhiteListUrlRegexes.hashCode();
						int h2 =
								other_immersionWhiteListUrlRegexes.hashCode();
						if (h1 < h2) {
							return -1;
						}

						if (h1 > h2) {
							return 1;
						}

					}
				}
				// Same list steps; a shared reference or two nulls tie without calling equals.
				List<String> compare_spdyBlacklistUrlRegexes =
						getSpdyBlacklistUrlRegexes();
				List<String> other_spdyBlacklistUrlRegexes =
						other.getSpdyBlacklistUrlRegexes();
				if (compare_spdyBlacklistUrlRegexes != other_spdyBlacklistUrlRegexes) {
					if (compare_spdyBlacklistUrlRegexes == null) {
						return -1;
					} else if (other_spdyBlacklistUrlRegexes == null) {
						return 1;
					} else if (compare_spdyBlacklistUrlRegexes instanceof Comparable) {
						result =
								((Comparable) compare_spdyBlacklistUrlRegexes).
										compareTo(other_spdyBlacklistUrlRegexes);
						if (result != 0) {
							return result;
						}

					} else if (!compare_spdyBlacklistUrlRegexes.
							equals(other_spdyBlacklistUrlRegexes)) {
						int h1 =
								compare_spdyBlacklistUrlRegexes.hashCode();
						int h2 =
								other_spdyBlacklistUrlRegexes.hashCode();
						if (h1 < h2) {
							return -1;
						}

						if (h1 > h2) {
							return 1;
						}

					}
				}
				// Nested config compared by the unchecked Comparable cast when its runtime class
				// allows, and otherwise by equals and then hash.
				DeviceTokenConfig compare_deviceTokenConfig = getDeviceTokenConfig();
				DeviceTokenConfig other_deviceTokenConfig = other.getDeviceTokenConfig();
				if (compare_deviceTokenConfig != other_deviceTokenConfig) {
					if (compare_deviceTokenConfig == null) {
						return -1;
					} else if (other_deviceTokenConfig == null) {
						return 1;
					} else if (compare_deviceTokenConfig instanceof Comparable) {
						result =

								((Comparable<DeviceTokenConfig>) compare_deviceTokenConfig).compareTo(other_deviceTokenConfig);
						if (result != 0)
							return result;
					} else if (!compare_deviceTokenConfig.equals(other_deviceTokenConfig)) {
						int h1 =
								compare_deviceTokenConfig.hashCode();
						int h2 =
								other_deviceTokenConfig.hashCode();
						if (h1 < h2)
							return -1;
						if (h1 > h2)
							return 1;
					}
				}
				// Last field weighed before the second flag; a difference returns here and the
				// flag is never read.
				CpuBoostConfig compare_cpuBoostConfig = getCpuBoostConfig();
				CpuBoostConfig other_cpuBoostConfig = other.getCpuBoostConfig();
				if (compare_cpuBoostConfig != other_cpuBoostConfig) {
					if (compare_cpuBoostConfig == null) {
						return -1;
					} else if (other_cpuBoostConfig == null) {
						return 1;
					} else if (compare_cpuBoostConfig instanceof Comparable) {
						result =

								((Comparable<CpuBoostConfig>) compare_cpuBoostConfig).compareTo(other_cpuBoostConfig);
						if (result != 0)
							return result;
					} else if (!compare_cpuBoostConfig.equals(other_cpuBoostConfig)) {
						int h1 =
								compare_cpuBoostConfig.hashCode();
						int h2 =
								other_cpuBoostConfig.hashCode();
						if (h1 < h2)
							return -1;
						if (h1 > h2)
							return 1;
					}
				}

				// Second flag, handled like the first. Inside the branch where the first flag
				// matched, a difference sets -1 or 1 and skips every field declared after it.
				if (!isDesktopDefault() && other.isDesktopDefault()) {
					result = -1;
				} else if (isDesktopDefault() && !other.isDesktopDefault()) {
					result = 1;
				} else {
					// Reached only when both flags match and every earlier field ties.
					Map<String, String> immersionUrlCategoriesMapToCompare = getImmersionUrlCategoriesMap();
					Map<String, String> other_immersionUrlCategoriesMap = other.getImmersionUrlCategoriesMap();
					if (immersionUrlCategoriesMapToCompare != other_immersionUrlCategoriesMap) {
						if (immersionUrlCategoriesMapToCompare == null) {
							return -1;
						} else if (other_immersionUrlCategoriesMap == null) {
							return 1;
						} else if (immersionUrlCategoriesMapToCompare instanceof Comparable) {
							result =
									((Comparable) immersionUrlCategoriesMapToCompare).
											compareTo(other_immersionUrlCategoriesMap);
							if (result != 0) {
								return result;
							}

						} else if (!immersionUrlCategoriesMapToCompare.
								equals(other_immersionUrlCategoriesMap)) {
							int h1 =
									immersionUrlCategoriesMapToCompare.hashCode();
							int h2 =
									other_immersionUrlCategoriesMap.hashCode();
							if (h1 < h2) {
								return -1;
							}

							if (h1 > h2) {
								return 1;
							}

						}
					}
					// Same nested-config steps; a null on this side alone sorts this instance
					// first.
					LocalScreenshotAccelerationConfig localScreenshotAccelerationConfigToCompare = getLocalScreenshotAccelerationConfig();
					LocalScreenshotAccelerationConfig localScreenshotAccelerationConfig = other.getLocalScreenshotAccelerationConfig();
					if (localScreenshotAccelerationConfigToCompare != localScreenshotAccelerationConfig) {
						if (localScreenshotAccelerationConfigToCompare == null) {
							return -1;
						} else if (localScreenshotAccelerationConfig == null) {
							return 1;
						} else if (localScreenshotAccelerationConfigToCompare instanceof Comparable) {
							result =

									((Comparable<LocalScreenshotAccelerationConfig>) localScreenshotAccelerationConfigToCompare).compareTo(localScreenshotAccelerationConfig);
							if (result != 0)
								return result;
						} else if (!localScreenshotAccelerationConfigToCompare.equals(localScreenshotAccelerationConfig)) {
							int h1 =
									localScreenshotAccelerationConfigToCompare.hashCode();
							int h2 =
									localScreenshotAccelerationConfig.hashCode();
							if (h1 < h2)
								return -1;
							if (h1 > h2)
								return 1;
						}
					}
					// Map of experiments. When the map class is not Comparable, equality rests on
					// Map.equals and therefore on each Experiment value's own equals.
					Map<String, Experiment> experimentsToCompare = getExperiments();
					Map<String, Experiment> other_experiments = other.getExperiments();
					if (experimentsToCompare != other_experiments) {
						if (experimentsToCompare == null) {
							return -1;
						} else if (other_experiments == null) {
							return 1;
						} else if (experimentsToCompare instanceof Comparable) {
							result =
									((Comparable) experimentsToCompare).
											compareTo(other_experiments);
							if (result != 0) {
								return result;
							}

						} else if (!experimentsToCompare.
								equals(other_experiments)) {
							int h1 =
									experimentsToCompare.hashCode();
							int h2 =
									other_experiments.hashCode();
							if (h1 < h2) {
								return -1;
							}

							if (h1 > h2) {
								return 1;
							}

						}
					}
					// Same steps as the other nested configs, judged only after the experiments
					// map ties.
					AcceleratedLinksConfig acceleratedLinksConfigToCompare = getAcceleratedLinksConfig();
					AcceleratedLinksConfig acceleratedLinksConfig = other.getAcceleratedLinksConfig();
					if (acceleratedLinksConfigToCompare != acceleratedLinksConfig) {
						if (acceleratedLinksConfigToCompare == null) {
							return -1;
						} else if (acceleratedLinksConfig == null) {
							return 1;
						} else if (acceleratedLinksConfigToCompare instanceof Comparable) {
							result =

									((Comparable<AcceleratedLinksConfig>) acceleratedLinksConfigToCompare).compareTo(acceleratedLinksConfig);
							if (result != 0)
								return result;
						} else if (!acceleratedLinksConfigToCompare.equals(acceleratedLinksConfig)) {
							int h1 =
									acceleratedLinksConfigToCompare.hashCode();
							int h2 =
									acceleratedLinksConfig.hashCode();
							if (h1 < h2)
								return -1;
							if (h1 > h2)
								return 1;
						}
					}
					// List of mobile detection regexes, compared by the same reference, null,
					// Comparable and hash steps.
					List<String> compare_mobileSiteDetectionRegexes = getMobileSiteDetectionRegexes();
					List<String> other_mobileSiteDetectionRegexes = other.getMobileSiteDetectionRegexes();
					if (compare_mobileSiteDetectionRegexes != other_mobileSiteDetectionRegexes) {
						if (compare_mobileSiteDetectionRegexes == null) {
							return -1;
						} else if (other_mobileSiteDetectionRegexes == null) {
							return 1;
						} else if (compare_mobileSiteDetectionRegexes instanceof Comparable) {
							result =
									((Comparable) compare_mobileSiteDetectionRegexes).
											compareTo(other_mobileSiteDetectionRegexes);
							if (result != 0) {
								return result;
							}

						} else if (!compare_mobileSiteDetectionRegexes.
								equals(other_mobileSiteDetectionRegexes)) {
							int h1 =
									compare_mobileSiteDetectionRegexes.hashCode();
							int h2 =
									other_mobileSiteDetectionRegexes.hashCode();
							if (h1 < h2) {
								return -1;
							}

							if (h1 > h2) {
								return 1;
							}

						}
					}
					// Uses a typed Comparable cast when the runtime object allows it, and
					// otherwise equals and then hash, like the other nested fields.
					UserAgentBehaviorMap userAgentBehaviorMapToCompare = getUserAgentBehavior();
					UserAgentBehaviorMap userAgentBehaviorMap = other.getUserAgentBehavior();
					if (userAgentBehaviorMapToCompare != userAgentBehaviorMap) {
						if (userAgentBehaviorMapToCompare == null) {
							return -1;
						} else if (userAgentBehaviorMap == null) {
							return 1;
						} else if (userAgentBehaviorMapToCompare instanceof Comparable) {
							result = ((Comparable<UserAgentBehaviorMap>)userAgentBehaviorMapToCompare).
											compareTo(userAgentBehaviorMap);
							if (result != 0) {
								return result;
							}

						} else if (!userAgentBehaviorMapToCompare.
								equals(userAgentBehaviorMap)) {
							int h1 =
									userAgentBehaviorMapToCompare.hashCode();
							int h2 =
									userAgentBehaviorMap.hashCode();
							if (h1 < h2) {
								return -1;
							}

							if (h1 > h2) {
								return 1;
							}

						}
					}
					// Domain list compared after the user agent behavior ties; element order
					// matters through List.equals.
					List<String> compare_speculativePrefetchWhitelistDomains = getSpeculativePrefetchWhitelistDomains();
					List<String> other_speculativePrefetchWhitelistDomains = other.getSpeculativePrefetchWhitelistDomains();
					if (compare_speculativePrefetchWhitelistDomains != other_speculativePrefetchWhitelistDomains) {
						if (compare_speculativePrefetchWhitelistDomains == null) {
							return -1;
						} else if (other_speculativePrefetchWhitelistDomains == null) {
							return 1;
						} else if (compare_speculativePrefetchWhitelistDomains instanceof Comparable) {
							result =
									((Comparable) compare_speculativePrefetchWhitelistDomains).
											compareTo(other_speculativePrefetchWhitelistDomains);
							if (result != 0) {
								return result;
							}

						} else if (!compare_speculativePrefetchWhitelistDomains.
								equals(other_speculativePrefetchWhitelistDomains)) {
							int h1 =
									compare_speculativePrefetchWhitelistDomains.hashCode();
							int h2 =
									other_speculativePrefetchWhitelistDomains.hashCode();
							if (h1 < h2) {
								return -1;
							}

							if (h1 > h2) {
								return 1;
							}

						}
					}
					// Same list steps for the last regex list in the ordering.
					List<String> compare_userAgentFixAspUrlRegexes = getUserAgentFixAspUrlRegexes();
					List<String> other_userAgentFixAspUrlRegexes = other.getUserAgentFixAspUrlRegexes();
					if (compare_userAgentFixAspUrlRegexes != other_userAgentFixAspUrlRegexes) {
						if (compare_userAgentFixAspUrlRegexes == null) {
							return -1;
						} else if (other_userAgentFixAspUrlRegexes == null) {
							return 1;
						} else if (compare_userAgentFixAspUrlRegexes instanceof Comparable) {
							result =
									((Comparable) compare_userAgentFixAspUrlRegexes).
											compareTo(other_userAgentFixAspUrlRegexes);
							if (result != 0) {
								return result;
							}

						} else if (!compare_userAgentFixAspUrlRegexes.
								equals(other_userAgentFixAspUrlRegexes)) {
							int h1 =
									compare_userAgentFixAspUrlRegexes.hashCode();
							int h2 =
									other_userAgentFixAspUrlRegexes.hashCode();
							if (h1 < h2) {
								return -1;
							}

							if (h1 > h2) {
								return 1;
							}

						}
					}
					// Nested config compared with the same null-first rule, ahead of only the iron
					// config and the two fields in the loop below.
					SilkScreenConfig silkScreenConfigToCompare = getSilkScreenConfig();
					SilkScreenConfig silkScreenConfig = other.getSilkScreenConfig();
					if (silkScreenConfigToCompare != silkScreenConfig) {
						if (silkScreenConfigToCompare == null) {
							return -1;
						} else if (silkScreenConfig == null) {
							return 1;
						} else if (silkScreenConfigToCompare instanceof Comparable) {
							result =

									((Comparable<SilkScreenConfig>) silkScreenConfigToCompare).compareTo(silkScreenConfig);
							if (result != 0)
								return result;
						} else if (!silkScreenConfigToCompare.equals(silkScreenConfig)) {
							int h1 =
									silkScreenConfigToCompare.hashCode();
							int h2 =
									silkScreenConfig.hashCode();
							if (h1 < h2)
								return -1;
							if (h1 > h2)
								return 1;
						}
					}
					// Last field compared with the full Comparable, equals and hash sequence; the
					// two after it skip the hash step.
					IronConfig ironConfigToCompare = getIronConfig();
					IronConfig ironConfig = other.getIronConfig();
					if (ironConfigToCompare != ironConfig) {
						if (ironConfigToCompare == null) {
							return -1;
						} else if (ironConfig == null) {
							return 1;
						} else if (ironConfigToCompare instanceof Comparable) {
							result =

									((Comparable<IronConfig>) ironConfigToCompare).compareTo(ironConfig);
							if (result != 0)
								return result;
						} else if (!ironConfigToCompare.equals(ironConfig)) {
							int h1 =
									ironConfigToCompare.hashCode();
							int h2 =
									ironConfig.hashCode();
							if (h1 < h2)
								return -1;
							if (h1 > h2)
								return 1;
						}
					}
					// Both configs are Comparable; a null one orders first, as for the fields above.
					Comparable[] added = {getOnCloudAuthorityConfig(), getPrivateBrowsingConfig()};
					Comparable[] otherAdded = {other.getOnCloudAuthorityConfig(), other.getPrivateBrowsingConfig()};
					// Index 0 is the on-cloud-authority config and index 1 the private browsing
					// config, compared in that order. They use the same reference and null steps
					// as the earlier fields, then compareTo, with no equals or hash fallback.
					for (int i = 0; i < added.length; i++) {
						if (added[i] == otherAdded[i])
							continue;
						if (added[i] == null)
							return -1;
						if (otherAdded[i] == null)
							return 1;
						// Raw compareTo, so the argument type is not checked at compile time; the
						// first nonzero result is returned.
						result = added[i].compareTo(otherAdded[i]);
						if (result != 0)
							return result;
					}
					// Every field after the second flag tied, so the two configs compare equal and
					// equals returns true.
					result = 0;
				}
			}
		}
		// Holds -1 for a null argument, 0 for the same reference or a full tie, or the -1 or 1 set
		// by one of the two flag comparisons. Every other outcome has already returned earlier.
		return result;
	}
}
