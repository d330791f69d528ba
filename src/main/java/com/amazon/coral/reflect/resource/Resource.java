package com.amazon.coral.reflect.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;

/**
 * Loosly coupled representation of a resource.
 * <p>
 * Resources are represented using a set of URI properties, eventually
 * synthesised from a specific source:
 * <ul>
 * <li>From a {@link File}.</li>
 * <li>From a {@link URL}-like object.</li>
 * <li>From a {@link URI} or assumed representation using a {@link String}.</li>
 * </ul>
 * <p>
 * Access to resources is provided through loosly coupled representations:
 * <ul>
 * <li>As an {@link InputStream}.</li>
 * <li>As a {@link URI}.</li>
 * <li>As a {@link URL}.</li>
 * <li>As a {@link File}.</li>
 * <li>As a path relative to the filesystem root.</li>
 * <li>As a string (adherent to the URI representation).</li>
 * </ul>
 * <p>
 * The following example extracts url and path:
 * <ul>
 * <li><code>file:/some/thing/file.txt</code> =&gt;
 * <code>some/thing/file.txt</code></li>
 * <li><code>file:/some/thing/path.jar</code> =&gt;
 * <code>path.jar</code></li>
 * <li><code>jar:file:/some/thing/path.jar!/</code> =&gt;
 * <code>path.jar</code></li>
 * <li><code>jar:file:/some/thing/path.jar!/some/file.class</code> =&gt;
 * <code>some/file.class</code></li>
 * </ul>
 */
public class Resource implements Serializable, Comparable<Resource> {
  //
  // Constants
  //

  /**
   * The reserved pseudo URI for standard input resources.
   */
  private static final URI STDIN_URI = newStdinURI();

  /**
   * The reserved pseudo URI identifying malformed resources because of invalid
   * arguments or equivalently.
   */
  private static final URI MALFORMED_URI = newMalformedURI();

  /**
   * A pseudo file indicating file-retrieval error.
   */
  private static final File MALFORMED_FILE = newMalformedFile();

  //
  // Fields
  //

  /**
   * The URI properties.
   */
  private final URI uri;

  /**
   * The resource date.
   */
  private final long date;

  /**
   * The resource size
   */
  private final long size;

  /**
   * The cached URL.
   */
  private transient volatile URL url;

  /**
   * The cached file.
   */
  private volatile File file;

  /**
   * The cached path.
   */
  private volatile String path;

  //
  // Constructors
  //

  /**
   * Create a new file-based instance. The URI, date and size are computed out
   * of the specified file.
   * <p>
   * This constructor is equivalent to invoke
   * {@link #Resource(String, long, long) Resource(uri, file.lastModified(),
   * file.length())} where URI and file have been guaranteed not to be
   * <code>null</code>.
   * 
   * @param file The source file.
   * 
   * @throws IllegalArgumentException If the specified file is null.
   */
  public Resource(File file) {
    // Delegate.
    this(toString(toURI(file)), file.lastModified(), file.length());
  }

  /**
   * Create a new URI-based instance. The URI, date and size are computed out of
   * the properties of the specified URI.
   * <p>
   * Instance created using this constructor uses the specified URI to access
   * the resource via a stream. The date and size falls back in this end to
   * retrieve the date and size of the related file system entries.
   * <p>
   * This constructor is equivalent to invoke
   * {@link #Resource(String) Resource(uri.toString())} where URI has been
   * guaranteed to be non-null.
   * 
   * @param uri The source URI.
   * 
   * @throws IllegalArgumentException If the specified URI is <code>null</code>.
   */
  public Resource(URI uri) {
    // Delegate.
    this(toString(uri));
  }

  /**
   * Create a new URL-based instance. The URI, date and size are computed out of
   * the properties of the specified URL.
   * <p>
   * Instance created using this constructor uses the specified URL to access
   * the resource via a stream. The date and size are equal to invoking the
   * {@link #getInfo(URI)} method once the URI has been computed out of the
   * specified URL.
   * <p>
   * This constructor is equivalent to invoke
   * {@link #Resource(String) Resource(url.toString())} where URL has been
   * guaranteed to be non-null.
   * 
   * @param url The source URL.
   * 
   * @throws IllegalArgumentException If the specified URL is <code>null</code>.
   */
  public Resource(URL url) {
    // Delegate.
    this(toString(url));
  }

