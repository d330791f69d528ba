package com.amazon.cloud9.net;

import android.webkit.MimeTypeMap;

import com.google.common.base.Strings;

import javax.annotation.CheckForNull;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;

/**
 * HttpClient utility methods.
 */
public final class HttpClientHelper
{

    public static final String USER_AGENT_HEADER = "User-Agent";
    public static final String COOKIE_HEADER = "Cookie";
    public static final String REFERER_HEADER = "Referer";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String CONTENT_DISPOSITION_HEADER = "Content-Disposition";

    private HttpClientHelper()
    {
        // Throws so that even a reflective instantiation of this static-only class fails.
        throw new UnsupportedOperationException();
    }

    /**
     * Retrieves the MIME type from a content-type header, if it is present.
     *
     * @param contentTypeHeader
     *            the content-type header
     * @return the mime type from the header, possibly {@code null}
     */
    public static @CheckForNull String extractMimeType(final @CheckForNull Header contentTypeHeader)
    {
        String retVal;
        if (contentTypeHeader == null)
        {
            retVal = null;
        }
        else
        {
            retVal = contentTypeHeader.getValue();
            // Parameters after the first ';' are dropped, e.g. "text/html; charset=UTF-8" gives
            // "text/html". Case and spaces before the ';' are kept.
            final int semicolonIndex = retVal.indexOf(';');
            if (semicolonIndex != -1)
            {
                retVal = retVal.substring(0, semicolonIndex);
            }
        }
        return retVal;
    }

    /**
     * Retrieves the filename from a content-disposition header, if it is present.
     */
    public static @CheckForNull String extractFilename(@CheckForNull final Header contentDispositionHeader)
    {
        if (contentDispositionHeader == null)
        {
            return null;
        }
        try
        {
            // The first element that carries a filename parameter wins. A header that fails to
            // parse counts as having no filename.
            for (final HeaderElement element : contentDispositionHeader.getElements())
            {
                final NameValuePair param = element.getParameterByName("filename");
                if (param != null)
                {
                    return param.getValue();
                }
            }
        }
        catch (final ParseException pe)
        {
            // unparseable header, no filename
        }
        return null;
    }

    /**
     * Guesses the mime type of a resource.
     *
     * <p>
     * It uses the extension of the filename if it is non-empty, otherwise the
     * extension of the url, to guess the mime type. A generic set mime type is
     * replaced by the guess from the url.
     *
     * @param url
     *            The resource url
     * @param filename
     *            The filename, possibly {@code null}
     * @param mimeType
     *            The set mime type
     * @return the mime type
     */
    public static @CheckForNull String guessMimeType(final String url, final @CheckForNull String filename,
            final @CheckForNull String mimeType)
    {
        String mimeType0 = null;
        // A guess from a non-empty filename is returned at once, even over a specific type from
        // the server.
        if (!Strings.isNullOrEmpty(filename))
        {
            mimeType0 = guessMimeType(filename);
            if (!Strings.isNullOrEmpty(mimeType0))
            {
                return mimeType0;
            }
        }

        if (Strings.isNullOrEmpty(mimeType0))
        {
            mimeType0 = guessMimeType(url);
        }

        final String resolvedMimeType;
        if (mimeType == null)
        {
            resolvedMimeType = mimeType0;
        }
        else if (mimeType.equalsIgnoreCase("text/plain") || mimeType.equalsIgnoreCase("text/html")
                || mimeType.equalsIgnoreCase("application/octet-stream")
                || mimeType.equalsIgnoreCase("application/force-download"))
        {
            if (mimeType0 != null) // restore back to the original mime type if
                                   // it can't provide a better value
                resolvedMimeType = mimeType0;
            else
                resolvedMimeType = mimeType;
        }
        else
        {
            // Any other server type is kept unchanged.
            resolvedMimeType = mimeType;
        }
        return resolvedMimeType;
    }

    private static @CheckForNull String guessMimeType(final String url)
    {
        // An unknown or missing extension yields null, and callers then fall back to the server's
        // type.
        final String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        final String mimeType0 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mimeType0;
    }

}
