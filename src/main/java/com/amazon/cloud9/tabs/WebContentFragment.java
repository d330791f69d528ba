package com.amazon.cloud9.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.Layouts;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.widget.CompoundFragment;

import javax.annotation.CheckForNull;

/**
 * This fragment shows the WebView for a specific tab.  It does not listen to
 * {@link com.amazon.cloud9.event.TabSelectedEvent}; callers that wish to update what WebView is
 * being shown by this fragment must explicitly call {@link #setTab}.
 */
@SuppressLint("ValidFragment")
public class WebContentFragment extends CompoundFragment {

    /**
     * Created once and returned from every onCreateView(), so the same container instance outlives
     * recreated fragment views.
     */
    private final ViewGroup webViewContainer;
    @CheckForNull
    private AmazonWebView webView;

    /**
     * @param context the context with which to create the fragment's view
     */
    public WebContentFragment(Context context) {
        webViewContainer = new FrameLayout(context);
        // Fills the whole parent.
        webViewContainer.setLayoutParams(Layouts.MAXIMIZE);
    }

    /**
     * Sets which {@link Tab} should be reflected in {@link #onCreateView}.  Callers must explicitly
     * invoke this method to update what WebView is being shown by this fragment (passing null will
     * clear the view).
     */
    public void setTab(@CheckForNull Tab tab) {
        // Null detaches the current WebView and leaves the container empty.
        if (tab == null) {
            webViewContainer.removeAllViews();
            webView = null;
        } else {
            AmazonWebView newWebView = tab.getCurrentWebView();
            // A reference comparison. Re-setting the same WebView does nothing, so it is not
            // detached and re-attached. Clearing first keeps at most one WebView in the container.
            if (webView != newWebView) {
                webViewContainer.removeAllViews();
                webViewContainer.addView(newWebView);
                webView = newWebView;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return webViewContainer;
    }

}
