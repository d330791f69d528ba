package com.amazon.slate.map;

/** Receives the answer of one account query (a marketplace id, a country); null when unknown. */
public interface SlateMapClient$MapQueryResultReceiver {
    void onResult(String result);
}
