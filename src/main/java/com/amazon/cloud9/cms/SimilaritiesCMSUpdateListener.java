/*
 * Attaches one shared similarities collection to every CMS item touched during an update pass.
 * onBeforeUpdate builds the collection once from the browser provider, onItemUpdated sets it on
 * each updated item in the WebItem library, and onAfterUpdate clears it. The calls must therefore
 * come in that order; onFirstRun adds nothing.
 */
package com.amazon.cloud9.cms;

import android.content.Context;

import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.kindle.cms.api.ItemSimilarities;
import com.amazon.kindle.cms.api.Update;
import com.amazon.kindle.cms.api.WebItem;

import javax.annotation.CheckForNull;

/**
 * Adds a default similarities collection.
 */
public class SimilaritiesCMSUpdateListener implements CMSUpdateListener {

    private final Context context;
    private final BrowserProviderClient provider;

    /**
     * Null outside an update pass. onItemUpdated passes it on unchanged, so without a preceding
     * onBeforeUpdate it passes null.
     */
    @CheckForNull
    private ItemSimilarities currentSimilarities;

    public SimilaritiesCMSUpdateListener(final Context context, final BrowserProviderClient provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    public void onFirstRun(final Cloud9CMSServer cmsServer) throws CommunicationException {
    }

    @Override
    public void onBeforeUpdate(final Cloud9CMSServer cmsServer) throws CommunicationException {
        currentSimilarities = CMSState.generateSimilarities(context, provider);
    }

    @Override
    public void onItemUpdated(final Update update, final Cloud9CMSServer cmsServer, final CMSItem updatedItem) throws CommunicationException {
        update.setSimilarities(WebItem.getLibraryUri(), updatedItem.getId(), currentSimilarities);
    }

    @Override
    public void onAfterUpdate(final Cloud9CMSServer cmsServer) throws CommunicationException {
        // Cleared so the collection is not held between passes and each pass builds a fresh one.
        currentSimilarities = null;
    }

}
