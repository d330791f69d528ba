/*
 * Hooks into every web view created after construction, so that a download started in a page is
 * first offered to another app that can view it and otherwise queued in the system
 * DownloadManager. Queued files go to the public Downloads directory and carry the page's cookies,
 * referrer and user agent. When only a URL is known, a background HEAD request first resolves the
 * MIME type and then feeds the same queueing path. External storage must be mounted; if it is not,
 * an alert is shown and nothing is queued.
 */
package com.amazon.cloud9;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonDownloadListener;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.event.WebViewCreatedEvent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpHead;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.Cloud9Logger;

public class Downloader {
  private static final Logger log = LoggerFactory.getLogger(Downloader.class);

  /**
   * Resolved once, when the class loads; createRequest writes the real target URI into this field.
   */
  private static final Field REQUEST_URI_FIELD =
      Reflect.getRequiredPrivateField(DownloadManager.Request.class, "mUri");

  /**
   * Passed to the Request constructor only; it is overwritten right away in createRequest.
   */
  private static final Uri DUMMY_URI = Uri.parse("http://localhost");

  private final BrowserActivity activity;

  public Downloader(final BrowserActivity activity) {
    this.activity = activity;

    // Only WebViewCreatedEvents fired after this binding get a listener; each new web view gets
    // its own.
    activity.getEventManager().bind(
        WebViewCreatedEvent.class,
        new WebViewCreatedEvent.Listener() {
          @Override
          public void handle(final WebViewCreatedEvent event) {
            final AmazonDownloadListener downloadListener =
                createDownloadListener(event.getWebView());
            event.getWebView().setDownloadListener(downloadListener);
          }
        });
  }

  public void onDestroy() {
    // do nothing
  }

  /**
   * For callers without a MIME type or content disposition: GetMimeTypeTask resolves the type off
   * the UI thread and then calls the five-argument overload with a null content disposition.
   */
  public void downloadToFile(String url, String referrer, String userAgent) {
    new GetMimeTypeTask(url, referrer, userAgent ).execute();
  }

  /**
   * Deletes only the plain files directly inside the public Downloads directory; subdirectories
   * and their contents are left alone. A missing directory counts as success.
   */
  public boolean deleteDownloads() {
    File downloadsDir = Environment
        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    if (downloadsDir.exists()) {
      File[] files = downloadsDir.listFiles();

      boolean deleted = true;
      for (File file : files) {
        if (!file.isDirectory()) {
          // delete() is evaluated first, so every file is still tried after a failure; once
          // deleted turns false it stays false. For example, with three files where the second
          // fails, all three are tried and the method returns false.
          if (file.delete() && deleted) {
            deleted = true;
          } else {
            deleted = false;
          }
        }
      }
      return deleted;
    }
    return true;
  }

