/*
 * Builds and handles the long-press menu for web views in the browser activity.
 * onCreateContextMenu hit-tests the pressed point and shows the menu group for a phone number,
 * email, map address, image or link. It wires the phone, email, map and image items directly to an
 * intent or a click listener. Link items instead go through onContextItemSelected, which asks the
 * web view for the focused link's URL and title and receives them later as a Handler message whose
 * obj is an AnchorContextMenuCallback. The last pressed view is shared state in currentView, and
 * static helpers share, copy, build load or shortcut intents and draw shortcut icons.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebView.HitTestResult;
import com.amazon.cloud9.widget.AlertDialogs;
import com.amazon.cloud9.widget.ContextMenuListener;
import com.amazon.cloud9.uwl.UWLHandler;

import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All WebKit context menu handling.
 */
public final class BrowserContextMenu implements ContextMenuListener {

    /**
     * Adds the pressed image to a wish list through UWLHandler, passing the image URL plus the
     * page URL and title captured when the menu was built.
     */
    private class AddToWishlistListener implements MenuItem.OnMenuItemClickListener {

        private final String imageLinkUrl;
        private final String currentTabUrl;
        private final String currentTabTitle;
        private final UWLHandler uwlHandler;

        public AddToWishlistListener(String imageLinkUrl, String currentTabUrl, String currentTabTitle) {
            this.imageLinkUrl = imageLinkUrl;
            this.currentTabUrl = currentTabUrl;
            this.currentTabTitle = currentTabTitle;
            // Created when the menu is built, so one handler exists for each image menu shown,
            // whether or not this item is picked.
            uwlHandler = new UWLHandler(activity);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            uwlHandler.addToWishlist(imageLinkUrl, currentTabUrl, currentTabTitle);
            return true;
        }
    }

    /**
     * Downloads the pressed image and passes the page URL along as the referrer.
     */
    private class DownloadClickListener implements MenuItem.OnMenuItemClickListener {

        private final String url;
        private final String referrer;

        public DownloadClickListener(String url, String referrer) {
            this.url = url;
            this.referrer = referrer;
        }

        @Override
        public boolean onMenuItemClick(@SuppressWarnings("unused") MenuItem item) {
            activity.downloadToFile(url, referrer);
            return true;
        }
    }

    /**
     * Copies fixed text, such as a phone number, email or address, to the clipboard when its item
     * is chosen.
     */
    private class CopyClickListener implements MenuItem.OnMenuItemClickListener {
        private final CharSequence text;

        public CopyClickListener(CharSequence text) {
            this.text = text;
        }

        @Override
        public boolean onMenuItemClick(@SuppressWarnings("unused") MenuItem item) {
            copy(activity, text);
            return true;
        }
    }

