package com.amazon.slate;

public class IconFetcher$IconFetcherTask {
    public IconFetcher$IconFetcherTask() {}
    public IconFetcher$IconFetcherTask(com.amazon.slate.IconFetcher a0, java.lang.String a1, android.widget.ImageView a2, java.lang.Object a3) {}
}
