package com.amazon.cloud9;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.google.common.base.Strings;
import com.google.common.net.InetAddresses;
import com.google.common.net.InternetDomainName;

import java.io.ByteArrayOutputStream;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.Cloud9Logger;

/**
 * Utilities for working with URLs.
 */
@NonnullByDefault
public class Urls {

  private static final Logger log = LoggerFactory.getLogger(Urls.class);

  private static final String URI_USERINFO_CHARACTERS = "%:!$&'()*+,;=";
  private static final String URI_AUTHORITY_CHARACTERS = "@[]%:!$&'()*+,;=";
  private static final String URI_PATH_CHARACTERS = "%/:@!$&'()*+,;=";
  private static final String URI_QUERY_CHARACTERS = "?%/:@!$&'()*+,;=";
  private static final String URI_FRAGMENT_CHARACTERS = "?%/:@!$&'()*+,;=";
  private static final String URI_SUB_DELIMS_CHARACTERS = "!$&'()*+,;=";

  private static final String HTTP_PREFIX = "http://";

  private static final String WWW_PREFIX = "www.";

  // A broad regular expression for determining if a proposed Url is a valid well-known scheme
  private static final Pattern ACCEPTABLE_WELL_KNOWN_SCHEME_URI = Pattern.compile("(?i)((ftp|market):\\/\\/)(.*)");
  // A broad regular expression for determining if a proposed Url is a valid browser URI
  private static final Pattern ACCEPTABLE_BROWSER_URI = Pattern.compile("(?i)((http|https|file|chrome):\\/\\/|(inline|data|about|content):)(.*)");

  // A broad regular expression for determining if a proposed Url starts with http or https
  private static final Pattern HTTP_OR_HTTPS_URL = Pattern.compile("(?i)^(http|https):\\/\\/(.*)");
  // Matches page URIs, i.e. URIs with an http or https scheme.
  private static final Pattern ACCEPTABLE_PAGE_URI = Pattern.compile("(?i)(http|https):\\/\\/(.*)");
  // Matches saved page URIs
  private static final Pattern ACCEPTABLE_SAVED_PAGE_URI = Pattern.compile("file://[^?]+\\.mht");
  private static final Pattern ACCEPTABLE_FILE_URI = Pattern.compile("file://(.*)");
  private static final Pattern DOMAIN_LABEL = Pattern.compile("(?i)[^:]+://(?:www\\.)?([^/\\?#]+?)(?:\\.com)?(?:[/\\?#].*)?");
  private static final Pattern CASE_INSENSITIVE_WEB_URL = Pattern.compile(Patterns.WEB_URL.pattern(), Pattern.CASE_INSENSITIVE);
  private static final Pattern URI_AUTHORITY_PORT = Pattern.compile(":[0-9]+$");

  private static final String UTF8_ENCODING = "UTF-8";
  private static final Charset UTF8_CHARSET = Charset.forName(UTF8_ENCODING);
  private static final int NOT_FOUND = -1;
  private static final int URI_FULL_DOMAIN_LIMIT = 255;

  private Urls() {
  }

  /**
   * Returns {@code true} if the given {@code uri} is a browser URI, {@code false} otherwise.
   */
  public static boolean isBrowserUri(final String uri) {
    return ACCEPTABLE_BROWSER_URI.matcher(uri).matches();
  }

  /**
   * Returns {@code true} if the given {@code uri} is a page URI, {@code false} otherwise.
   */
  public static boolean isPageUri(final String uri) {
    return ACCEPTABLE_PAGE_URI.matcher(uri).matches();
  }

  /**
   * Returns {@code true} when the string is a valid URI, and one we can bookmark.
   */
  public static boolean isValidBookmarkUri(final String uri) {
    // Only http and https urls that also pass URLUtil's check can be bookmarked.
    return URLUtil.isValidUrl(uri) && isPageUri(uri);
  }

  /**
   * Returns {@code true} when the string is a HTTP or HTTPS Uri, could be invalid.
   */
  public static boolean isUrlHttpOrHttps(final String uri) {
    return HTTP_OR_HTTPS_URL.matcher(uri).matches();
  }