  public void downloadToFile(String url, String referrer,
      String userAgent, String contentDisposition, String mimetype) {
    if (!checkExternalStorageState(activity)) {
      return;
    }

    Uri uri;
    try {
      // The URL itself is logged only at debug level; the warning carries just the stack trace
      // without messages.
      uri = Urls.toUri(url);
    } catch (Exception e) {
      log.warn("Invalid download URL.\n{}", Cloud9Logger.getFormattedStackTraceWithoutMessages(e));

      if (log.isDebugEnabled()) {
        log.debug("Invalid download URL: " + url, e);
      }

      return;
    }

    String scheme = uri.getScheme();
    if (scheme == null
        || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
      log.warn("Unsupported download URL scheme: {}", scheme);
      return;
    }

    // The web view's cookies for this URL are copied, so the download manager sends the same
    // session as the page.
    String cookies = AmazonWebKitFactories.getDefaultFactory()
        .getCookieManager().getCookie(url);

    DownloadManager.Request request = createRequest(uri);
    request.setDescription(uri.getHost());
    if (cookies != null) {
      request.addRequestHeader("Cookie", cookies);
    }

    if (referrer != null) {
      request.addRequestHeader("Referer", referrer);
    }

    request.addRequestHeader("User-Agent", userAgent);

    if (mimetype != null) {
      request.setMimeType(mimetype);
    }

    File downloads = Environment
        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    // The exists() check after a failed mkdirs covers the directory having appeared in the
    // meantime. Even when it is still missing, the request is queued anyway, after the error is
    // logged.
    if (!downloads.exists()) {
      if (!downloads.mkdirs()) {
        if (!downloads.exists()) {
          log.error("Downloads will fail because the downloads directory could not be created: "
              + downloads);
        }
      }
    }

    // The name is guessed from the URL, the content disposition and the MIME type, then passed
    // with the directory to Files.makeUniqueFile. The resulting file's name also becomes the
    // download title.
    File file = Files.makeUniqueFile(downloads,
        URLUtil.guessFileName(url, contentDisposition, mimetype));

    request.setTitle(file.getName());
    request.setDestinationUri(Uri.fromFile(file));
    DownloadManager downloadManager = (DownloadManager) activity
        .getSystemService(Context.DOWNLOAD_SERVICE);

    // When the download finishes, the system broadcasts ACTION_DOWNLOAD_COMPLETE for this request.
    downloadManager.enqueue(request);

    Toast.makeText(activity, R.string.downloader_pending, Toast.LENGTH_SHORT)
        .show();
  }

  // HACK: the request is built with a dummy URI and the real one is set
  // reflectively, so DownloadManager.Request never checks the real URI
  private static DownloadManager.Request createRequest(Uri uri) {
    DownloadManager.Request out = new DownloadManager.Request(DUMMY_URI);
    Reflect.writeField(REQUEST_URI_FIELD, out, uri);
    return out;
  }

  /**
   * Package-private factory called once per created web view.
   */
  AmazonDownloadListener createDownloadListener(
      final AmazonWebView webView) {
    return new AmazonWebViewDownloadListener(webView);
  }

  /**
   * Returns true only when a view intent was actually started in an activity other than this
   * browser activity. A false result sends the caller to downloadToFile.
   */
  private boolean downloadToApp(String url, String contentDisposition,
      String mimetype) {
    boolean downloaded = false;

    // The comparison ignores case and covers the first 10 characters. For example, "Attachment;
    // filename=a.pdf" matches, while "inline" does not.
    if (contentDisposition != null
        && contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) {
      // attachments are never handed to another app; they fall back to
      // the download manager
      return false;
    }

    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.parse(url), mimetype);

    /*
     * Only start the activity if the intent resolves to something other
     * than the current Activity.
     */
    ResolveInfo info = activity.getPackageManager().resolveActivity(intent,
        PackageManager.MATCH_DEFAULT_ONLY);
    // A null result means nothing can view this URL and type, so false is returned.
    if (info != null) {
      final ComponentName thisActivity = activity.getComponentName();
      // When the intent would resolve to this same activity, nothing is started and the download
      // goes to a file instead.
      if (!thisActivity.getPackageName().equals(info.activityInfo.packageName)
          || !thisActivity.getClassName().equals(info.activityInfo.name)) {
        try {
          // Set before starting; the catch below resets it if the launch fails.
          downloaded = true;
          activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          if (log.isDebugEnabled()) {
            log.debug("activity not found for " + mimetype + " over "
                + Uri.parse(url).getScheme());
          }
          // Ignore the error. Don't want to halt the whole show
          downloaded = false;
        }
      }
    }

