package com.amazon.cloud9.pageprofile;

/**
 * The common type of the rule sets that the page profile configuration carries for each feature
 * (caching, preconnect, prefetch, device page profiles).
 */
public abstract class FeatureRules {
}
