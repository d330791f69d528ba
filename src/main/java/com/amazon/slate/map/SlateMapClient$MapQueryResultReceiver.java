package com.amazon.slate.map;

public class SlateMapClient$MapQueryResultReceiver {
    public SlateMapClient$MapQueryResultReceiver() {}
    public void onResult(java.lang.String a0) {}
}
