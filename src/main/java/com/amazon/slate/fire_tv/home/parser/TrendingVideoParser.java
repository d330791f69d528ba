package com.amazon.slate.fire_tv.home.parser;

/** Written from its caller (the home menu's trending videos row): what reading the trending feed can meet. */
public final class TrendingVideoParser {
    private TrendingVideoParser() {}

    /** The feed's list of videos is empty. */
    public static final class EmptyVideosException extends Exception {
        public EmptyVideosException() {
            super("The trending videos list is empty");
        }
    }
}
