package com.amazon.slate.suggested_search;

import gen.base_module.R;

import java.io.BufferedReader;
import java.util.HashSet;

/**
 * Holds the reader over the allowlist domains in res/raw and the cached domains read from it.
 *
 * <p>The allowlist is a list of eligible domains used to get site first run tutorials (e.g. More
 * Like This) to be showed/prepared on the page.
 */
public final class SiteFirstRunAllowList {

    /**
     * Guards the one-time creation of sAllowlistManager.
     */
    public static final Object INSTANCE_LOCK = new Object();
    public static final int ALLOWLISTED_DOMAINS_RESOURCE = R.raw.more_like_this_allowlist;

    /**
     * Shared across the process and set once, even when the resource could not be opened.
     */
    public static SiteFirstRunAllowList sAllowlistManager;

    /** Records the domains allowlisted. */
    public HashSet mAllowlistedDomains;

    /** A reader that wraps around the underline domain allowlist file. */
    public BufferedReader mBuffReader;
}
