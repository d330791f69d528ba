/*
 * Rebuilds a URL string through the multi-argument URI constructor, which quotes characters that
 * are illegal in each component. A null input comes back as null, and an input that fails to parse
 * also returns null.
 */
package com.amazon.cloud9;

import java.net.URI;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.Cloud9Logger;

public class UrlUtils 
{
  private static final Logger log = LoggerFactory.getLogger(UrlUtils.class);

  public static String getSanitizedUrl(final String url)
  {
    String result = url;
    if (url != null)
    {
      try
      {
        final URL urlInput = new URL(url);
        result = new URI(urlInput.getProtocol(), urlInput.getUserInfo(), urlInput.getHost(),
                         urlInput.getPort(), urlInput.getPath(), urlInput.getQuery(),
                         urlInput.getRef()).toString();
      }
      catch (Exception e)
      {
        log.warn("Unable to sanitize the provided url.\n{}",
                 Cloud9Logger.getFormattedStackTraceWithoutMessages(e));

        // If detailed logging is enabled dump the stack trace
        if (log.isDebugEnabled())
        {
          // The raw URL is only written to the log at debug level.
          log.debug("Unable to sanitize the provided url: " + url, e);
        }

        result = null;
      }
    }
    return result;
  }

}
