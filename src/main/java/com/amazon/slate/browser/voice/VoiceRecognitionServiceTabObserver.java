/*
 * Keeps the voice recognition service binding in step with the voice search policy as tabs change:
 * whenever a tab moves to another activity or window, or finishes loading a page, it asks the
 * client to bind or unbind according to the policy.
 */
package com.amazon.slate.browser.voice;

import com.amazon.slate.policy.VoiceSearchPolicy;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

public final class VoiceRecognitionServiceTabObserver extends EmptyTabObserver {
    public final VoiceRecognitionClient mVoiceRecognitionClient;
    public final VoiceSearchPolicy mVoiceSearchPolicy;

    public VoiceRecognitionServiceTabObserver(VoiceRecognitionClient client, VoiceSearchPolicy policy) {
        super();
        mVoiceRecognitionClient = client;
        mVoiceSearchPolicy = policy;
    }

    @Override
    public final void onActivityAttachmentChanged(TabImpl tab, WindowAndroid androidWindow) {
        mVoiceRecognitionClient.updateServiceState(mVoiceSearchPolicy);
    }

    @Override
    public final void onPageLoadFinished(TabImpl tab, GURL url) {
        mVoiceRecognitionClient.updateServiceState(mVoiceSearchPolicy);
    }

}