  /**
   * Create a new URL-based instance with pre-computed date and size. The URI
   * properties are computed out of the properties of the specified URL.
   * <p>
   * Instance created using this constructor uses the specified URL to access
   * the resource via a stream.
   * <p>
   * This constructor is equivalent to invoke
   * {@link #Resource(String, long, long) Resource(url.toString(), date, size)}
   * where URL is guaranteed to be non-null.
   * 
   * @param url The source URL.
   * @param date The resource date.
   * @param size The resource size.
   * 
   * @throws IllegalArgumentException If the specified URL is <code>null</code>.
   */
  public Resource(URL url, long date, long size) {
    // Delegate.
    this(toString(url), date, size);
  }

  /**
   * Create a new URI-string-based instance.
   * <p>
   * This constructor is equivalent to invoke
   * {@link #Resource(String, long, long) Resource(uri, -1, -1)}.
   * 
   * @param uri The source URI string.
   * 
   * @throws IllegalArgumentException If the specified URI string is
   *           <code>null</code>.
   */
  public Resource(String uri) {
    // Delegate.
    this(uri, -1, -1);
  }

  /**
   * Create a new URI-string-based instance.
   * <p>
   * The URI string must uses unnormalized properties to denote access to
   * physical or virtual system resources. Unparsable URI strings produce a
   * {@link #isMalformed() malformed} resource.
   * <p>
   * Example:<br>
   * <code>file:/archive/file.jar!/archive/bin/Main.class</code>
   * 
   * @param uri The source URI.
   * @param date The resource date or less than zero (<code>-1</code>) to
   *          compute the date out of the source URI.
   * @param size The resource size or less than zero (<code>-1</code>) to
   *          compute the size out of the source URI.
   * 
   * @throws IllegalArgumentException If the specified URI string is
   *           <code>null</code>.
   */
  public Resource(String uri, long date, long size) {
    // Check arguments.
    if (uri == null) {
      // Null is rejected before any escaping or parsing.
      throw new IllegalArgumentException();
    }
    
    // The space character isn't acceptable inside a URI.
    uri= replace(uri, " ", "%20");

    // Parse URI.
    URI parsedURI;
    try {
      // Spaces were escaped to %20 first because URI rejects raw spaces. Any other illegal
      // character still raises URISyntaxException and yields the malformed URI.
      parsedURI = new URI(uri);

      // Any reason to retrieve date or size?
      if (date < 0 || size < 0) {
        // The file system is queried only when a negative date or size was passed. Only file: URIs
        // yield values; jar: or other schemes keep -1.
        long[] info = getInfo(parsedURI);
        
        // Decide date.
        if (date < 0) {
          date = info[0];
        }
        
        // Decide size.
        if (size < 0) {
          size = info[1];
        }
      }
      
      // Is this stdin?
      if ("-".equals(uri)) {
        // "-" parses as a relative URI and is then swapped for the stdin pseudo URI. Its date and
        // size stay -1 because "-" has no scheme.
        parsedURI= STDIN_URI;
      }
    } catch (URISyntaxException e) {
      // On a parse failure the given date and size are kept as they are, possibly negative.
      parsedURI = MALFORMED_URI;
    }

    // Initialize instance.
    this.uri = parsedURI.normalize();
    this.date = date;
    this.size = size;
  }

  //
  // Methods
  //

  /**
   * Determine whether this instance is malformed or not. This method is useful
   * to track malformed resources designed through illegal arguments or
   * equivalent invalid input (in comparison to any internal implementation
   * failure) that use the special pseudo URI <code>malformed:*</code>. Users
   * should check this method result instead of comparing directly the
   * {@link #toURI() URI} with the reference <code>malformed:*</code>.
   * <p>
   * Strictly speaking malformed resources are not valid resource candidates and
   * they always fail to provide access to the described resource.
   *
   * @return <code>true</code> if this instance is malformed or
   *         <code>false</code> otherwise.
   */
  public boolean isMalformed() {
    // Identity comparison works because normalize() returns the same instance for an opaque URI,
    // so the constant survives construction. A caller passing the text malformed:* gets a distinct
    // URI and is not reported as malformed.
    return toURI() == MALFORMED_URI;
  }

