/*
 * Reads a configuration once, when the object is built, from a file in a given directory and
 * decodes it with the supplied ResourceDecoder; if the file can't be read, the default is kept.
 * getConfig then returns that fixed value on every call.
 */
package com.amazon.cloud9.realtimeconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalConfigurationLoader<T> implements ConfigurationLoader<T> {
    private static final Logger log = LoggerFactory.getLogger(LocalConfigurationLoader.class);

    private final T config;

    public LocalConfigurationLoader(final String configName,
            final T defaultConfig, final ResourceDecoder<T> resourceDecoder,
            final String directory, final String file) {
        T config = defaultConfig;
        // When either the directory or the file name is null, no file is read and the default
        // stays in place.
        if (directory != null && file != null) {
            final File configurationFile = new File(directory, file);
            InputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(configurationFile);
                // Passing null as the existing resource means there is no current config to
                // compare the decoded one against.
                config = resourceDecoder.decodeAndCompare(fileInputStream, null);
            } catch (IOException ioException) {
                log.warn(configName + " falling back to default due to "
                        + ioException.getMessage());
                config = defaultConfig;
            } finally {
                IOUtils.closeQuietly(fileInputStream);
            }
        }
        this.config = config;
    }

    @Override
    public T getConfig() {
        return this.config;
    }
}
