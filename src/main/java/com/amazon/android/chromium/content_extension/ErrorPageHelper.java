/*
 * Builds the HTML shown when a page fails to load: it reads a raw resource from the system's
 * android package as UTF-8 text, falls back to a built-in template, and fills the %s and %e
 * markers with the HTML-escaped url and error description.
 */
package com.amazon.android.chromium.content_extension;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * A helper class to get display HTML for error codes.
 */
public class ErrorPageHelper {
    private static final String DEFAULT_ERROR_PAGE =
            "<html><body><p>An unknown error occurred while loading %s: %e</p></body></html>";

    /**
     * getIdentifier yields 0 when no such resource exists, and getErrorPage then keeps the default
     * page.
     */
    private static final int RESOURCE_ID_NODOMAIN =
            Resources.getSystem().getIdentifier("nodomain", "raw", "android");
    private static final int RESOURCE_ID_LOADERROR =
            Resources.getSystem().getIdentifier("loaderror", "raw", "android");

    private static final Charset charset = Charset.forName("UTF-8");
    private static final int BUF_SIZE = 4096;
    private static final String TAG = ErrorPageHelper.class.getName();

    /**
     * Get the HTML page for the given url and error description. Only a DNS error
     * results in the no-domain page; the default page is used if the resource can't be read.
     */
    public static String getErrorPage(String url, boolean isError, String errorDescription) {
        String error_html = DEFAULT_ERROR_PAGE;
        // isError true picks the no-domain resource, false the load-error resource.
        int resId = isError ? RESOURCE_ID_NODOMAIN : RESOURCE_ID_LOADERROR;

        if (resId != 0) {
            InputStream resInputStream = Resources.getSystem().openRawResource(resId);
            InputStreamReader resInputStreamReader = new InputStreamReader(resInputStream, charset);
            StringBuilder buf = new StringBuilder();
            char[] temp = new char[BUF_SIZE];
            int size = 0;
            try {
                // read returns -1 only at end of stream, so the loop stops there; a read of 0
                // chars appends nothing and the loop goes on.
                do {
                    size = resInputStreamReader.read(temp);
                    if (size > 0) {
                        buf.append(temp, 0, size);
                    }
                } while (size >= 0);

                // Assigned only after a complete read, so a failure part way through leaves the
                // default page rather than a truncated resource.
                error_html = buf.toString();
            } catch (Exception e) {
                Log.e(TAG, "Encountered an error reading the error page resource, using default page.", e);
            } finally {
                try {
                    resInputStreamReader.close();
                } catch (Exception e) {
                    Log.w(TAG, "Failed to close stream", e);
                }
            }
        }

        // replace swaps every literal occurrence rather than acting as a format specifier; for
        // example, the url a<b puts a&lt;b in place of each %s.
        return error_html.replace("%s", TextUtils.htmlEncode(url))
                .replace("%e", TextUtils.htmlEncode(errorDescription));
    }
}
