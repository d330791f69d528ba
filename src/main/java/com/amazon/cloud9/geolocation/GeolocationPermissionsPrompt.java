/*
 * Shows an in-page bar that asks whether a web origin may use the device's location, and reports
 * the user's answer to a geolocation permissions callback. The view starts hidden and, when built,
 * registers one observer for show and hide events, so requests reach it through the event manager.
 * The layout is inflated on the first show or hide. Showing stores the origin and callback, which
 * the button handlers read later. A button press hides the panel, may ask the user to turn on
 * location services, shows a toast if the choice is remembered, and then invokes the stored
 * callback.
 */
package com.amazon.cloud9.geolocation;

import amazon.dialog.AmazonNoLBSDialog;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.cloud9.R;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.GeolocationPermissionsHidePromptEvent;
import com.amazon.cloud9.event.GeolocationPermissionsShowPromptEvent;
import com.amazon.cloud9.ui.Views;

/**
 * Prompts the user to grant or deny geolocation permissions for a particular
 * origin.
 */
@SuppressLint("ViewConstructor")
public class GeolocationPermissionsPrompt extends LinearLayout {
    /**
     * The inner panel from the inflated layout. After initialization the outer view stays visible,
     * and the prompt is shown or hidden by toggling this panel.
     */
    private LinearLayout innerView;
    private TextView messageView;
    private Button shareButton;
    private Button dontShareButton;
    private CheckBox rememberBox;
    /**
     * Holds the origin and callback from the latest show. A second show before any click replaces
     * both, so only the newest request gets an answer.
     */
    private String origin;

    private AmazonGeolocationPermissions.Callback callback;

    // Used to register for the GeolocationPermissionsPromptListeners events
    private final GeolocationPermissionsPromptEventObserver observer;

    // Has this view ever been initialized?
    private boolean initialized = false;

    /**
     * Starts GONE so the view takes no space until an event first needs it. The same observer is
     * registered under both listener interfaces, so one object handles show and hide events.
     */
    public GeolocationPermissionsPrompt(Context context, EventManager eventManager) {
        super(context, null);
        setVisibility(View.GONE);

        observer = new GeolocationPermissionsPromptEventObserver();
        eventManager.register(GeolocationPermissionsHidePromptEvent.Listener.class, observer);
        eventManager.register(GeolocationPermissionsShowPromptEvent.Listener.class, observer);
    }

    /**
     * Inflates the layout into this view once, guarded by the initialized flag; every later call
     * returns at once. Here the outer view becomes visible with bottom gravity, so innerView is
     * what callers toggle afterwards.
     */
    private void ensureInitialized() {
        if (initialized) {
            return;
        }
        initialized = true;
        setVisibility(View.VISIBLE);
        setGravity(Gravity.BOTTOM);
        LayoutInflater.from(getContext()).inflate(R.layout.geolocation_permissions_prompt, this);

        innerView = (LinearLayout) findViewById(R.id.inner);
        messageView = (TextView) findViewById(R.id.message);
        shareButton = (Button) findViewById(R.id.share_button);
        dontShareButton = (Button) findViewById(R.id.dont_share_button);
        rememberBox = (CheckBox) findViewById(R.id.remember);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClick(true);
            }
        });
        dontShareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClick(false);
            }
        });

        // Both answer buttons are set to filter touches while another window covers them.
        Views.setFilterTouchesWhenObscured(shareButton, true);
        Views.setFilterTouchesWhenObscured(dontShareButton, true);
    }

    public void show(String origin, AmazonGeolocationPermissions.Callback callback) {
        ensureInitialized();
        this.origin = origin;
        this.callback = callback;
        setMessage("http".equals(Uri.parse(origin).getScheme()) ? origin.substring(7) : origin);
        // Every show resets the box to checked, so an uncheck from an earlier prompt does not
        // carry over.
        rememberBox.setChecked(true);
        showDialog(true);
    }

    /**
     * Initializes first, because innerView stays null until the layout is inflated and a hide
     * event can arrive before any show.
     */
    public void hide() {
        ensureInitialized();
        showDialog(false);
    }

    /**
     * Hides the panel first. For a grant, it reads the secure setting that lists allowed location
     * providers; a null or empty value means none are on. In that case it opens the system consent
     * dialog, or AmazonNoLBSDialog when no activity handles that action. The callback runs last,
     * with the origin, the choice and the remember flag.
     */
    private void handleButtonClick(boolean sharePermission) {
        showDialog(false);
        if (sharePermission) {
            String locationProviders = Settings.Secure.getString(
                    getContext().getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            //Allow the website to use the location but if LBS is turned off display the dialog to turn it on
            if (locationProviders == null || locationProviders.isEmpty()) {
                try {
                    Intent i = new Intent("com.android.settings.location.LBS_CONSENT_DIALOG");
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // amazon location dialog shown as a fallback if intent for lbs dialog is not available
                    new AmazonNoLBSDialog(getContext()).show();
                }
            }
        }
        // The toast appears only for a remembered choice; a one-time answer shows none.
        boolean remember = rememberBox.isChecked();
        if (remember) {
            Toast t = Toast.makeText(getContext(),
                    sharePermission ? R.string.geolocation_permissions_prompt_toast_allowed
                            : R.string.geolocation_permissions_prompt_toast_disallowed,
                    Toast.LENGTH_LONG);
            t.setGravity(Gravity.BOTTOM, 0, 0);
            t.show();
        }
        callback.invoke(origin, sharePermission, remember);
    }

    /**
     * Inserts the displayed origin into the message resource with String.format, so the resource
     * needs one placeholder.
     */
    private void setMessage(CharSequence origin) {
        messageView.setText(String.format(getResources()
                .getString(R.string.geolocation_permissions_prompt_message), origin));
    }

    private void showDialog(boolean maybe) {
        innerView.setVisibility(maybe ? View.VISIBLE : View.GONE);
    }

    /**
     * Private event observer.
     */
    private final class GeolocationPermissionsPromptEventObserver implements
            GeolocationPermissionsHidePromptEvent.Listener,
            GeolocationPermissionsShowPromptEvent.Listener {

        /**
         * Each handler forwards to hide or show, so an event acts exactly like a direct call.
         */
        @Override
        public void handle(GeolocationPermissionsHidePromptEvent event) {
            hide();
        }

        @Override
        public void handle(GeolocationPermissionsShowPromptEvent event) {
            show(event.getOrigin(), event.getCallback());
        }

    }
}
