package com.amazon.cloud9.closedcaption;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.amazon.cloud9.event.EventManager;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This client is designed to offer a clean and simple wrapper for the ClosedCaptionSettings
 * class, acting as both a facilitator between the platform and the internal cloud9 event system and
 * a get/set interface for other classes that need to access these various settings.
 *
 * It is primarily responsible for updating the internal settings
 * using the ContentResolver for all the available platform settings.
 */
public class ClosedCaptionPlatformClient {

    protected final Context context;
    protected final EventManager eventManager;
    protected final ContentObserver platformContentObserver;
    protected final ClosedCaptionSettings closedCaptionSettings;

    protected static final String PLATFORM_ENABLED_KEY = "accessibility_closed_caption_enabled";
    protected static final Logger log = LoggerFactory.getLogger(ClosedCaptionPlatformClient.class);

    public ClosedCaptionPlatformClient(final Context context, final EventManager eventManager) {
        this.context = context;
        this.eventManager = eventManager;
        // With a null handler, onChange runs on whichever thread delivers the notification, so
        // settings events may be posted from off the main thread.
        this.platformContentObserver = new PlatformContentObserver(null);
        // initialize must run before getInstance. The constructor syncs here and again in
        // registerListenerForPlatform, so construction posts two change events.
        ClosedCaptionSettings.initialize(context, eventManager);
        closedCaptionSettings = ClosedCaptionSettings.getInstance();
        syncSettings();
        registerListenerForPlatform();
    }

    public void syncSettings() {
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            // Only the value 1 means enabled. A missing setting leaves the previous enabled state
            // unchanged.
            final boolean enabled = Settings.Secure.getInt(contentResolver, PLATFORM_ENABLED_KEY) == 1;
            closedCaptionSettings.setEnabled(enabled);
            log.debug("Platform setting " + PLATFORM_ENABLED_KEY + " is " + enabled);
        } catch(final Settings.SettingNotFoundException sne) {
            log.warn("Platform setting " + PLATFORM_ENABLED_KEY + " should exist but does not");
        }
        // Posted even when the setting could not be read, so listeners always get a current
        // snapshot.
        eventManager.post(new ClosedCaptionSettingsChangedEvent(closedCaptionSettings));
    }

    public void registerListenerForPlatform() {
        final Uri closedCaptionSettingUri = Settings.Secure.getUriFor(PLATFORM_ENABLED_KEY);
        final ContentResolver contentResolver = context.getContentResolver();
        // Syncing after registration ensures a change made between the first read and registration
        // is not missed.
        contentResolver.registerContentObserver(closedCaptionSettingUri, true, platformContentObserver);
        syncSettings();
    }

    protected final class PlatformContentObserver extends ContentObserver {
        private PlatformContentObserver(@CheckForNull final Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean onChange) {
            syncSettings();
        }

        /**
         * This overload does not delegate to the one-argument form, so one notification triggers
         * exactly one sync.
         */
        @Override
        public void onChange(boolean onChange, Uri uri) {
            syncSettings();
        }
    }
}