  /**
   * Returns {@code true} if the given {@code uri} is a saved page URI, {@code false} otherwise.
   */
  public static boolean isSavedPageUri(final String uri) {
    return ACCEPTABLE_SAVED_PAGE_URI.matcher(uri).matches();
  }
  
  /**
   * Returns {@code true} if the given {@code uri} is a file URI, {@code false} otherwise.
   */
  public static boolean isFileUri(final String uri) {
    return ACCEPTABLE_FILE_URI.matcher(uri).matches();
  }

  /**
   * Returns {@code true} if the given Url matches a known scheme or is a Uri, {@code false} otherwise.
   * This does not check if the passed in Uri is valid
   */
  public static boolean isUri(final String uri) {
    return (isBrowserUri(uri) || ACCEPTABLE_WELL_KNOWN_SCHEME_URI.matcher(uri).matches());
  }

  @CheckForNull
  public static String searchToUrl(
      @CheckForNull final String s
  ) {
    @CheckForNull
    final String cleaned = fixUrl(s);
    @CheckForNull
    String url = null;
    if (cleaned == null) {
      return url;
    }
    url = cleaned;

    final boolean matched = CASE_INSENSITIVE_WEB_URL.matcher(url).matches();
    // A string that matches the web-address pattern but contains a space is not guessed into a
    // url. It must then carry an accepted scheme, or null is returned.
    if (matched && !url.contains(" ")) {
      url = WebAddress.guessUrl(url);
    } else if (!isUri(url)) {
      return null;
    }
    // The result is always passed through fromIri, so non-ASCII hosts and characters come back
    // punycoded and percent-encoded.
    return fromIri(url);
  }

  public static String toDomainLabel(String urlIri) {
    return toDomainLabel(urlIri, null);
  }

  public static String toDomainLabel(
      String urlIri,
      @CheckForNull String suggestion
  ) {
    urlIri = Urls.toIri(urlIri);
    final Matcher m = DOMAIN_LABEL.matcher(urlIri);
    if (!m.matches()) {
      return urlIri;
    }
    String d = m.group(1).toLowerCase(Locale.US);
    boolean done = false;
    if ((suggestion == null) || suggestion.equals(urlIri)) {
      return Character.toUpperCase(d.charAt(0)) + d.substring(1);
    }

    Integer s = 0;
    final Map<String, Integer> hideIndex = new HashMap<String, Integer>();
    // Each alphanumeric component is mapped to its offset in d, and the offset advances by the
    // length plus one separator. For "foo-bar", "foo" maps to 0 and "bar" to 4. Only the first
    // occurrence of a repeated component is kept.
    String[] components = d.split("[^A-Za-z0-9]");
    for (final String component : components) {
      if (!hideIndex.containsKey(component) && component.length() > 0) {
        hideIndex.put(component, s);
      }
      s += component.length() + 1;
    }
    components = suggestion.split("[^A-Za-z0-9]");
    for (final String element : components) {
      final Integer i = hideIndex.get(element.toLowerCase(Locale.US));
      if (i != null) {
        // The split yields only ASCII alphanumerics, so the lowercased key and the element have
        // the same length. The replacement keeps d's length, and the other offsets stay valid.
        d = d.substring(0, i) + element + d.substring(i + element.length());
        // Removing the key lets a repeated suggestion word replace the text only once.
        hideIndex.remove(element.toLowerCase(Locale.US));
        done = true;
      }
    }
    // When a suggestion spelling was applied, its case is kept and the first letter is not forced
    // to upper case.
    return done ? d : Character.toUpperCase(d.charAt(0)) + d.substring(1);
  }

