/*
 * Keeps an in-memory set of blocked sources, parsed once from a JSON array preference, plus domain
 * sets and an observer list that callers read and change directly. initBlacklist must run on the
 * UI thread before getBlacklist, which only asserts that loading happened and returns the live
 * set.
 */
package com.amazon.slate.preferences.silkhome;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.preferences.SlatePrefServiceBridge;

import java.util.HashSet;
import java.util.Set;

import org.chromium.base.Log;
import org.chromium.base.ObserverList;
import org.chromium.base.ThreadUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Module to manage preferences for blacklisting Related Articles.
 */
public class RelatedArticlesManager {
    public final Set<String> mBlacklist = new HashSet<String>();
    public boolean mBlacklistInited;
    public final Set<String> mMostVisitedDomains = new HashSet<String>();
    public final Set<String> mReceivedDomains = new HashSet<String>();
    public final ObserverList<RelatedArticlesManager$BlacklistObserver> mObservers =
            new ObserverList<RelatedArticlesManager$BlacklistObserver>();

    public Set<String> getBlacklist() {
        DCheck.isTrue(mBlacklistInited, "Blacklist is not initialized.");
        return mBlacklist;
    }

    /**
     * Parse blacklist from the preference.
     */
    public void initBlacklist() {
        ThreadUtils.assertOnUiThread();
        // Later calls return at once, so edits made to mBlacklist in memory are not overwritten by
        // rereading the preference.
        if (mBlacklistInited) {
            return;
        }
        try {
            String blacklistJson = SlatePrefServiceBridge.getInstance().getRelatedArticlesBlacklist();
            JSONArray blacklist = new JSONArray(blacklistJson);
            mBlacklist.clear();
            for (int i = 0; i < blacklist.length(); i++) {
                mBlacklist.add(blacklist.getString(i));
            }
        } catch (JSONException | NullPointerException e) {
            // A missing or malformed preference is logged and leaves the set empty, but it is
            // still marked as loaded, so getBlacklist does not assert.
            Log.e("RelatedArticlesManager", "Couldn't parse home delivery blacklist", e);
        }
        mBlacklistInited = true;
    }
}
