package com.amazon.slate.fire_tv.home;

/** Written from its caller (the home menu's "My Stuff" card): the kinds of the home menu's own content. */
public final class HomeMenuContentProvider {
    private HomeMenuContentProvider() {}

    /** What a card of the user's own content stands for. */
    public enum ContentType {
        LAST_VISITED,
        MOST_VISITED,
        BOOKMARK
    }
}