  /**
   * Trims the url, lowercases its scheme and fixes an http/https scheme that is followed by zero,
   * one or three slash characters. Urls with other schemes keep their original scheme case.
   */
  @CheckForNull
  public static String fixUrl(@CheckForNull final String urlStr) {
    if (urlStr == null) {
      return null;
    }
    final String url = urlStr.trim();
    // Only the text before the first colon is taken as the scheme and lowercased.
    final int start = url.indexOf(':');
    if (start != NOT_FOUND) {
      final String fixedUrl = url.substring(0, start).toLowerCase(Locale.US)
          + url.substring(start);
      if (!fixedUrl.startsWith(HTTP_PREFIX + "/") && !fixedUrl.startsWith("https" + "://" + "/")) {
        if (fixedUrl.startsWith(HTTP_PREFIX) || fixedUrl.startsWith("https" + "://")) {
          return fixedUrl;
        } else if (fixedUrl.startsWith("http:") || fixedUrl.startsWith("https:")) {
          if (!fixedUrl.startsWith("http:/") && !fixedUrl.startsWith("https:/")) {
            return fixedUrl.replaceFirst(":", "://");
          }
          return fixedUrl.replaceFirst("/", "//");
        }
        // Schemes other than http and https are returned from the trimmed input, so they keep
        // their original case.
        return url;
      } else {
        return fixedUrl.replaceFirst("///", "//");
      }
    }
    return url;
  }

  /**
   * Encodes a IRI string per RFC 3987 into per RFC 3986.
   */
  @CheckForNull
  public static String fromIri(final String urlIri) {
    if (urlIri == null) {
      return null;
    }
    final Uri uri = Uri.parse(urlIri);
    // Opaque URIs such as "mailto:" or "data:" forms have no authority or hierarchical path to
    // re-encode, so they are returned as given.
    if (uri.isOpaque()) {
      return urlIri;
    }
    final ParsedUriAuthority authority = ParsedUriAuthority.fromString(uri.getEncodedAuthority());
    String encodedAuthority = null;
    if (authority != null) {
      final StringBuilder encodedAuthorityBuilder = new StringBuilder();
      if (authority.getEncodedUserInfo() != null) {
        encodedAuthorityBuilder.append(Uri.encode(authority.getEncodedUserInfo(), URI_USERINFO_CHARACTERS)).append('@');
      }
      // The host is punycoded before encoding, so non-ASCII labels become ASCII and are not
      // percent-encoded. Host names that cannot be converted are percent-encoded instead.
      encodedAuthorityBuilder.append(Uri.encode(tryPunycodeDomain(authority.getEncodedHost()), URI_AUTHORITY_CHARACTERS));
      if (authority.getEncodedPort() != null) {
        encodedAuthorityBuilder.append(':').append(authority.getEncodedPort());
      }
      encodedAuthority = encodedAuthorityBuilder.toString();
    }
    // Uri.encode leaves '%' unchanged in every allowed set, so escapes that are already present
    // are not encoded a second time.
    return uri.buildUpon()
        .encodedAuthority(encodedAuthority)
        .encodedPath(Uri.encode(uri.getEncodedPath(), URI_PATH_CHARACTERS))
        .encodedQuery(Uri.encode(uri.getEncodedQuery(), URI_QUERY_CHARACTERS))
        .encodedFragment(Uri.encode(uri.getEncodedFragment(), URI_FRAGMENT_CHARACTERS))
        .build()
        .toString();
  }

  /**
   * Returns the punycode representation of the AUTHORITY portion of a domain name. If the authority
   * is too big or cannot be converted, it will be returned unmodified.
   */
  protected static String tryPunycodeDomain(String authority) {
    // Only try the conversion for names within the full domain length limit.
    if (authority.length() <= URI_FULL_DOMAIN_LIMIT) {
      try {
        // IDN.toASCII throws IllegalArgumentException on labels it cannot convert. The host is
        // then kept as given.
        authority = IDN.toASCII(authority, IDN.ALLOW_UNASSIGNED);
      } catch (final IllegalArgumentException ex) {
        // Keep the authority unmodified.
      }
    }
    return authority;
  }

  /**
   * Check if the url is an presentation of `javascript` url.
   *
   * @param url The url to check.
   * @return True means the url is a `javascript` url.
   */
  public static boolean isJavascriptUrl(final String url) {
    return url.startsWith("javascript:");
  }

