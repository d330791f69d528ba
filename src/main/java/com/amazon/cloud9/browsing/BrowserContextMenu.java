/*
 * Builds and handles the long-press context menu of a web view. onCreateContextMenu inspects the
 * hit test result, inflates one shared menu resource, shows only the groups matching the hit type,
 * and wires phone, email, geo and image items directly to intents or click listeners. Link items
 * are handled later in onContextItemSelected, which asks the web view for the focused link's href;
 * the reply arrives as a Handler message whose obj is an AnchorContextMenuCallback, and that
 * callback opens, bookmarks, copies, shares or downloads the link. currentView, remembered when
 * the menu is built, ties the two phases together.
 */
package com.amazon.cloud9.browsing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebView.HitTestResult;
import com.amazon.cloud9.Clipboards;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.bookmarks.EditBookmarkHelper;
import com.amazon.cloud9.metrics.UsageMetricsHelper;
import com.amazon.cloud9.widget.AlertDialogs;
import com.amazon.cloud9.widget.ContextMenuListener;
import com.amazon.cloud9.widget.Menus;
import com.google.common.base.Strings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BrowserContextMenu implements ContextMenuListener {

  private static final Logger log = LoggerFactory.getLogger(BrowserContextMenu.class);

  private final BrowserActivity activity;
  /**
   * Runs on the thread that constructs this object and forwards each requestFocusNodeHref reply to
   * the callback stored in the message.
   */
  private final Handler handler = new CallbackHandler();

  /**
   * The web view the current menu was built for; set in onCreateContextMenu and compared in
   * AnchorContextMenuCallback to drop replies meant for another view.
   */
  private AmazonWebView currentView;

  /**
   * True when some activity resolves the browser's ACTION_VIEW intent for this URL with the
   * default category; used to enable the link items.
   */
  public static boolean canOpenUrl(Activity context, String url) {
    Intent intent = BrowserIntent.open(context, url);
    return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
  }

  /**
   * Resolves a plain-text ACTION_SEND intent, so the answer depends on whether any share target is
   * installed rather than on the URL.
   */
  public static boolean canShareUrl(Activity context, String url) {
    Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
    return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
  }

  public BrowserContextMenu(BrowserActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // Only web views get a menu; for other views the menu stays empty and currentView keeps its
    // previous value.
    if (v instanceof AmazonWebView) {
      currentView = (AmazonWebView) v;
      HitTestResult result = currentView.getHitTestResult();
      if (result != null) {
        int type = result.getType();

        // Bail out for unknown hits and editable text
        if (type == HitTestResult.UNKNOWN_TYPE || type == HitTestResult.EDIT_TEXT_TYPE) {
          return;
        }

        // The hit's extra holds the target the switch below acts on: a URL for links and images,
        // and the number, address or place text for phone, email and geo hits.
        final String url = Urls.getSanitizedUrl(result.getExtra());

        // Returning before inflation leaves the menu empty, so nothing is shown.
        if (url == null) {
          log.error("Sanitized url is null. Returning without inflating the menu.");
          return;
        }
        // All groups come from this one resource; the setGroupVisible calls below hide those that
        // do not match this hit.
        activity.getMenuInflater().inflate(R.menu.browser_context, menu);
        UsageMetricsHelper.getInstance().countMenuAccess(R.menu.browser_context);

        // Computed once and reused for every link item except share, which has its own check.
        final boolean canOpenUrl = canOpenUrl(activity, url);

        // Open-in-browser menu.
        Menus.setAvailable(menu, R.id.anchor_open_context_menu_id, canOpenUrl);
        Menus.setAvailable(menu, R.id.anchor_open_in_new_tab_context_menu_id, canOpenUrl);
        Menus.setAvailable(menu, R.id.anchor_open_in_background_tab_menu_id, canOpenUrl);
        Menus.setAvailable(menu, R.id.anchor_bookmark_context_menu_id, canOpenUrl);
        Menus.setAvailable(menu, R.id.anchor_share_context_menu_id, canShareUrl(activity, url));
        Menus.setAvailable(menu, R.id.anchor_download_context_menu_id, canOpenUrl);

        menu.setGroupVisible(R.id.PHONE_MENU, type == HitTestResult.PHONE_TYPE);
        menu.setGroupVisible(R.id.EMAIL_MENU, type == HitTestResult.EMAIL_TYPE);
        menu.setGroupVisible(R.id.GEO_MENU, type == HitTestResult.GEO_TYPE);
        // An image inside a link (SRC_IMAGE_ANCHOR_TYPE) shows both the image group and the link
        // group.
        menu.setGroupVisible(R.id.IMAGE_MENU, type == HitTestResult.IMAGE_TYPE
            || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE);
        menu.setGroupVisible(R.id.ANCHOR_MENU, type == HitTestResult.SRC_ANCHOR_TYPE
            || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE);
        menu.setHeaderTitle(Urls.toIri(url));

        switch (type) {
          case HitTestResult.PHONE_TYPE:
            menu.findItem(R.id.phone_dial_context_menu_id)
                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + url)));
            Intent addIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            // The contact form gets the URI-decoded number, while the dial and copy items use the
            // sanitized text as is.
            addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, Uri.decode(url));
            addIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            menu.findItem(R.id.phone_add_contact_context_menu_id)
                .setIntent(addIntent);
            menu.findItem(R.id.phone_copy_context_menu_id)
                .setOnMenuItemClickListener(new CopyClickListener(url));
            break;

          case HitTestResult.EMAIL_TYPE:
            menu.findItem(R.id.email_send_context_menu_id)
                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + url)));
            menu.findItem(R.id.email_copy_context_menu_id)
                .setOnMenuItemClickListener(new CopyClickListener(url));
            break;

          case HitTestResult.GEO_TYPE:
            // A 0,0 position with a q parameter asks the map app to search for the text; for
            // example "1 Main St" becomes geo:0,0?q=1%20Main%20St.
            String geo = "geo:0,0?q=" + Uri.encode(url);
            menu.findItem(R.id.geo_map_context_menu_id)
                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));
            menu.findItem(R.id.geo_copy_context_menu_id)
                .setOnMenuItemClickListener(new CopyClickListener(url));
            break;

          case HitTestResult.SRC_ANCHOR_TYPE:
            // For plain links the bookmark item is shown only when Urls.isBrowserUri accepts the
            // URL; this visibility is applied after the setAvailable call above.
            menu.findItem(R.id.anchor_bookmark_context_menu_id)
                .setVisible(Urls.isBrowserUri(url));
            break;

          case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
            // Image links always show the bookmark item, then fall through so the image items are
            // wired as for a plain image.
            menu.findItem(R.id.anchor_bookmark_context_menu_id)
              .setVisible(true);
            // fall through

          case HitTestResult.IMAGE_TYPE:
            createImageContextMenu(menu, url);
            break;

          default:
            log.error("Unrecognized HitTestResult: " + type);
            break;
        }

      }
    }
  }

  private void createImageContextMenu(ContextMenu menu, final String url) {
    // currentView is non-null here because onCreateContextMenu assigns it before calling this
    // method; its page URL becomes the download referrer.
    menu.findItem(R.id.image_view_context_menu_id)
        .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    menu.findItem(R.id.image_download_context_menu_id)
        .setOnMenuItemClickListener(new DownloadClickListener(url, currentView.getUrl()));
  }

  /**
   * Handle menu item selections
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {

    final int id = item.getItemId();
    // The link URL was not stored when the menu was built, so link items fetch it asynchronously
    // instead of acting here; a null currentView leaves the item to default handling.
    if ((id == R.id.anchor_open_context_menu_id
        || id == R.id.anchor_open_in_new_tab_context_menu_id
        || id == R.id.anchor_open_in_background_tab_menu_id
        || id == R.id.anchor_bookmark_context_menu_id
        || id == R.id.anchor_copy_context_menu_id
        || id == R.id.anchor_share_context_menu_id
        || id == R.id.anchor_download_context_menu_id)
        && currentView != null) {
      UsageMetricsHelper.getInstance().countMenuItemClick(R.menu.browser_context, id);
      // The web view sends this message once the focused node's href is known, putting the link
      // and title into its data bundle under "url" and "title".
      currentView.requestFocusNodeHref(
          handler.obtainMessage(0, new AnchorContextMenuCallback(currentView, id)));
      return true;
    }

    // Not handled by us (fall through to default behavior).
    return false;
  }

  private class DownloadClickListener implements MenuItem.OnMenuItemClickListener {
    private final String url;
    private final String referrer;

    public DownloadClickListener(String url, String referrer) {
      this.url = url;
      this.referrer = referrer;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
      activity.downloadToFile(url, referrer);
      return true;
    }
  }

  private class CopyClickListener implements MenuItem.OnMenuItemClickListener {
    private final CharSequence text;

    public CopyClickListener(CharSequence text) {
      this.text = text;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
      Clipboards.copyText(activity, text);
      return true;
    }
  }

  /**
   * A messenger for handling the callback for requestFocusNodeHref().
   */
  private class AnchorContextMenuCallback implements Handler.Callback {
    private final AmazonWebView webView;
    private final int menuItemId;

    public AnchorContextMenuCallback(AmazonWebView webView, int id) {
      this.webView = webView;
      this.menuItemId = id;
    }

    @Override
    public boolean handleMessage(Message msg) {
      // TODO: Figure out why the URL can be non-present or empty
      String url = Urls.getSanitizedUrl((String) msg.getData().get("url"));
      String title = (String) msg.getData().get("title");
      // An empty or unsanitizable link ends the callback without any action.
      if (null == url || 0 == url.length()) {
        return false;
      }

      // Privacy and source URL come from the tab owning the web view, so links opened in a new or
      // background tab of a private tab stay private.
      Tab tab = Tab.fromWebView(webView);
      boolean isPrivate = tab.isPrivate();
      String sourceUrl = Strings.nullToEmpty(tab.getUrl());

      // A reply for a web view other than the one the latest menu was built for is dropped.
      if (currentView != webView) {
        log.warn("WebView changed while options menu was open?");
        return false;
      }

      if (menuItemId == R.id.anchor_open_context_menu_id) {
        activity.startActivity(BrowserIntent.open(activity, url)
            .setSourceUrl(sourceUrl)
            .setNavigationRequestType(NavigationRequestType.LINK_LONG_CLICK));
      } else if (menuItemId == R.id.anchor_open_in_new_tab_context_menu_id) {
        activity.startActivity(BrowserIntent.openInNewTab(activity, url)
            .openInPrivate(isPrivate)
            .setSourceUrl(sourceUrl)
            .setNavigationRequestType(NavigationRequestType.LINK_CLICK_IN_NEW_TAB));
      } else if (menuItemId == R.id.anchor_open_in_background_tab_menu_id) {
        activity.startActivity(BrowserIntent.openInBackground(activity, url)
            .openInPrivate(isPrivate)
            .setSourceUrl(sourceUrl)
            .setNavigationRequestType(NavigationRequestType.LINK_CLICK_IN_NEW_BACKGROUND_TAB));
      } else if (menuItemId == R.id.anchor_bookmark_context_menu_id) {
        EditBookmarkHelper.addOrEditBookmark(activity, url, title, false);
      } else if (menuItemId == R.id.anchor_copy_context_menu_id) {
        Clipboards.copyUri(activity, url);
      } else if (menuItemId == R.id.anchor_share_context_menu_id) {
        share(activity, title, url);
      } else if (menuItemId == R.id.anchor_download_context_menu_id) {
        activity.downloadToFile(url, webView.getUrl());
      }

      return true; // We've handled the message either way
    }
  }

  /**
   * Passes each message on to the Handler.Callback carried in its obj field.
   */
  private static class CallbackHandler extends Handler {
    /**
     * The cast relies on every message sent here having been obtained in onContextItemSelected
     * with a Handler.Callback as obj.
     */
    @Override
    public void handleMessage(Message msg) {
      ((Handler.Callback) msg.obj).handleMessage(msg);
    }
  }

  /**
   * Pass the webpage's title and url to any service that will handle a
   * ACTION_SEND intent for text/plain.
   */
  public static void share(Activity activity, String title, String url) {
    // Shows a dialog instead of sharing when no activity accepts a plain-text ACTION_SEND intent.
    if (!canShareUrl(activity, url)) {
      // Display message if there is no activity available to handle
      // the url
      AlertDialogs.showAlertDialog(activity, R.string.share_noapps_dialog_title, R.string.share_noapps_dialog_message);
    } else {
      Intent send = new Intent(Intent.ACTION_SEND);
      send.setType("text/plain");
      // Receivers get the title as the subject and the URL as the body text.
      send.putExtra(Intent.EXTRA_SUBJECT, title);
      send.putExtra(Intent.EXTRA_TEXT, url);
      try {
        // Always goes through a chooser so the user picks the target; a failure to start it is
        // only logged.
        activity.startActivity(Intent.createChooser(send,
            activity.getString(R.string.share_chooser_menu_title)));
      } catch (ActivityNotFoundException e) {
        log.error("Unable to find activity", e);
      }
    }
  }

}
