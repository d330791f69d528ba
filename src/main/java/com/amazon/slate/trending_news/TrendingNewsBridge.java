/*
 * Turns a JSON news response into TrendingNewsItem objects and hands them to the TrendingProvider
 * stored in mObserver. After parsing, the provider's bridge handle is passed to N.MsYzI92f and
 * cleared, and the items are stored and announced only when at least one was parsed.
 * mNativeTNBridge holds a native handle where zero means it has already been handed off, and
 * finalize does the same handoff for any handle still set.
 */
package com.amazon.slate.trending_news;

import J.N;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.BingFormCodes;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.startpage.news.TrendingProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrendingNewsBridge {
    public TrendingProvider mObserver;
    public long mNativeTNBridge;
    public int mImageHeight;
    public int mImageWidth;
    public String mRefCode;

    // The native bridge should already be destroyed; report it and release it here.
    @Override
    public final void finalize() {
        // Reaching finalization with a nonzero handle is reported through DCheck before the handle
        // is handed off.
        if (mNativeTNBridge != 0) {
            DCheck.logException();
            if (mNativeTNBridge == 0) {
                DCheck.logException();
            }
            N.MsYzI92f(mNativeTNBridge, this);
            // Zeroing the handle keeps a later call from passing it to N.MsYzI92f a second time.
            mNativeTNBridge = 0;
        }
    }

    public final void onResponseDone(String response) {
        ArrayList<TrendingNewsBridge$TrendingNewsItem> items = new ArrayList<>();
        // A top-level parse failure discards all items, while a bad entry only skips itself; for
        // example, three entries with one lacking "image" yield two items.
        try {
            JSONObject root = new JSONObject(response);
            JSONArray entries = root.getJSONArray("value");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                try {
                    items.add(
                            new TrendingNewsBridge$TrendingNewsItem(
                                    mImageWidth,
                                    mImageHeight,
                                    getRefCode(),
                                    entry));
                } catch (JSONException e) {
                    // Skip malformed entries.
                }
            }
        } catch (JSONException e) {
            items = null;
        }

        // The bridge handled here is the provider's current one, which is cleared whether or not
        // parsing succeeded.
        TrendingProvider provider = mObserver;
        TrendingNewsBridge trendingBridge = provider.mTrendingBridge;
        if (trendingBridge != null) {
            if (trendingBridge.mNativeTNBridge == 0) {
                DCheck.logException();
            }
            N.MsYzI92f(trendingBridge.mNativeTNBridge, trendingBridge);
            trendingBridge.mNativeTNBridge = 0;
            provider.mTrendingBridge = null;
        }

        // On failure or an empty list, the provider keeps its previous items and its observer is
        // not notified.
        if (items == null || items.isEmpty()) return;

        provider.mItems = items;
        ContentProvider$Observer contentObserver = provider.mObserver;
        if (contentObserver != null) {
            // Reports how many items were added so the observer can update its content.
            contentObserver.onContentAdded(items.size());
        }
    }

    /**
     * Builds the URL addendum once and caches it in mRefCode. The placeholder partner code is
     * replaced only by a four-character partner code, e.g. "ABCD" with form code "XYZ1" gives
     * "pc=ABCD&form=XYZ1&".
     */
    private String getRefCode() {
        if (mRefCode == null) {
            String refCode = "pc=AMAZ&form=formCode&";
            String partnerCode = SlateUrlUtilities.getPartnerCode();
            if (partnerCode.length() == 4) {
                refCode = refCode.replaceFirst("AMAZ", partnerCode);
            }
            mRefCode =
                    refCode.replaceFirst(
                            "formCode", BingFormCodes.getResolver().getCodeFor(2));
        }
        return mRefCode;
    }
}