  /**
   * Returns {@code true} if the given {@code urlStr} starts with https://, {@code false}
   * otherwise.
   */
  public static boolean isSecureUrl(final String urlStr) {
    return urlStr.startsWith("https://");
  }

  /**
   * Attempts to make the provided string into a valid Url.
   */
  @CheckForNull
  public static String getSanitizedUrl(
      @CheckForNull final String url
  ) {
    @CheckForNull
    String iri = null;
    if (url == null) {
      return iri;
    }
    try {
      // Any failure while parsing or converting gives null after logging. The input url appears
      // only in the debug message.
      iri = new URL(Urls.fromIri(url)).toURI().toString();
    } catch (final Exception e) {
      log.warn("Unable to sanitize the provided url.\n{}",
               Cloud9Logger.getFormattedStackTraceWithoutMessages(e));
      if (log.isDebugEnabled()) {
        log.debug("Unable to sanitize the provided url: " + url, e);
      }
    }
    return iri;
  }

  /**
   * Attempts to make the provided string into a valid Uri.
   */
  @CheckForNull
  public static String getSanitizedUri(
      @CheckForNull final String uri
  ) {
    @CheckForNull
    String iri = null;
    if (uri == null) {
      return iri;
    }
    try {
      iri = new URI(Urls.fromIri(uri)).toString();
    } catch (final Exception e) {
      log.warn("Unable to sanitize the provided uri.\n{}",
               Cloud9Logger.getFormattedStackTraceWithoutMessages(e));
      if (log.isDebugEnabled()) {
        log.debug("Unable to sanitize the provided uri: " + uri, e);
      }
    }
    return iri;
  }

  /**
   * Removes the fragment portion of a Url, if there is one.
   */
  public static String removeFragment(final String url) {
    final int fragment = url.indexOf('#');
    if (fragment >= 0) {
      return url.substring(0, fragment);
    }
    return url;
  }

  public static String guessUrl(final String inUrl) {
    return WebAddress.guessUrl(inUrl);
  }

  public static Uri toUri(final String url) throws MalformedURLException {
    return Uri.parse(new WebAddress(url).toString());
  }

  /**
   * Determines if a given integer represents a reserved or unsafe character, which must stay
   * percent-encoded.
   */
  private static boolean isReservedOrUnsafeChar(final int c) {
    switch (c) {
      case '#':
      case '$':
      case '%':
      case '&':
      case '+':
      case ',':
      case '/':
      case ':':
      case ';':
      case '=':
      case '?':
      case '@':
      case '[':
      case '\\':
      case ']':
      case '^':
      case '`':
      case '{':
      case '|':
      case '}':
      case '~':
      case '"':
      case '(':
      case ')':
      case '*':
      case ' ':
      case '<':
      case '>':
      case '.':
        return true;
      default:
        return false;
    }
  }

