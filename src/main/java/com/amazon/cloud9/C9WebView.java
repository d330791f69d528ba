/*
 * A WebView subclass that reports each requested load as an event and tracks the URL still
 * loading. It replaces the zoom controls with ones that never show, and reaches hidden WebView
 * members through reflection. The Method and Field handles are looked up once, when the class is
 * initialized, and are shared by every instance. The inner WebViewPrivate object invokes those
 * handles with this view as the target. The observer bound in the constructor writes loadingUrl
 * when pages start, finish or fail, and getLoadingUrl reads it.
 */
package com.amazon.cloud9;

import android.view.View;
import android.webkit.WebBackForwardListClient;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.UrlLoadPendingEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class C9WebView extends WebView {
    private static final Method ON_PAUSE = Reflect.getRequiredMethod(WebView.class, "onPause");
    private static final Method ON_RESUME = Reflect.getRequiredMethod(WebView.class, "onResume");
    private static final Method SET_EMBEDDED_TITLE_BAR = Reflect.getRequiredMethod(WebView.class, "setEmbeddedTitleBar", View.class);
    private static final Method GET_TOUCH_ICON_URL = Reflect.getRequiredMethod(WebView.class, "getTouchIconUrl");
    private static final Method SET_NETWORK_TYPE = Reflect.getRequiredMethod(WebView.class, "setNetworkType", String.class, String.class);
    private static final Method SET_FIND_IS_UP = Reflect.getRequiredMethod(WebView.class, "setFindIsUp", boolean.class);
    private static final Method NOTIFY_FIND_DIALOG_DISMISSED = Reflect.getRequiredMethod(WebView.class, "notifyFindDialogDismissed");
    private static final Method DUMP_DISPLAY_TREE = Reflect.getRequiredMethod(WebView.class, "dumpDisplayTree");
    private static final Method DUMP_DOM_TREE = Reflect.getRequiredMethod(WebView.class, "dumpDomTree", boolean.class);
    private static final Method DUMP_RENDER_TREE = Reflect.getRequiredMethod(WebView.class, "dumpRenderTree", boolean.class);
    private static final Method DUMP_V8_COUNTERS = Reflect.getRequiredMethod(WebView.class, "dumpV8Counters");
    private static final Method SET_WEB_BACK_FORWARD_LIST_CLIENT = Reflect.getRequiredMethod(WebView.class, "setWebBackForwardListClient", WebBackForwardListClient.class);
    private static final Method SET_NEW_ZOOM_SCALE = Reflect.getRequiredPrivateMethod(WebView.class, "setNewZoomScale", float.class, boolean.class, boolean.class);
    private static final Method GET_VIEW_WIDTH = Reflect.getRequiredPrivateMethod(WebView.class, "getViewWidth");
    private static final Method SET_CONTENT_SCROLL_TO = Reflect.getRequiredPrivateMethod(WebView.class, "setContentScrollTo", int.class, int.class);
    private static final Field M_ZOOM_BUTTONS_CONTROLLER = Reflect.getRequiredPrivateField(WebView.class, "mZoomButtonsController");
    
    /**
     * Holds a URL only between a page-started event and the next finished or error event; null
     * means no load is in progress.
     */
    private String loadingUrl = null;
    /**
     * Listens for just these three event classes once bound to the event manager at the end of the
     * constructor; each handler runs on the manager's dispatch and only updates loadingUrl.
     */
    private final EventObserver observer = new EventObserver(PageStartedEvent.class, PageFinishedEvent.class, ReceivedErrorEvent.class) {
        public void handle(PageStartedEvent evt) {
            // Example: a started event for page X makes getLoadingUrl return X until a finished or
            // error event resets this field to null.
            loadingUrl = evt.getUrl();
        }
        public void handle(PageFinishedEvent evt) {
            loadingUrl = null;
        }
        public void handle(ReceivedErrorEvent evt) {
            loadingUrl = null;
        }
    };

    private final WebViewPrivate webViewPrivate = new WebViewPrivate();
    private ZoomButtonsController zoomButtonsController;
    private final Tab tab;
    private EventManager events;
    /**
     * Read from resources once in the constructor and returned by getSolidColor, which supplies
     * the color for the vertical fading edge.
     */
    private final int solidColor;

    public C9WebView(BrowserActivity context, EventManager events, Tab tab) {
        super(context);
        this.tab = tab;
        this.events = events;
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(10);
        solidColor = context.getResources().getColor(R.color.black);
        // The background is opaque white, while the fading edge uses solidColor (black) through
        // the getSolidColor override.
        setBackgroundColor(0xFFFFFFFF);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Bound last, after every field is set, so a handler can never see this view half built.
        events.bind(observer);
    }

    @Override public void loadUrl(String url, Map<String, String> extraHeaders) {
        // The event is fired before the load begins, so listeners learn the requested URL before
        // any page-started event for it.
        events.fire(new UrlLoadPendingEvent(this, url));
        super.loadUrl(url, extraHeaders);        
    }
    
    @Override public void reload() {
        // A reload reports the current getUrl value as the pending URL.
        events.fire(new UrlLoadPendingEvent(this, getUrl()));
        super.reload();        
    }
    
    public Tab getTab() {
        return tab;
    }
    
    public String getLoadingUrl() {
        // Prefers the in-flight URL: while page X is loading after page Y was shown, this returns
        // X rather than the committed URL Y.
        return loadingUrl != null ? loadingUrl : getUrl();
    }

    // Color used to paint the fading edges.
    @Override
    public int getSolidColor() {
        return solidColor;
    }

    /**
     * Use invisible ZoomButtonsController to disable zoom button
     */
    public ZoomButtonsController getZoomButtonsController() {
        // Created lazily on the first call; the same instance is also written into WebView's
        // private zoom controller field, so the framework's field and this one share it.
        if (zoomButtonsController == null) {
            zoomButtonsController = new InvisibleZoomButtonsController(this);
            Reflect.writeField(M_ZOOM_BUTTONS_CONTROLLER, this, zoomButtonsController);
        }
        return zoomButtonsController;
    }

    /**
     * ZoomButtonsController that is never shown.
     */
    private static class InvisibleZoomButtonsController extends ZoomButtonsController {
        public InvisibleZoomButtonsController(View ownerView) {
            super(ownerView);
        }
        @Override
        public void setVisible(boolean visible) {
            // noop - never shown
        }
    }
    
    public WebViewPrivate getPrivateAPI() {
        return webViewPrivate;
    }

    /**
     * APIs in this class are either protected, package visible or
     * unsupported.  We'll use reflection to access what we want
     * to use directly inside the app.
     */
    public class WebViewPrivate {
        /**
         * Private, so the only instance is the one created per view in the webViewPrivate field
         * and handed out by getPrivateAPI.
         */
        private WebViewPrivate() {
        }

        public void onPause() {
            // Each method forwards its arguments unchanged to the matching hidden WebView method,
            // with the outer view as the receiver.
            Reflect.invokeMethod(ON_PAUSE, C9WebView.this);
        }
        
        public void onResume() {
            Reflect.invokeMethod(ON_RESUME, C9WebView.this);
        }

        public void setEmbeddedTitleBar(View v) {
            Reflect.invokeMethod(SET_EMBEDDED_TITLE_BAR, C9WebView.this, v);
        }

        public void setFindIsUp(boolean isUp) {
            Reflect.invokeMethod(SET_FIND_IS_UP, C9WebView.this, isUp);
        }

        public void notifyFindDialogDismissed() {
            Reflect.invokeMethod(NOTIFY_FIND_DIALOG_DISMISSED, C9WebView.this);
        }

        public String getTouchIconUrl() {
            // The reflective call returns Object, so the result is cast to String.
            return (String) Reflect.invokeMethod(GET_TOUCH_ICON_URL, C9WebView.this);
        }
        
        public void setNetworkType(String type, String subtype) {
            Reflect.invokeMethod(SET_NETWORK_TYPE, C9WebView.this, type, subtype);
        }
        
        public void dumpDisplayTree() {
            Reflect.invokeMethod(DUMP_DISPLAY_TREE, C9WebView.this);
        }
        
        public void dumpDomTree(boolean external) {
            Reflect.invokeMethod(DUMP_DOM_TREE, C9WebView.this, external);
        }
        
        public void dumpRenderTree(boolean external) {
            Reflect.invokeMethod(DUMP_RENDER_TREE, C9WebView.this, external);
        }
        
        public void dumpV8Counters() {
            Reflect.invokeMethod(DUMP_V8_COUNTERS, C9WebView.this);
        }
        
        public void setWebBackForwardListClient(WebBackForwardListClient wblc) {
            Reflect.invokeMethod(SET_WEB_BACK_FORWARD_LIST_CLIENT, C9WebView.this, wblc);
        }
        
        public void setNewZoomScale(float scale, boolean updateTextWrap, boolean animated) {
            Reflect.invokeMethod(SET_NEW_ZOOM_SCALE, C9WebView.this, scale, updateTextWrap, animated);
        }
        
        /**
         * Pass through to hidden getViewWidth method.
         */
        public int getViewWidth() {
            // The boxed Integer result is cast and then unboxed to int.
            return (Integer) Reflect.invokeMethod(GET_VIEW_WIDTH, C9WebView.this);
        }
        /**
         * Pass through to hidden setContentScrollTo method.
         */
        public boolean setContentScrollTo(int x, int y) {
            // The boxed Boolean result is cast and then unboxed.
            return (Boolean) Reflect.invokeMethod(SET_CONTENT_SCROLL_TO, C9WebView.this, x, y);
        }
    }
}