    /**
     * Runs the Handler.Callback carried in each message's obj. The only messages sent here are
     * obtained with such a callback, so the cast holds.
     */
    private static class CallbackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = (Handler.Callback) msg.obj;
            callback.handleMessage(msg);
        }
    }

    /**
     * Performs one link action once the web view reports the focused link, with id choosing which
     * menu item was picked.
     */
    private class AnchorContextMenuCallback implements Handler.Callback {

        private final AmazonWebView webView;
        private final int id;

        public AnchorContextMenuCallback(AmazonWebView webView, int id) {
            this.webView = webView;
            this.id = id;
        }

        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;

            // The web view puts the link's "url" and "title" into the message data. An empty or
            // unsanitizable URL makes the whole action a no-op that returns false.
            final String url = Urls.getSanitizedUrl((String) msg.getData().get("url"));
            final String title = (String) msg.getData().get("title");

            if ((url != null) && (url.length() != 0)) {
                // New tabs opened from a link inherit the private mode of the pressed view's tab.
                final boolean isPrivate = Tab.fromWebView(webView).isPrivate();

                // currentView is reassigned whenever another menu opens, so a reply for an older
                // view is dropped instead of acting on the wrong page.
                if (currentView != webView) {
                    log.warn("WebView changed while options menu was open?");
                    return false;
                }

                if (id == R.id.anchor_open_context_menu_id) {
                    activity.startActivity(BrowserIntents.newBuilder(activity).withViewUri(url).toIntent());

                } else if (id == R.id.anchor_open_in_new_tab_context_menu_id) {
                    activity.startActivity(BrowserIntents.newBuilder(activity).withViewUri(url).withNewTab(true)
                            .withPrivacy(isPrivate).toIntent());

                } else if (id == R.id.anchor_open_in_background_tab_menu_id) {
                    activity.startActivity(BrowserIntents.newBuilder(activity).withViewUri(url).withNewTab(true)
                            .withPrivacy(isPrivate).withOpenTabInBackground(true).toIntent());

                } else if (id == R.id.anchor_bookmark_context_menu_id) {
                    final Intent intent = new Intent(activity, EditBookmarkActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    activity.startActivity(intent);
                } else if (id == R.id.anchor_copy_context_menu_id) {
                    BrowserContextMenu.copy(activity, url);
                } else if (id == R.id.anchor_share_context_menu_id) {
                    BrowserContextMenu.share(activity, title, url);
                }
                // True for any nonempty URL, even if id matched none of the branches above.
                result = true;
            }
            return result;
        }
    }

    private static final Logger log = LoggerFactory.getLogger(BrowserContextMenu.class);

    private final BrowserActivity activity;
    /**
     * Made with the no-argument constructor, so link replies are handled on the looper of the
     * thread that built this object.
     */
    private final Handler handler = new CallbackHandler();
    /**
     * Web view of the most recent menu. onCreateContextMenu sets it; it is read when an item is
     * chosen and again when the link reply arrives.
     */
    private AmazonWebView currentView;

    public BrowserContextMenu(final BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            @SuppressWarnings("unused") ContextMenu.ContextMenuInfo menuInfo) {
        // Views other than web views get no menu entries from here.
        if (v instanceof AmazonWebView) {
            currentView = (AmazonWebView) v;
            AmazonWebView.HitTestResult result = currentView.getHitTestResult();
            if (result == null) {
                return;
            }

            // Hit test types: 0 unknown, 2 phone, 3 geo, 4 email, 5 image, 7 anchor, 8 image anchor, 9 edit text
            final int type = result.getType();
            if (type == HitTestResult.UNKNOWN_TYPE || type == HitTestResult.EDIT_TEXT_TYPE) {
                // Do not display the context menu
                return;
            }

            // The hit result's extra holds the number, address or URL for the type. After
            // sanitizing it serves as both the header and the payload, and a null result stops
            // before anything is inflated.
            final String title = Urls.getSanitizedUrl(result.getExtra());
            if (title == null) {
                log.error("Sanitized url is null. Returning without inflating the menu.");
                return;
            }

            MenuInflater inflater = activity.getMenuInflater();
            // Every group is inflated, then only the one or two matching the type stay visible. An
            // image link shows both the image and link groups.
            inflater.inflate(R.menu.older_browser_context, menu);
            menu.setGroupVisible(R.id.PHONE_MENU, type == HitTestResult.PHONE_TYPE);
            menu.setGroupVisible(R.id.EMAIL_MENU, type == HitTestResult.EMAIL_TYPE);
            menu.setGroupVisible(R.id.GEO_MENU, type == HitTestResult.GEO_TYPE);
            menu.setGroupVisible(R.id.IMAGE_MENU, type == HitTestResult.IMAGE_TYPE
                    || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE);
            menu.setGroupVisible(R.id.ANCHOR_MENU, type == HitTestResult.SRC_ANCHOR_TYPE
                    || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE);

            switch (type) {
                case HitTestResult.PHONE_TYPE:
                    menu.setHeaderTitle(Uri.decode(title));
                    // The dial intent uses the number as returned, while the header and the
                    // contact extra use its URI-decoded form.
                    menu.findItem(R.id.phone_dial_context_menu_id).setIntent(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(AmazonWebView.SCHEME_TEL + title)));

                    final Intent addContact = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    addContact.putExtra("phone", Uri.decode(title));
                    addContact.setType("vnd.android.cursor.item/contact");
                    menu.findItem(R.id.phone_add_contact_context_menu_id).setIntent(addContact);

                    menu.findItem(R.id.phone_copy_context_menu_id).setOnMenuItemClickListener(new CopyClickListener(title));
                    break;

                case HitTestResult.EMAIL_TYPE:
                    menu.setHeaderTitle(title);
                    menu.findItem(R.id.email_send_context_menu_id).setIntent(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(AmazonWebView.SCHEME_MAILTO + title)));
                    menu.findItem(R.id.email_copy_context_menu_id).setOnMenuItemClickListener(new CopyClickListener(title));
                    break;

                case HitTestResult.GEO_TYPE:
                    menu.setHeaderTitle(title);
                    menu.findItem(R.id.geo_map_context_menu_id).setIntent(
                            new Intent("android.intent.action.VIEW", Uri.parse(AmazonWebView.SCHEME_GEO + URLEncoder.encode(title))));
                    menu.findItem(R.id.geo_copy_context_menu_id).setOnMenuItemClickListener(new CopyClickListener(title));
                    break;

                // An image link always offers bookmarking, then falls through to get the image
                // items. Its link items are served later by onContextItemSelected.
                case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    menu.findItem(R.id.anchor_bookmark_context_menu_id).setVisible(true);
                    // fall through

                case HitTestResult.IMAGE_TYPE:
                    menu.setHeaderTitle(title);
                    menu.findItem(R.id.image_view_context_menu_id).setIntent(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(title)));
                    menu.findItem(R.id.image_download_context_menu_id).setOnMenuItemClickListener(
                            new DownloadClickListener(title, currentView.getUrl()));
                    menu.findItem(R.id.image_wish_add_context_menu_id).setOnMenuItemClickListener(
                            new AddToWishlistListener(title, currentView.getUrl(), currentView.getTitle()));
                    break;

                case HitTestResult.SRC_ANCHOR_TYPE:
                    menu.setHeaderTitle(title);
                    // A plain link can be bookmarked only when Urls.isBrowserUri accepts it.
                    menu.findItem(R.id.anchor_bookmark_context_menu_id).setVisible(Urls.isBrowserUri(title));
                    break;

                default:
                    log.error("Unrecognized HitTestResult: " + type);
            }
            // Hands the filled menu to the activity.
            activity.onC9ContextMenuOpened(menu);
        }
    }

    /**
     * Handles only the link items and returns false for the rest, leaving them to the intent or
     * listener attached in onCreateContextMenu. For a link item it asks currentView to send the
     * focused href to handler, and AnchorContextMenuCallback does the work when that message
     * arrives. It returns true once the request is sent, before the action happens, and false if
     * no menu has been opened yet.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        final int id = item.getItemId();

        if ((id == R.id.anchor_open_context_menu_id) || (id == R.id.anchor_open_in_new_tab_context_menu_id)
                || (id == R.id.anchor_open_in_background_tab_menu_id) || (id == R.id.anchor_bookmark_context_menu_id)
                || (id == R.id.anchor_copy_context_menu_id) || (id == R.id.anchor_share_context_menu_id)) {
            if (currentView != null) {
                currentView.requestFocusNodeHref(handler.obtainMessage(0, new AnchorContextMenuCallback(currentView, id)));
                result = true;
            }
        }

        return result;
    }

    /**
     * Launch an activity with a share intent.
     */
    public static void share(final Activity activity, final String title, final String url) {

        // With no app able to take a plain-text send, an alert is shown and nothing is sent.
        if (!BrowserContextMenu.canShareUrl(activity, url)) {
            AlertDialogs.showAlertDialog(activity, R.string.share_noapps_dialog_title, R.string.share_noapps_dialog_message);
            return;
        }

        final Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, url);
        try {
            // The chooser lets the user pick among the matching apps. If it cannot be started, the
            // failure is only logged.
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_chooser_menu_title)));
        } catch (final ActivityNotFoundException e) {
            log.error("Unable to find activity", e);
        }
    }

    /**
     * Replaces the clipboard's current text through the text-only ClipboardManager.
     */
    public static void copy(final Activity activity, final CharSequence text) {
        final ClipboardManager clippy = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        clippy.setText(text);
    }

    /**
     * This creates a shortcut intent.
     */
    /**
     * The result that asks the browser to show the URL in the current tab.
     */
    public static Intent loadUrlIntent(final String url) {
        // A plain view intent with no package set, so any app that handles the URI may receive it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * The result that asks the browser to show the URL in a new tab.
     */
    public static Intent loadUrlInNewTabIntent(final String url) {
        return loadUrlIntent(url).putExtra(BrowserIntents.EXTRA_NEW_TAB, true);
    }

    /**
     * The result that asks the browser to open the URL in a new tab behind the current one.
     */
    public static Intent loadUrlInNewBackgroundTabIntent(final String url) {
        // Builds on the new-tab intent, so the result carries both the new-tab extra and the
        // background extra.
        return loadUrlInNewTabIntent(url).putExtra(BrowserIntents.EXTRA_OPEN_TAB_IN_BACKGROUND, true);
    }

    /**
     * Makes an add-shortcut result from a bundle holding "url", "title" and optional "touch_icon"
     * and "favicon" image bytes. Icons are chosen in order: first the touch icon scaled to
     * launcher size, then the favicon drawn on the bookmark overlay, and finally the plain
     * bookmark resource.
     */
    public static Intent createShortcutIntent(final Activity activity, final Bundle data) {
        final String url = data.getString("url");
        final String title = data.getString("title");

        final Intent intent = new Intent();
        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        shortcutIntent.putExtra("com.android.browser.application_id",
                Long.toString((((long) url.hashCode()) << 32) | (shortcutIntent.hashCode() & 0xffffffffL)));

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

        Bitmap touchicon = null;
        Bitmap favicon = null;
        byte[] b = data.getByteArray("touch_icon");
        if (b != null) {
            // Bytes that do not decode give null, which falls through to the favicon path.
            touchicon = BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        if (touchicon != null) {
            // Resize the touch icon to the standard launcher size
            Bitmap icon = generateShortcutIconFromTouchIcon(touchicon, activity);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        } else {
            b = data.getByteArray("favicon");
            if (b != null) {
                favicon = BitmapFactory.decodeByteArray(b, 0, b.length);
            }
            if (favicon == null) {
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity,
                        R.drawable.ic_launcher_shortcut_browser_bookmark));
            } else {
                Bitmap icon = generateShortcutIconFromBitmap(favicon, activity);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }
        }
        // Asks the launcher not to add a second shortcut for the same intent.
        intent.putExtra("duplicate", false);
        return intent;
    }

    /**
     * Draws the favicon on a rounded white square over the bookmark shortcut icon.
     */
    private static Bitmap generateShortcutIconFromBitmap(Bitmap favicon, Context context) {
        final Bitmap overlay = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher_shortcut_browser_bookmark_icon);

        // Bitmaps decoded from resources are immutable, so drawing happens on a mutable ARGB copy.
        final Bitmap icon = overlay.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(icon);
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(0xffffffff);

        // Draw the favicon at 16 dip units
        final float density = context.getResources().getDisplayMetrics().density;
        // Sizes scale with screen density. At density 2 the favicon is 32 px with 4 px padding,
        // inside a 40 px white square. On a 96 px overlay the centre is 48, so the square spans 28
        // to 68 across and 24 to 64 down, raised by one padding. Inset by 4, the favicon fills
        // 32,28 to 64,60.
        final float iconSize = 16.f * density;
        final float padding = 2.f * density;
        final float iconAndPadding = iconSize + (2.f * padding);

        final Rect bounds = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
        final float left = bounds.exactCenterX() - iconAndPadding / 2.f;
        final float top = bounds.exactCenterY() - iconAndPadding / 2.f - padding;

        final float right = left + iconAndPadding;
        final float bottom = top + iconAndPadding;

        final RectF iconRect = new RectF(left, top, right, bottom);
        // The corner radius is a fixed 2 px and does not scale with density.
        canvas.drawRoundRect(iconRect, 2.f, 2.f, paint);

        iconRect.inset(padding, padding);
        canvas.drawBitmap(favicon, null, iconRect, paint);
        return icon;
    }

    private static Bitmap generateShortcutIconFromTouchIcon(Bitmap touchIcon, Context context) {

        // The touch icon is stretched to a square of the system app icon size, whatever its own
        // aspect ratio.
        final int dimension = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        final Bitmap icon = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(icon);
        final Rect src = new Rect(0, 0, touchIcon.getWidth(), touchIcon.getHeight());
        final Rect dest = new Rect(0, 0, icon.getWidth(), icon.getHeight());

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(touchIcon, src, dest, paint);

        final Path mask = new Path();
        // INVERSE_WINDING fills everything outside the rounded rectangle, and drawing that in
        // CLEAR mode erases those pixels, leaving transparent rounded corners. With a 72 px icon
        // the kept area runs from 1,1 to 71,71 with 8 px corners, so the outer one-pixel ring is
        // cleared as well.
        mask.setFillType(Path.FillType.INVERSE_WINDING);
        final RectF angleRect = new RectF(0.f, 0.f, icon.getWidth(), icon.getHeight());
        angleRect.inset(1.f, 1.f);
        final float radius = 8.f;
        mask.addRoundRect(angleRect, radius, radius, Path.Direction.CW);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(mask, paint);
        return icon;
    }

    /**
     * True if there is anything that can perform a share operation for a given link. When this method returns true, the
     * share button can actually be clicked to share something.
     */
    public static boolean canShareUrl(Activity activity, @SuppressWarnings("unused") String url) {

        // The url is not used. The answer depends only on whether some activity accepts a
        // plain-text send as a default handler.
        final PackageManager packageManager = activity.getPackageManager();
        final Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");

        final ResolveInfo resolveInfo = packageManager.resolveActivity(send, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            return false;
        }
        return true;
    }
}