  /**
   * Decodes a given {@code String} from RFC 3986 to RFC 3987.
   *
   * Each run of percent-encoded bytes is decoded as UTF-8, while reserved and unsafe characters
   * stay percent-encoded.
   *
   * If the input is null or otherwise not encoded as required by RFC 3986, return the input
   * unchanged.
   */
  @CheckForNull
  public static String toIri(
      @CheckForNull final String s
  ) {
    if (s == null) {
      return null;
    }
    // The builder is created only when a '%' is found, so input without escapes is returned as the
    // same string.
    StringBuilder builder = null;
    ByteArrayOutputStream bs = null;
    final int length = s.length();
    int current = 0;
    outer:
    while (current < length) {
      final int percent = s.indexOf('%', current);
      if (percent == NOT_FOUND) {
        if (builder != null) {
          builder.append(s, current, length);
          return builder.toString();
        }
        return s;
      }
      if (builder == null) {
        builder = new StringBuilder(length);
        bs = new ByteArrayOutputStream(4);
      } else {
        // The byte buffer is shared across runs and must be emptied before each new run of
        // escapes.
        bs.reset();
      }
      if (percent > current) {
        builder.append(s, current, percent);
        current = percent;
      }
      final StringBuilder sequence = new StringBuilder();
      // An escape needs '%' plus two more characters. A '%' within the last two characters ends
      // this loop and falls through to the unchanged-input return below.
      while ((current + 2) < length) {
        sequence.append(s.charAt(current));
        sequence.append(s.charAt(current + 1));
        sequence.append(s.charAt(current + 2));
        final int a = Character.digit(s.charAt(current + 1), 16);
        final int b = Character.digit(s.charAt(current + 2), 16);
        // Character.digit returns -1 for a non-hex character, so one bad escape anywhere returns
        // the whole input unchanged.
        if (a == NOT_FOUND || b == NOT_FOUND) {
          return s;
        }
        // For example, "%2F" gives a = 2 and b = 15, so c = 47, which is '/'. That byte is
        // reserved and stays encoded.
        final int c = (a << 4) + b;
        if (isReservedOrUnsafeChar(c)) {
          // A reserved or unsafe byte is written as its original three ASCII characters, so the
          // decoder passes it through and it stays percent-encoded in the result.
          bs.write(s.charAt(current));
          bs.write(s.charAt(current + 1));
          bs.write(s.charAt(current + 2));
        } else {
          bs.write(c);
        }
        current += 3;
        // Consecutive escapes are collected into one byte run before decoding, so a multi-byte
        // UTF-8 character decodes as a whole. For example, "%C3%A9" gives the bytes 0xC3 0xA9,
        // which decode together to "é"; decoding each byte alone would fail.
        if ((current < length) && (s.charAt(current) == '%')) {
          continue;
        }
        try {
          // With REPORT, invalid UTF-8 throws instead of being replaced with U+FFFD, so the catch
          // below returns the input unchanged.
          builder.append(UTF8_CHARSET.newDecoder()
              .onMalformedInput(CodingErrorAction.REPORT)
              .onUnmappableCharacter(CodingErrorAction.REPORT)
              .decode(ByteBuffer.wrap(bs.toByteArray())));
          continue outer;
        } catch (final CharacterCodingException ex) {
          return s;
        }
      }
      // Incomplete escape sequence at the end of the input.
      return s;
    }
    return builder != null ? builder.toString() : s;
  }

  /**
   * Treat the URL as a URI, get the host, and then use InternetDomainName to get the top private
   * domain.
   * <p>
   * Returns the host itself if it is an IP address, and null if there is a parsing error or the
   * host is not under a public suffix.
   */
  @CheckForNull
  public static String getTopPrivateDomain(
      @CheckForNull final String url
  ) {
    @CheckForNull
    String topPrivateDomain = null;
    if (url == null) {
      return topPrivateDomain;
    }
    topPrivateDomain = Uri.parse(url).getHost();
    if (topPrivateDomain == null) {
      return null;
    }

    // IP literals have no domain hierarchy and are returned as the host itself.
    if (InetAddresses.isInetAddress(topPrivateDomain)) {
      return topPrivateDomain;
    }

    try {
      final InternetDomainName domain = InternetDomainName.from(topPrivateDomain);
      // Hosts that are not below a public suffix, such as "localhost" or a suffix like "co.uk"
      // itself, give null. "a.example.co.uk" gives "example.co.uk".
      if (domain.isUnderPublicSuffix()) {
        topPrivateDomain = domain
            .topPrivateDomain()
            .toString();
      } else {
        topPrivateDomain = null;
      }
    } catch (final IllegalArgumentException e) {
      topPrivateDomain = null;
    }
    return topPrivateDomain;
  }