    return downloaded;
  }

  /**
   * Checks if there is external storage available for downloads.
   * 
   * @param context
   *            the context to use for displaying any alerts
   * @return true if the external storage is mounted.
   */
  public static boolean checkExternalStorageState(Context context) {
    // Any state other than MEDIA_MOUNTED counts as unavailable. MEDIA_SHARED gets the busy
    // message, and every other state, for example MEDIA_MOUNTED_READ_ONLY or MEDIA_REMOVED, gets
    // the no-card message.
    boolean sdMounted = true;

    String status = Environment.getExternalStorageState();
    if (!status.equals(Environment.MEDIA_MOUNTED)) {
      int title;
      CharSequence msg = "";

      // sdcard is not mounted
      sdMounted = false;

      if (status.equals(Environment.MEDIA_SHARED)) {
        msg = context.getString(R.string.downloader_sdcard_busy_dlg_msg);
        title = R.string.downloader_sdcard_busy_dlg_title;

      } else {
        msg = context.getString(R.string.downloader_no_sdcard_dlg_msg);
        title = R.string.downloader_no_sdcard_dlg_title;
      }

      new AlertDialog.Builder(context).setTitle(title).setIcon(
          android.R.drawable.ic_dialog_alert).setMessage(msg).setPositiveButton(
          R.string.ok, null).show();

    }
    return sdMounted;
  }

  private class AmazonWebViewDownloadListener implements AmazonDownloadListener {
    private final AmazonWebView webView;

    public AmazonWebViewDownloadListener(final AmazonWebView webView) {
      this.webView = webView;
    }

    public void onDownloadStart(final String url, final String userAgent,
        final String contentDisposition, final String mimetype,
        final long contentLength) {
      if (!downloadToApp(url, contentDisposition, mimetype)) {
        // The page currently shown in the web view is sent as the referrer.
        downloadToFile(url, webView.getUrl(), userAgent, contentDisposition,
            mimetype);
      }

      // The check runs whichever way the download was handled, so an empty tab is closed even
      // after handing the URL to another app.
      if (webView.copyBackForwardList().getSize() == 0) {
        // This Tab was opened for the sole purpose of downloading a
        // file.
        activity.getTabManager().closeTab((Tab) webView.getAttachment());
      }
    }
  }

  /**
   * Performs a HEAD request to resolve the mime type. This process is 
   * performed asynchronously to prevent slow download requests from
   * hanging the main UI thread.
   */
  private class GetMimeTypeTask extends AsyncTask<Void, Void, String> {

    private String url;
    private String referrer;
    private String userAgent;
  
    public GetMimeTypeTask(String url, String referrer, String userAgent) {
      this.url = url;
      this.referrer = referrer;
      this.userAgent = userAgent;
    }

    @Override
    public String doInBackground(Void... params) {
      
      // The HEAD request uses the caller's user agent; the same cookies and referrer as the real
      // download are added below, so the server answers it the same way.
      AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);
      HttpHead headerRequest = new HttpHead(url);
      
      String cookies = AmazonWebKitFactories.getDefaultFactory()
          .getCookieManager().getCookie(url);
      if (cookies != null) {
        headerRequest.addHeader("Cookie", cookies);
      }
  
      if (referrer != null) {
        headerRequest.addHeader("Referer", referrer);
      }
  
      try {
        HttpResponse doHeadResult = client.execute(headerRequest);
        // A type is returned only for a 200 response that has a Content-Type header, and that type
        // is refined with the URL by HttpClientHelper.
        if (doHeadResult.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          Header header = doHeadResult.getFirstHeader("Content-Type");
          if (header != null) {
            return HttpClientHelper.guessMimeType(
                url, HttpClientHelper.extractMimeType(header));
          }
        }
      } catch (IllegalArgumentException e) {
        // Abort the request if something went wrong
        headerRequest.abort();
      } catch (IOException e) {
        // Abort the request if something went wrong
        headerRequest.abort();
      } finally {
        // Runs on every path, after the return value has been computed.
        client.close();
      }
      
      // Reached on a non-200 response, a missing header or a caught failure. A null MIME type
      // means downloadToFile sets no type on the request and guesses the file name without one.
      return null;
    }

    @Override
    protected void onPostExecute(String mimeType) {
      // Runs on the UI thread after doInBackground, so the queueing and its toast or alert happen
      // there.
      downloadToFile(url, referrer, userAgent, null, mimeType);
    }
  }
}