  /**
   * Return the URI identifying this resource. This is the normalized URI given
   * at the construction time.
   * 
   * @return The resource URI.
   */
  public URI toURI() {
    return this.uri;
  }

  /**
   * Return a URL identifying this resource. The representation depends
   * exclusively on the URI (which is the only mandatory resource property).
   * The resulting URL is based on the system file context (e.g.
   * <code>file:/</code>).
   * 
   * @return The resource URL.
   */
  public URL toURL() {
    // Retrieve URL.
    URL url = this.url;

    // None yet? Then create one and write it out.
    if (url == null) {
      // Create it.
      url = newURL(toURI());

      // Write it out.
      synchronized (this) {

        // Nobody yet? Write it.
        if (this.url == null) {
          // Only the first writer is stored. A racing thread may return its own equal but distinct
          // URL. The field is transient, so it is rebuilt after deserialization.
          this.url = url;
        }
      }
    }

    // Return URL.
    return url;
  }

  /**
   * Return a file identifying this resource or <code>null</code> if the
   * resource isn't based on a system file.
   * 
   * @return The resource file.
   */
  public File toFile() {
    // Retrieve file.
    File file = this.file;

    // None yet? Then create one and write it out.
    if (file == null) {
      // Retrieve URI.
      URI uri = toURI();

      // Compute path.
      try {
        String s = uri.toString();
        String path = null;

        // Is a pure file?
        if (s.startsWith("file:")) {
          // Example: file:/a/b%20c.txt gives /a/b%20c.txt, which decodes to /a/b c.txt.
          path = s.substring(5);
        }

        // Is an archive file?
        else if (s.startsWith("jar:file:")) {
          int i = s.indexOf("!/");
          if (i > 0) {
            // Example: jar:file:/x/y.jar!/a/B.class gives /x/y.jar. Without "!/" the path stays
            // null and the sentinel is used.
            path = s.substring(9, i);
          }
        }

        // Create file.
        if (path != null) {
          // getCanonicalFile may throw IOException, which leaves file null and falls through to
          // the sentinel.
          file = new File(URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
        }
      }

      // No such resource? (not interesting!)
      catch (IOException x) {
        // Never mind.
      }

      finally {
        // Default to the malformed file.
        if (file == null) {
          // A sentinel is cached instead of null, so a resource without a file is not recomputed
          // on every call.
          file = MALFORMED_FILE;
        }
      }

      // Write file out.
      synchronized (this) {
        this.file = file;
      }
    }

    // Malformed?
    if (file == MALFORMED_FILE) {
      // The sentinel is never handed out; callers see null.
      file = null;
    }

    // Return the file.
    return file;
  }

  /**
   * Return a path identifying this resource. The path is a file-system-based
   * identifier relative to a physical root system and doesn't contain
   * references to virtual resources like file inside archives. Archives are
   * identified by their file name only.
   * <p>
   * The cached path is processed through the {@link #onPath(String)} method
   * which can be refined by sub-types.
   * 
   * @return The resource relative path.
   */
  public String toPath() {
    // Retrieve path.
    String path = this.path;

    // None yet? Then compute it and write it out.
    if (path == null) {
      // Initialize locals.
      String s = toString();
      int i = -1;
      int j = s.length();

      // Pure file URI?
      if (s.startsWith("file:")) {
        // Example: file:/some/thing/file.txt gives some/thing/file.txt after the leading slash is
        // skipped. For a name ending in .jar or zip, only the last element is kept, e.g. path.jar.
        i = 5;
        if (s.endsWith(".jar") || s.endsWith("zip")) {
          i = Math.max(s.lastIndexOf('/') + 1, i);
        }
      }

      // Archive file URI?
      else if (s.startsWith("jar:file:")) {
        // Remove trailing "!/".
        if (s.endsWith("!/")) {
          j = s.length() - 2;
          // Example: jar:file:/some/thing/path.jar!/ gives path.jar. The lower bound of 9 keeps
          // the cut inside the jar:file: prefix.
          i = Math.max(s.lastIndexOf('/', j - 1) + 1, 9);
        }

        // Cut it!
        else {
          // Example: jar:file:/x.jar!/some/file.class gives some/file.class.
          i = s.indexOf("!/") + 2;
        }
      }

      // No base yet? Then return URI string representation.
      if (i < 0) {
        // Other schemes return the whole URI string. That string is neither cached nor passed
        // through onPath.
        return s;
      }

      // Skip leading separator.
      else if (i < j && s.charAt(i) == '/') {
        i = i + 1;
      }

      // Write processed path out.
      path = onPath(s.substring(i, j));
      synchronized (this) {
        // The cached value is the onPath result.
        this.path = path;
      }
    }

    // Return path.
    return path;
  }

  /**
   * Open the input stream identifying this resource.
   * 
   * @return The stream corresponding to this resource. This stream is always
   *         equal to {@link System#in} when the URI of this resource is equal
   *         to "<code>-</code>".
   * 
   * @throws IOException If the stream can't be opened for any reason.
   */
  public InputStream openStream() throws IOException {
    // Initialize stream.
    InputStream in;

    // Return standard input stream or create URL input stream.
    if (toURI().equals(Resource.STDIN_URI)) {
      in = System.in;
    } else {
      // Opening goes through URI.toURL(), so the hooked URL from toURL() is not involved here. Any
      // Throwable is wrapped in an IOException with the cause attached.
      try {
        in = toURI().toURL().openStream();  
      } catch (Throwable e) {
        IOException x = new IOException("Can't open " + toString());
        x.initCause(e);
        throw x;
      }
    }

    // Return stream.
    return in;
  }

  /**
   * Process the specified relative path. This hook method is invoked every time
   * a resource relative path is computed out of the {@link #toPath()} method to
   * allow further customizations of the computed path.
   * 
   * @param path The path to process.
   * 
   * @return The processed path. This implementation returns the specified path
   *         unchanged.
   */
  protected String onPath(String path) {
    return path;
  }

  /**
   * Return the resource date.
   * 
   * @return The resource date or negative value (<code>-1</code>) if the date
   *         couldn't be computed.
   */
  public long getDate() {
    return this.date;
  }

  /**
   * Return the resource size in octets.
   * 
   * @return The resource size or negative value (<code>-1</code>) if the size
   *         couldn't be computed.
   */
  public long getSize() {
    return this.size;
  }

  /**
   * {@inheritDoc}
   */
  public int hashCode() {
    return toURI().hashCode();
  }

  /**
   * {@inheritDoc}
   */
  public String toString() {
    return toURI().toString();
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object o) {
    return o instanceof Resource ? compareTo((Resource) o) == 0 : false;
  }

  /**
   * {@inheritDoc}
   */
  public int compareTo(Resource r) {
    // Resources are ordered by date, then size, then URI. Equality therefore needs all three to
    // match, which stays consistent with hashCode using the URI alone.
    return getDate() < r.getDate() ? -1 : getDate() > r.getDate()
        ? 1
        : getSize() < r.getSize() ? -1
            : getSize() > r.getSize() ? 1
                : toURI().compareTo(r.toURI());
  }

  /**
   * Open a connection to the specified URL.
   * <p>
   * This hook method is used by the stream handler of the URLs returned by
   * {@link #toURL()}.
   * 
   * @param u The URL for which to return a connection.
   * 
   * @return The URL connection.
   * 
   * @throws IOException If the connection can't be done for any reason.
   */
  protected URLConnection openConnection(URL u) throws IOException {
    // This throws an unchecked exception rather than IOException. Sub-types override it to give
    // URLs from toURL() a connection.
    throw new UnsupportedOperationException(u.getProtocol()
        + " has no stream support");
  }

  /**
   * Translate the specified file into an URI. The {@link File#toURI()} method is
   * used to do the actual translation.
   * 
   * @param o The file to translate into an URI.
   * 
   * @return TheURI.
   * 
   * @throws IllegalArgumentException If the file is <code>null</code>.
   */
  private static URI toURI(File o) {
    // Check arguments.
    if (o == null) {
      throw new IllegalArgumentException();
    }

    // Return URI.
    return o.toURI();
  }

  /**
   * Translate the specified object into a non-null string. The
   * {@link Object#toString()} method is used to do the actual translation.
   * 
   * @param o The object to transalte into a string.
   * 
   * @return The non-null string.
   * 
   * @throws IllegalArgumentException If the specified object is
   *           <code>null</code>.
   */
  private static String toString(Object o) {
    // Check arguments.
    if (o == null) {
      throw new IllegalArgumentException();
    }

    // Return string.
    return o.toString();
  }

  /**
   * Return the information (date and size) associated with the specified URI. A
   * negative value (<code>-1</code>) is assigned to each value which couldn't
   * be computed.
   * 
   * @param uri The URI reference
   * 
   * @return The resource properties in the following position: date and size.
   */
  private static long[] getInfo(URI uri) {
    // Initialize result.
    long date = -1;
    long size = -1;

    // Is this a file URI?
    String scheme = uri.getScheme();
    // Only file: URIs are inspected. File.lastModified and File.length return 0 for a missing
    // file, so a nonexistent file gives 0 and 0, not -1.
    if ("file".equals(scheme)) {
      try {
        File file = new File(URLDecoder.decode(uri.getSchemeSpecificPart(),
            "UTF-8")).getCanonicalFile();
        date = file.lastModified();
        size = file.length();
      } catch (IOException x) {
        // No such file, never mind.
      }
    }

    // Return values.
    return new long[] { date, size };
  }

  /**
   * Replace all occurrances of "oldString" inside "x" by "newString".
   * 
   * @param x the whole String object
   * @param oldString the String to replace
   * @param newString the String to use instead of oldString
   * 
   * @return a string containing the new string.
   */
  private static String replace(String x, String oldString, String newString) {
    // Check arguments.
    if (x == null) {
      // Null input is returned unchanged, and so is the text when either replacement argument is
      // null.
      x = null;
    } else if (oldString != null && newString != null) {
      // Create result.
      StringBuilder sb = new StringBuilder();
      int pos = 0;
      // Example: replace("a b c", " ", "%20") gives a%20b%20c.
      int index = x.indexOf(oldString);
      int patLen = oldString.length();

      // Append match(es) and next fragment.
      while (index >= 0) {
        sb.append(x.substring(pos, index));
        sb.append(newString);
        pos = index + patLen;
        index = x.indexOf(oldString, pos);
      }
      sb.append(x.substring(pos));

      // The result.
      x = sb.toString();
    }

    // Return new string object.
    return x;
  }
  
  /**
   * Create the malformed pseudo URI.
   *
   * @return The malformed URI.
   */
  private static URI newMalformedURI() {
    try {
      // The literal always parses; the Error only guards class initialisation.
      return new URI("malformed:*");
    } catch (URISyntaxException x) {
      throw new Error("Could not initialize Resource class", x);
    }
  }

  /**
   * Create an stdin-pseudo URI.
   *
   * @return The stdin URI.
   */
  private static URI newStdinURI() {
    try {
      return new URI("stdin:-");
    } catch (URISyntaxException x) {
      throw new Error("Could not initialize Resource class", x);
    }
  }

  /**
   * Create a new malformed file.
   *
   * @return The malformed file.
   */
  private static File newMalformedFile() {
    // The sentinel is compared by reference only. Its path is never used as a real location.
    return new File(File.separator);
  }

  /**
   * Relative-URL-based creation mechanism. Create a new relative URL with the
   * specified URI using a reference file-protocol stream handler.
   * 
   * @param uri The URL-compatible URI.
   * 
   * @return The created URL.
   */
  private URL newURL(URI uri) {
    try {
      // The URI is resolved against a file: base and given a handler that delegates to
      // openConnection(URL). Opening a connection on the returned URL therefore runs that hook,
      // which throws unless a sub-type overrides it.
      return new URL(new URL("file:"), uri.toString(), new URLStreamHandler() {
        protected URLConnection openConnection(URL u) throws IOException {
          return Resource.this.openConnection(u);
        }
      });
    } catch (MalformedURLException x) {
      Error e = new Error("Could not initialize Resource class", x);
      throw e;
    }
  }
}
