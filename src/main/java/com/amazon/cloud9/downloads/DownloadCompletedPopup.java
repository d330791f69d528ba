/*
 * Builds a small popup naming a finished download; tapping it closes the popup and opens that
 * download through DownloadViewer. The constructor sets everything up, but the popup appears only
 * when show is called, near the bottom centre of the parent view. A listener registered with the
 * event manager dismisses it when tab content changes, a tab navigates, browser window focus
 * changes or the window mode changes. This keeps it from staying over a different page.
 */
package com.amazon.cloud9.downloads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.event.BrowserWindowFocusChangedEvent;
import com.amazon.cloud9.event.DownloadCompletedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.TabContentChangedEvent;
import com.amazon.cloud9.event.TabNavigationEvent;
import com.amazon.cloud9.event.WindowModeChangedEvent;
import com.amazon.cloud9.savedpages.DownloadViewer;

/**
 * Displays a popup window when a download completes.
 *
 */
@SuppressLint("ViewConstructor")
public class DownloadCompletedPopup extends PopupWindow {

    final Activity activity;
    final View parent;

    public DownloadCompletedPopup(Activity activity, EventManager manager, View parent, DownloadCompletedEvent event) {
        // Takes the file name and download id from the completion event.
        this(activity, manager, parent, event.getFilename(), event.getId());
    }

    public DownloadCompletedPopup(
            final Activity activity,
            EventManager manager,
            final View parent,
            final String filename,
            final long id) {
        super(activity);

        // These checks run only when assertions are enabled.
        assert (activity != null);
        assert (parent != null);
        assert (manager != null);
        this.activity = activity;
        this.parent = parent;

        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.download_popup);
        // With a non-null container, inflate attaches the layout to it and returns the container.
        // Without one, it returns the new layout's root. Either way the result becomes the popup
        // content.
        View popup = inflater.inflate(R.layout.download_popup, container);
        TextView text = (TextView) popup.findViewById(R.id.download_popup_filename);
        text.setText(filename);

        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the viewer starts, so it is not left over the new
                // screen.
                DownloadCompletedPopup.this.dismiss();
                new DownloadViewer(activity).startActivityForDownload(id);
            }
        });

        setAnimationStyle(R.style.DownloadPopupAnimation);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(popup);
        setTouchable(true);
        setOutsideTouchable(true);

        // The listener is an inner class, so while it stays registered the event manager keeps
        // this popup reachable.
        manager.register(new DismissListener());
    }

    public void show() {
        Resources resources = activity.getResources();
        // getDimension returns pixels, and with bottom gravity this offset lifts the popup above
        // the bottom edge.
        int yOffset = (int) resources.getDimension(R.dimen.download_popup_y_offset);
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
    }

    private final class DismissListener implements
            BrowserWindowFocusChangedEvent.Listener,
            TabContentChangedEvent.Listener,
            TabNavigationEvent.Listener,
            WindowModeChangedEvent.Listener {

        @Override
        public final void handle(TabContentChangedEvent event) {
            dismiss();
        }

        @Override
        public final void handle(BrowserWindowFocusChangedEvent event) {
            dismiss();
        }

        @Override
        public final void handle(WindowModeChangedEvent event) {
            dismiss();
        }

        @Override
        public final void handle(TabNavigationEvent event) {
            dismiss();
        }
    }
}