  /**
   * Returns the scheme, host and port part of the URL string, defaulting the scheme to http.
   */
  public static String extractSchemeHost(String url) throws URISyntaxException {
    final Uri uri = Uri.parse(url);
    // A missing scheme defaults to http. The port is added only when the url states one, because
    // getPort returns -1 otherwise.
    final String scheme = (uri.getScheme() != null) ? uri.getScheme() : "http";
    final int port = uri.getPort();

    //make sure the uri has a host
    if (uri.getHost() == null) {
      throw new URISyntaxException(url, "Unable to determine host.");
    }

    // The extra capacity leaves room for "://" and a ":port" suffix.
    final StringBuilder sb = new StringBuilder(scheme.length() + uri.getHost().length() + 10);
    sb.append(scheme);
    sb.append("://");
    sb.append(uri.getHost());
    if (port != -1) {
      sb.append(":");
      sb.append(uri.getPort());
    }

    return sb.toString();
  }

  /**
   * Extracts the host from the URL string.
   */
  @CheckForNull
  public static String extractHost(@CheckForNull final String url) {
    if (url == null) {
      return null;
    }
    final Uri uri = Uri.parse(url);
    return uri.getHost();
  }

  /**
   * Extracts the enclosed authority (https://host.domain[:port]) from a provided full URL (http or https) and applies
   * the highlight spans provided.  If no authority can be derived then the highlight covers the whole URL.
   *
   * @param url                    the full url from which to extract the host, null will result in a null result
   * @param authoritySpanHighlight the span to be applied to the authority
   * @param topSpanHighlight       the span making up the rest of the URL including the scheme
   * @return A Spannable (with the spans applied) of the standard output url.
   */
  @CheckForNull
  public static Spannable getHighlightedPrettyUrl(@CheckForNull String url,
                                                  @CheckForNull ForegroundColorSpan authoritySpanHighlight,
                                                  @CheckForNull ForegroundColorSpan topSpanHighlight) {
    assert topSpanHighlight != null;
    assert authoritySpanHighlight != null;
    String host = Urls.toIri(url);

    Spannable prettyUrl = null;
    if (host != null) {
      // The trailing slash is dropped before the authority lookup, so offsets refer to the
      // shortened string.
      if (host.endsWith("/")) {
        host = host.substring(0, host.length() - 1);
      }

      int start = 0;
      int end = host.length();

      int mStart = -1;
      int mEnd = 0;
      try {
        final URI uri = URICache.getInstance().get(host);
        String authority = uri.getRawAuthority();
        if (authority != null) {
          mStart = host.indexOf(authority);
          if (mStart > -1) {
            // mEnd holds the authority length, not an end index. The span below runs from start to
            // start + end.
            mEnd = authority.length();
          }

        }
      } catch (URISyntaxException e) {
        e.printStackTrace();
      }

      if (mStart > -1 && mEnd > 0) {
        start = mStart;
        end = mEnd;
        if (host.startsWith(HTTP_PREFIX)) {
          host = host.substring(HTTP_PREFIX.length());
          start = Math.max(0, start - HTTP_PREFIX.length());

          if (host.startsWith(WWW_PREFIX)) {
            host = host.substring(WWW_PREFIX.length());
            end = Math.max(0, end - WWW_PREFIX.length());
          }
        }
      }

      prettyUrl = new SpannableString(host);
      prettyUrl.setSpan(topSpanHighlight, 0, prettyUrl.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      prettyUrl.setSpan(authoritySpanHighlight, start, start + end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    return prettyUrl;
  }

  /**
   * Strips a trailing slash, an http:// prefix and a www. prefix from the given url.
   */
  @CheckForNull
  public static String getPrettyUrl(final String host) {
    String prettyUrl = host;
    if (!Strings.isNullOrEmpty(prettyUrl)) {
      if (prettyUrl.endsWith("/")) {
        prettyUrl = prettyUrl.substring(0, prettyUrl.length() - 1);
      }

      if (prettyUrl.startsWith(HTTP_PREFIX)) {
        prettyUrl = prettyUrl.substring(HTTP_PREFIX.length());
      }

      if (prettyUrl.startsWith(WWW_PREFIX)) {
        prettyUrl = prettyUrl.substring(WWW_PREFIX.length());
      }
    }

    return prettyUrl;
  }

  /**
   * Parses an address into its scheme, authority info, host, port and path.
   */
  private static class WebAddress {

    private static final Logger log = LoggerFactory.getLogger(WebAddress.class);

    private final static int MATCH_GROUP_SCHEME = 1;
    private final static int MATCH_GROUP_AUTHORITY = 2;
    private final static int MATCH_GROUP_HOST = 3;
    private final static int MATCH_GROUP_PORT = 4;
    private final static int MATCH_GROUP_PATH = 5;

    private static final Pattern ADDRESS_PATTERN = Pattern.compile(
        /* scheme         */ "(?:(http|https|file)\\:\\/\\/)?" +
            /* authority      */ "(?:([-A-Za-z0-9$_.+!*'(),;?&=]+(?:\\:[-A-Za-z0-9$_.+!*'(),;?&=]+)?)@)?" +
            /* host           */ "([-a-zA-Z0-9\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF%_]+(?:\\.[-a-zA-Z0-9\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF%_]+)*|\\[[0-9a-fA-F:\\.]+\\])?" +
            /* port           */ "(?:\\:([0-9]*))?" +
            /* path           */ "(\\/?.*)", Pattern.CASE_INSENSITIVE
    );
    private String scheme;
    private String host;
    private int port;
    private String path;
    private String authInfo;

    /**
     * Guesses a full url for the given input by adding a scheme and, for a bare host name without
     * a dot or colon, a www. prefix and a .com suffix. For example, "example" becomes
     * "http://www.example.com/".
     *
     * @param inUrl Originating url which needs to be handled.
     * @return Formatted and heuristically correct url as a string.
     */
    public static String guessUrl(final String inUrl) {
      String retVal = inUrl;
      if ((inUrl.length() == 0) ||
          inUrl.startsWith("about:") ||
          inUrl.startsWith("data:") ||
          inUrl.startsWith("file:") ||
          isJavascriptUrl(inUrl)) {
        return retVal;
      }
      String testUrl = inUrl;
      // A trailing dot is dropped before parsing, but the colon check below still looks at the
      // original input.
      if (testUrl.endsWith(".")) {
        testUrl = testUrl.substring(0, testUrl.length() - 1);
      }
      WebAddress webAddress;
      try {
        webAddress = new WebAddress(testUrl);
      } catch (final MalformedURLException ex) {
        log.warn("Error parsing URL in WebAddress#guessUrl.\n{}",
                 Cloud9Logger.getFormattedStackTraceWithoutMessages(ex));
        if (log.isDebugEnabled()) {
          log.debug("Error parsing URL in WebAddress#guessUrl: " + retVal, ex);
        }
        return retVal;
      }
      if ((webAddress.host.indexOf('.') == NOT_FOUND) && (inUrl.indexOf(':') == NOT_FOUND)) {
        webAddress.host = "www." + webAddress.host + ".com";
      }
      retVal = webAddress.toString();
      return retVal;
    }

    /**
     * Initializes a new instance of the {@code WebAddress} class.
     *
     * @param address the url to parse.
     * @throws MalformedURLException if {@code address} or its port cannot be parsed
     */
    public WebAddress(final String address) throws MalformedURLException {
      if (address == null) {
        throw new NullPointerException("address must not be null");
      }
      scheme = "";
      host = "";
      port = -1;
      path = "/";
      authInfo = "";

      final Matcher m = ADDRESS_PATTERN.matcher(address);
      String t;
      if (m.matches()) {
        t = m.group(MATCH_GROUP_SCHEME);
        if (t != null) {
          scheme = t.toLowerCase(Locale.US);
        }
        t = m.group(MATCH_GROUP_AUTHORITY);
        if (t != null) {
          authInfo = t;
        }
        t = m.group(MATCH_GROUP_HOST);
        if (t != null) {
          host = t;
        }
        t = m.group(MATCH_GROUP_PORT);
        if ((t != null) && (t.length() > 0)) {
          // The ':' character is not returned by the regex.
          try {
            // A port too long for an int also throws NumberFormatException and is reported as a
            // bad port.
            port = Integer.parseInt(t);
          } catch (final NumberFormatException ex) {
            throw new MalformedURLException("Bad port");
          }
        }
        t = m.group(MATCH_GROUP_PATH);
        if ((t != null) && (t.length() > 0)) {
          // The path should start with '/'.
          if (t.charAt(0) == '/') {
            path = t;
          } else {
            path = "/" + t;
          }
          path = encodePath(path);
        }

        // Set to default ports if no port is specified, ie -1.
        if ((port == 443) && scheme.equals("")) {
          scheme = "https";
        } else if (port == -1) {
          if (scheme.equals("https")) {
            port = 443;
          } else {
            port = 80; // default
          }
        }
        if (scheme.equals("")) {
          scheme = "http";
        }
      } else {
        throw new MalformedURLException("Bad address");
      }
    }

    /**
     * Percent-encodes square brackets in the given path.
     *
     * @param path The given path.
     * @return The potentially encoded path.
     */
    private static String encodePath(final String path) {
      final char[] chars = path.toCharArray();
      boolean needsEncoding = false;
      for (final char c : chars) {
        if ((c == '[') || (c == ']')) {
          needsEncoding = true;
          break;
        }
      }
      if (!needsEncoding) {
        return path;
      }
      final StringBuilder sb = new StringBuilder("");
      for (final char c : chars) {
        if ((c == '[') || (c == ']')) {
          sb.append('%');
          // Integer.toHexString gives lower-case digits, so '[' becomes "%5b" and ']' becomes
          // "%5d".
          sb.append(Integer.toHexString(c));
        } else {
          sb.append(c);
        }
      }
      return sb.toString();
    }

    /**
     * @return address object as a string.
     */
    @Override
    public String toString() {
      String portStr = "";
      String authInfoStr = "";
      if (((this.port != 443) && scheme.equals("https")) || ((this.port != 80) && scheme.equals("http")))
     {
        portStr = ":" + Integer.toString(this.port);
      }
      if (this.authInfo.length() > 0) {
        authInfoStr = this.authInfo + "@";
      }
      return this.scheme + "://" + authInfoStr + this.host + portStr + this.path;
    }
  }

  private static class ParsedUriAuthority {
    @CheckForNull
    private final String encodedUserInfo;
    private final String encodedHost;
    @CheckForNull
    private final String encodedPort;

    private ParsedUriAuthority(
        @CheckForNull final String userInfo,
        final String host,
        @CheckForNull final String port) {
      encodedUserInfo = userInfo;
      encodedHost = host;
      encodedPort = port;
    }

    @CheckForNull
    public String getEncodedUserInfo() {
      return encodedUserInfo;
    }

    public String getEncodedHost() {
      return encodedHost;
    }

    @CheckForNull
    public String getEncodedPort() {
      return encodedPort;
    }

    @CheckForNull
    public static ParsedUriAuthority fromString(
        @CheckForNull final String encodedAuthority
    ) {
      @CheckForNull
      ParsedUriAuthority result = null;
      if (encodedAuthority == null) {
        return result;
      }

      // Parse user info
      @CheckForNull
      String userInfo = null;
      final int userInfoEnd = encodedAuthority.indexOf('@');
      if (userInfoEnd >= 0) {
        userInfo = encodedAuthority.substring(0, userInfoEnd);
      }
      // When there is no '@', indexOf returns -1, so end is 0 and the host starts at the
      // beginning.
      final int end = userInfoEnd + 1;

      // Parse host and port
      String host;
      @CheckForNull
      String port = null;
      // The port pattern is anchored to the end and needs digits, so a bracketed IPv6 host such as
      // "[::1]" keeps its colons, and "[::1]:8080" splits at the last colon.
      final Matcher matcher = URI_AUTHORITY_PORT.matcher(encodedAuthority);
      if (matcher.find()) {
        host = encodedAuthority.substring(end, matcher.start());
        // The port text excludes the ':'.
        port = encodedAuthority.substring(matcher.start() + 1);
      } else {
        host = encodedAuthority.substring(end);
      }

      result = new ParsedUriAuthority(userInfo, host, port);
      return result;
    }
  }
}
