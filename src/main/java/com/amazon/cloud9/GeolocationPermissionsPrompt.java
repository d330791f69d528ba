package com.amazon.cloud9;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.GeolocationPermissionsHidePromptEvent;
import com.amazon.cloud9.event.GeolocationPermissionsShowPromptEvent;

/** A web geolocation permission request prompt widget for the chrome UI. */
@SuppressLint("ViewConstructor")  // The view does not need to be inflated from XML.
public class GeolocationPermissionsPrompt extends LinearLayout {
    private LinearLayout innerView;
    private TextView messageView;
    private Button shareButton;
    private Button dontShareButton;
    private CheckBox rememberBox;

    private String origin;
    private AmazonGeolocationPermissions.Callback callback;

    private boolean initialized = false;

    private final GeolocationPermissionsPromptEventObserver observer;

    public GeolocationPermissionsPrompt(Context context, EventManager eventManager) {
        super(context, null);

        // Hidden until first use; the layout is inflated lazily in ensureInitialized.
        setVisibility(GONE);

        observer = new GeolocationPermissionsPromptEventObserver();
        eventManager.bind(GeolocationPermissionsHidePromptEvent.class, observer);
        eventManager.bind(GeolocationPermissionsShowPromptEvent.class, observer);
    }

    private void ensureInitialized() {
        if (!initialized) {
            // Set first so the inflation runs once. After that this outer view stays VISIBLE and
            // only innerView is toggled by showDialog.
            initialized = true;

            setVisibility(VISIBLE);
            setGravity(Gravity.BOTTOM);

            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(R.layout.geolocation_permissions_prompt, this);

            innerView = (LinearLayout)findViewById(R.id.inner);
            messageView = (TextView)findViewById(R.id.message);
            shareButton = (Button)findViewById(R.id.share_button);
            dontShareButton = (Button)findViewById(R.id.dont_share_button);
            rememberBox = (CheckBox)findViewById(R.id.remember);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Allow the origin location access.
                    handleButtonClick(true);
                }
            });

            dontShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disallow the origin location access.
                    handleButtonClick(false);
                }
            });
        }
    }

    /**
     * Shows the permission request prompt for a given origin and save the callback to be invoked later for the
     * permission decision made by the user.
     * @param origin The url that makes the permission request. An http scheme is left out of the message.
     * @param callback The callback should be invoked with the permission decision made by the user.
     */
    public void show(String origin, AmazonGeolocationPermissions.Callback callback) {
        ensureInitialized();

        this.origin = origin;
        this.callback = callback;

        String scheme = Uri.parse(origin).getScheme();
        setMessage("http".equals(scheme) ? origin.substring(7) : origin);

        // Remember is checked by default on every show.
        rememberBox.setChecked(true);

        showDialog(true);
    }

    public void hide() {
        // Inflates if needed so innerView exists; calling hide before any show is harmless.
        ensureInitialized();

        showDialog(false);
    }

    /**
     * Handles the button click. That is perform the callback with the permission decision made by the user and
     * optionally prompts a toast for showing the decision is remembered.
     * @param allowed Whether the geolocation access for the origin is allowed.
     */
    private void handleButtonClick(boolean allowed) {
        // Answers with the origin and callback of the latest show(). A second show before the user
        // answers replaces the first request, and its callback is never invoked.
        showDialog(false);

        boolean remember = rememberBox.isChecked();
        // A toast confirms the choice only when it is being remembered.
        if (remember) {
            Toast toast = Toast.makeText(getContext(),
                    allowed ?
                            R.string.geolocation_permissions_prompt_toast_allowed :
                            R.string.geolocation_permissions_prompt_toast_disallowed,
                    Toast.LENGTH_LONG
            );
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
        }
        callback.invoke(origin, allowed, remember);
    }

    private void setMessage(CharSequence origin) {
        // The format string takes the origin as its single argument.
        messageView.setText(String.format(getResources().getString(R.string.geolocation_permissions_prompt_message),
                origin));
    }

    /**
     * Shows or hides the prompt.
     * @param show show or hide
     */
    private void showDialog(boolean show) {
        innerView.setVisibility(show ? VISIBLE : GONE);
    }

    private class GeolocationPermissionsPromptEventObserver extends EventObserver {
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
