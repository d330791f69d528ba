package com.amazon.cloud9.bnr;

import com.amazon.cloud9.Urls;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encapsulate the Bookmark data format for data backup and restore.
 * If the bookmark entry has not been backed up, backup the data as
 * and when the data is added or modified.
 */
class BookmarkData {

    private static final Logger log = LoggerFactory.getLogger(BookmarkData.class);
    /**
     * Version tag stored in every serialized entry; on restore, entries with any other tag are
     * rebuilt by translate.
     */
    private static final String JSON_VERSION = "json-1.0";
    private static final String CURRENT_VERSION = JSON_VERSION;
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Lets entries with extra fields still deserialize instead of failing.
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private final String title;
    private final String url;
    private final String versionCode;
    /**
     * Cached serialized form, kept out of the JSON itself.
     */
    @JsonIgnore
    private byte[] encodedBytes;

    /**
     * Ctor. Version code by default will be the {@CURRENT_VERSION}
     *
     * @param url   the url of the bookmark
     * @param title the bookmark title
     */
    BookmarkData(final String url, final String title) {
        this.url = url;
        this.title = title;
        this.versionCode = CURRENT_VERSION;
    }

    /**
     * Only used by Jackson
     */
    @JsonCreator
    private BookmarkData() {
        this.title = null;
        this.url = null;
        this.versionCode = null;
    }

    /**
     * Returns the bookmark data stored in the byte[]. Data of a version other than
     * {@CURRENT_VERSION} is translated to the bookmark data for the current version.
     *
     * @param data the byte[] to be converted to a bookmark
     * @return the bookmark data
     */
    @CheckForNull
    public static BookmarkData fromBytes(final byte[] data) throws UnrecognizedBackupEntityException {
        // Empty input throws IllegalArgumentException rather than
        // UnrecognizedBackupEntityException.
        if (data.length == 0) {
            throw new IllegalArgumentException("byte[] can't be empty");
        }
        BookmarkData instance = null;
        try {
            instance = MAPPER.readValue(data, BookmarkData.class);
        } catch (JsonMappingException e) {
            log.warn("JsonMappingException thrown while deserializing json: " + new String(data), e);
            throw new UnrecognizedBackupEntityException("JsonMappingException thrown while deserializing byte[] for bookmarks", e);
        } catch (JsonParseException e) {
            log.warn("Error while deserializing data: " + new String(data), e);
            throw new UnrecognizedBackupEntityException("JsonParseException thrown while deserializing byte[] for bookmarks", e);
        } catch (IOException e) {
            log.error("Error while reading byte[]: " + new String(data), e);
            throw new UnrecognizedBackupEntityException("IOException thrown while deserializing byte[] for bookmarks", e);
        }
        // An entry whose url fails the bookmark check is rejected even though the JSON parsed.
        if (!Urls.isValidBookmarkUri(instance.getUrl())) {
            throw new UnrecognizedBackupEntityException("Unknown url returned while restoring the entity: " + instance.getUrl());
        }
        // Only an exact tag match is used as is; a missing or different tag is rebuilt with the
        // current one.
        if (JSON_VERSION.equals(instance.getVersionCode())) {
            return instance;
        } else {
            return translate(instance);
        }
    }

    /**
     * Returns the url of the bookmark.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Returns the title of the bookmark.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     *Returns the byte[] representation of this BookmarkData.
     *
     * @return the byte[] representation
     */
    public byte[] toBytes() throws UnrecognizedBackupEntityException {
        // Serialized once per instance, so later calls return the same array and the hash key
        // stays stable.
        if (encodedBytes != null) {
            return encodedBytes;
        }
        try {
            encodedBytes = MAPPER.writeValueAsBytes(this);
            return encodedBytes;
        } catch (JsonMappingException e) {
            log.warn("JsonMappingException thrown serializing BookmarkData.", e);
            throw new UnrecognizedBackupEntityException("JsonMappingException thrown while serializing BookmarkData", e);
        } catch (JsonParseException e) {
            log.warn("JsonParseException while serializing BookmarkData.", e);
            throw new UnrecognizedBackupEntityException("JsonParseException thrown while serializing BookmarkData", e);
        } catch (IOException e) {
            log.error("IOException while serializing BookmarkData.", e);
            throw new UnrecognizedBackupEntityException("IOException thrown while serializing BookmarkData", e);
        }
    }

    /**
     * Returns the version code associated with this bookmark data.
     *
     * @return the version code
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * If the bookmark data during restore was an older version than the current version
     * of the client, then this method will convert it to the latest version. This is only
     * supported for restore scenarios.
     *
     * @param toBeTranslated the bookmark entity to be translated
     * @return the translated bookmark entry
     */
    private static BookmarkData translate(final BookmarkData toBeTranslated) {
        // Keeps only url and title; the new instance carries CURRENT_VERSION.
        return new BookmarkData(toBeTranslated.getUrl(), toBeTranslated.getTitle());
    }
}
