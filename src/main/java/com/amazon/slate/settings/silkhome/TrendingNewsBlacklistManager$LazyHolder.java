package com.amazon.slate.settings.silkhome;

/** Class that serves as a holder for a singleton instance of TrendingNewsBlacklistManager. */
public abstract class TrendingNewsBlacklistManager$LazyHolder {
    /**
     * Created when the holder class is first loaded, which the JVM does once and thread-safely.
     */
    public static final TrendingNewsBlacklistManager INSTANCE = new TrendingNewsBlacklistManager();
}
