package com.amazon.slate.fire_tv.home;

/** Written from its caller (the home menu's "My Stuff" card): one item of the user's own content. */
public final class HomeMenuContentModel {
    public final HomeMenuContentProvider.ContentType mType;

    public HomeMenuContentModel(HomeMenuContentProvider.ContentType type) {
        mType = type;
    }
}
