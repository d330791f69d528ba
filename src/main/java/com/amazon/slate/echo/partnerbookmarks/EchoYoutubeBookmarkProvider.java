/*
 * Supplies a fixed YouTube bookmark that is ready as soon as initialize runs. Saving is allowed
 * until notifyBookmarkAdded sets this bookmark's own key-value flag.
 */
package com.amazon.slate.echo.partnerbookmarks;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkProvider;

import gen.base_module.R;

public final class EchoYoutubeBookmarkProvider extends DefaultBookmarkProvider {

    @Override
    public void initialize() {
        // The listener is called without a null check, so it must be set before initialize.
        mListener.onReady(this);
    }

    @Override
    public String getTitle() {
        return "YouTube.com";
    }

    @Override
    public String getUrl() {
        return "https://m.youtube.com";
    }

    @Override
    public int getThumbnailResource() {
        return R.raw.youtube_bookmark_icon;
    }

    @Override
    public boolean shouldSave() {
        // The flag defaults to false, so the first check asks for a save.
        return !KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                "echo_youtube_bookmark_created", false);
    }

    @Override
    public boolean shouldAppend() {
        // False here, where the Amazon and Facebook providers return true.
        return false;
    }

    @Override
    public void notifyBookmarkAdded() {
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean(
                "echo_youtube_bookmark_created", true);
    }
}
