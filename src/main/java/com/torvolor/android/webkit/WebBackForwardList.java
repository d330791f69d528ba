package com.torvolor.android.webkit;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebView's back/forward list, kept from the navigation events of the web runtime. Entries are
 * known by the runtime's ids; committing an entry the list does not have drops the entries after
 * the current one and adds it at the end.
 */
public class WebBackForwardList {
    private static final String BUNDLE_IDS = "webruntime.history.ids";
    private static final String BUNDLE_URLS = "webruntime.history.urls";
    private static final String BUNDLE_TITLES = "webruntime.history.titles";
    private static final String BUNDLE_DATA = "webruntime.history.data";
    private static final String BUNDLE_INDEX = "webruntime.history.index";

    private final List<WebHistoryItem> mItems = new ArrayList<WebHistoryItem>();
    private int mCurrentIndex = -1;

    public synchronized int getSize() {
        return mItems.size();
    }

    public synchronized int getCurrentIndex() {
        return mCurrentIndex;
    }

    public synchronized WebHistoryItem getCurrentItem() {
        return getItemAtIndex(mCurrentIndex);
    }

    /** Null for an index outside the list. */
    public synchronized WebHistoryItem getItemAtIndex(int index) {
        return index < 0 || index >= mItems.size() ? null : mItems.get(index);
    }

    private int indexOf(int id) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The runtime committed entry id: it becomes the current one. The client hears of a new entry,
     * or of the move to one the list has.
     */
    synchronized void updateCurrentItem(int id, String url, String title, Bitmap favicon, byte[] data,
            WebBackForwardListClient client) {
        int index = indexOf(id);
        WebHistoryItem item;
        if (index >= 0) {
            item = mItems.get(index);
            item.update(url, title, favicon, data);
            mCurrentIndex = index;
            if (client != null) {
                client.onIndexChanged(item, index);
            }
        } else {
            while (mItems.size() > mCurrentIndex + 1) {
                mItems.remove(mItems.size() - 1);
            }
            item = new WebHistoryItem(id, url, title, favicon, data);
            mItems.add(item);
            mCurrentIndex = mItems.size() - 1;
            if (client != null) {
                client.onNewHistoryItem(item);
            }
        }
    }

    /** An entry the runtime restored: it is added, or updated if the list has it. */
    synchronized void restoreItem(int id, String url, String title, Bitmap favicon, byte[] data) {
        int index = indexOf(id);
        if (index >= 0) {
            mItems.get(index).update(url, title, favicon, data);
        } else {
            mItems.add(new WebHistoryItem(id, url, title, favicon, data));
        }
    }

    /** An entry the runtime changed, such as its title; an entry the list lacks is ignored. */
    synchronized void updateItem(int id, String url, String title, Bitmap favicon, byte[] data) {
        int index = indexOf(id);
        if (index >= 0) {
            mItems.get(index).update(url, title, favicon, data);
        }
    }

    /** Keeps only the entries the runtime still has; the current entry keeps its place if it stays. */
    synchronized void prune(int[] remainingIds) {
        WebHistoryItem current = getItemAtIndex(mCurrentIndex);
        List<WebHistoryItem> kept = new ArrayList<WebHistoryItem>();
        for (WebHistoryItem item : mItems) {
            for (int id : remainingIds) {
                if (item.getId() == id) {
                    kept.add(item);
                    break;
                }
            }
        }
        mItems.clear();
        mItems.addAll(kept);
        mCurrentIndex = current == null ? -1 : mItems.indexOf(current);
        if (mCurrentIndex < 0 && !mItems.isEmpty()) {
            mCurrentIndex = mItems.size() - 1;
        }
    }

    @Override
    public synchronized WebBackForwardList clone() {
        WebBackForwardList copy = new WebBackForwardList();
        for (WebHistoryItem item : mItems) {
            copy.mItems.add(item.clone());
        }
        copy.mCurrentIndex = mCurrentIndex;
        return copy;
    }

    /** Writes the list into the bundle; an empty list writes nothing and answers false. */
    synchronized boolean saveState(Bundle bundle) {
        if (bundle == null || mItems.isEmpty()) {
            return false;
        }
        int[] ids = new int[mItems.size()];
        String[] urls = new String[mItems.size()];
        String[] titles = new String[mItems.size()];
        Bundle data = new Bundle();
        for (int i = 0; i < mItems.size(); i++) {
            WebHistoryItem item = mItems.get(i);
            ids[i] = item.getId();
            urls[i] = item.getUrl();
            titles[i] = item.getTitle();
            data.putByteArray(Integer.toString(i), item.getFlattenedData());
        }
        bundle.putIntArray(BUNDLE_IDS, ids);
        bundle.putStringArray(BUNDLE_URLS, urls);
        bundle.putStringArray(BUNDLE_TITLES, titles);
        bundle.putBundle(BUNDLE_DATA, data);
        bundle.putInt(BUNDLE_INDEX, mCurrentIndex);
        return true;
    }

    /** Reads a list that saveState wrote; a bundle without one answers false. */
    synchronized boolean restoreState(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(BUNDLE_IDS)) {
            return false;
        }
        int[] ids = bundle.getIntArray(BUNDLE_IDS);
        String[] urls = bundle.getStringArray(BUNDLE_URLS);
        String[] titles = bundle.getStringArray(BUNDLE_TITLES);
        Bundle data = bundle.getBundle(BUNDLE_DATA);
        mItems.clear();
        for (int i = 0; i < ids.length; i++) {
            mItems.add(new WebHistoryItem(ids[i], urls[i], titles[i], null, data.getByteArray(Integer.toString(i))));
        }
        mCurrentIndex = bundle.getInt(BUNDLE_INDEX, mItems.size() - 1);
        return true;
    }
}
