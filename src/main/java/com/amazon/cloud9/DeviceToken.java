package com.amazon.cloud9;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.EventManager;
import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An anonymous token that identifies this installation in metrics and proxy requests. It is made
 * once, at random, and kept in a file of the given directory.
 */
@NonnullByDefault
public class DeviceToken {

    private static final Logger log = LoggerFactory.getLogger(DeviceToken.class);
    private static final String FILE_NAME = "device_token";

    private final File file;
    @CheckForNull
    private String token;

    public DeviceToken(final File directory, final EventManager eventManager) {
        this.file = new File(directory, FILE_NAME);
    }

    /**
     * The token, or null when it can be neither read nor stored.
     */
    @CheckForNull
    public synchronized String getToken() {
        if (token == null) {
            try {
                if (file.exists()) {
                    token = Files.asCharSource(file, Charsets.UTF_8).read().trim();
                } else {
                    final String newToken = UUID.randomUUID().toString();
                    Files.asCharSink(file, Charsets.UTF_8).write(newToken);
                    token = newToken;
                }
            } catch (final IOException e) {
                log.error("Unable to read or store the device token", e);
            }
        }
        return token;
    }
}
