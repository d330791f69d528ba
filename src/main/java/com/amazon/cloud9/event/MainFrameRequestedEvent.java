/*
 * Builds a record of a main-frame URL request made in a web view, for delivery to listeners. The
 * constructor reads the request's ids, URL and user agent, and derives two flags: one from the
 * proxy info and one from the headers. It copies both header maps into immutable maps and takes
 * the source URL from the web view. post then passes the whole event to the listener's handle
 * method.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class MainFrameRequestedEvent extends WebViewEvent<MainFrameRequestedEvent.Listener> {

  public interface Listener extends EventListener {
    void handle(MainFrameRequestedEvent event);
  }

  private final String pageLoadId;
  private final String visiblePageLoadId;
  private final String pageUrl;
  private final String userAgent;
  private final boolean isOnCloudPageLoad;
  private final boolean isSlipstreamPageLoad;
  private final Map<String, String> headers;
  private final Map<String, String> extraHeaders;
  private final String sourceUrl;

  public MainFrameRequestedEvent(AmazonWebView webView, AmazonUrlRequest request) {
    super(webView);
    this.pageLoadId = request.getPageLoadId();
    this.visiblePageLoadId = request.getVisiblePageLoadId();
    this.pageUrl = request.getUrl();
    this.userAgent = request.getUserAgent();
    // True only when proxy info exists and its isAmazonProxy check passes; the null test comes
    // first, so a request without proxy info gives false instead of throwing.
    this.isOnCloudPageLoad = request.getProxyInfo() != null && request.getProxyInfo().isAmazonProxy();
    // Set when the slipstream marker key appears in either the regular or the extra headers; only
    // the key's presence counts, not its value.
    this.isSlipstreamPageLoad = request.getHeaders().containsKey("x-amazon-slipstream-request")
        || request.getExtraHeaders().containsKey("x-amazon-slipstream-request");
    // ImmutableMap.copyOf takes a snapshot, so later changes to the request's maps don't show here
    // and callers of the getters can't modify them; Guava's copyOf throws on null keys or values.
    this.headers = ImmutableMap.copyOf(request.getHeaders());
    this.extraHeaders = ImmutableMap.copyOf(request.getExtraHeaders());
    // An empty URL becomes null, so getSourceUrl returns null both when there is no web view and
    // when its URL is null or empty.
    if (webView != null) {
      this.sourceUrl = Strings.emptyToNull(webView.getUrl());
    } else {
      this.sourceUrl = null;
    }
  }

  @Override
  public void post(Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<Listener> getListenerClass() {
    return Listener.class;
  }

  public String getPageLoadId() {
    return pageLoadId;
  }

  public String getVisiblePageLoadId() {
    return visiblePageLoadId;
  }

  public String getPageUrl() {
    return pageUrl;
  }

  public String getUserAgent() {
    return userAgent;
  }

  public boolean isOnCloudPageLoad() {
    return isOnCloudPageLoad;
  }

  public boolean isSlipstreamPageLoad() {
    return isSlipstreamPageLoad;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public Map<String, String> getExtraHeaders() {
    return extraHeaders;
  }

  public String getSourceUrl() {
    return sourceUrl;
  }
}
