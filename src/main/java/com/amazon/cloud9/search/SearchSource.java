package com.amazon.cloud9.search;

/**
 * Where a search was started.
 */
public enum SearchSource {
    BROWSER, UNIFIED_SEARCH
}
