/*
 * Supplies a fixed Facebook bookmark that is ready at once. initialize notifies the listener
 * straight away, and the bookmark stays eligible for saving until notifyBookmarkAdded sets its own
 * key-value flag.
 */
package com.amazon.slate.echo.partnerbookmarks;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkProvider;

import gen.base_module.R;

public final class EchoFacebookBookmarkProvider extends DefaultBookmarkProvider {

    @Override
    public void initialize() {
        // The listener is called without a null check, so it must be set before initialize.
        mListener.onReady(this);
    }

    @Override
    public String getTitle() {
        return "Facebook.com";
    }

    @Override
    public String getUrl() {
        return "https://m.facebook.com";
    }

    @Override
    public int getThumbnailResource() {
        return R.raw.facebook_bookmark_icon;
    }

    @Override
    public boolean shouldSave() {
        // The flag defaults to false, so the first check asks for a save.
        return !KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                "echo_facebook_bookmark_created", false);
    }

    @Override
    public boolean shouldAppend() {
        // True, as for the Amazon provider; the YouTube provider returns false.
        return true;
    }

    @Override
    public void notifyBookmarkAdded() {
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean(
                "echo_facebook_bookmark_created", true);
    }

}
