/*
 * The constructor registers a listener with the event manager, and each
 * HttpAuthenticationPromptEvent then gets its own dialog built from that event's handler, web
 * view, host and realm. The positive button saves the typed name and password in the web view and
 * passes them to the handler. The negative button and cancelling the dialog, for example with the
 * back key, both cancel the request, so the handler gets an answer on each of those three paths.
 */
package com.amazon.cloud9.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.R;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.HttpAuthenticationPromptEvent;

/**
 * Asks the user for the name and password that a site's HTTP authentication wants. The fields
 * start with the credentials the web view keeps for the host and realm, when the handler allows
 * them; the credentials given are kept for next time.
 */
public class HttpAuthenticationPrompt {

    private final Activity activity;

    /**
     * Registration happens once, here, so each instance answers every prompt event that the event
     * manager delivers to it.
     */
    public HttpAuthenticationPrompt(final Activity activity, final EventManager eventManager) {
        this.activity = activity;
        eventManager.register(new HttpAuthenticationPromptEventListener());
    }

    private class HttpAuthenticationPromptEventListener implements HttpAuthenticationPromptEvent.Listener {

        @Override
        public void handle(final HttpAuthenticationPromptEvent event) {
            // Inflated with no parent because the dialog supplies the parent when setView adds the
            // form.
            final View v = LayoutInflater.from(activity).inflate(R.layout.authentication_prompt, null);
            final AmazonHttpAuthHandler handler = event.getHttpAuthHandler();
            final AmazonWebView webView = event.getWebView();
            final String host = event.getHost();
            final String realm = event.getRealm();
            final EditText usernameEdit = (EditText) v.findViewById(R.id.username_edit);
            final EditText passwordEdit = (EditText) v.findViewById(R.id.password_edit);

            // Prefilling happens only when the handler allows stored credentials; otherwise both
            // fields start empty.
            if (handler.useHttpAuthUsernamePassword()) {
                final String[] credentials = webView.getHttpAuthUsernamePassword(host, realm);
                // Anything other than a name and password pair is ignored, and the fields then
                // stay empty.
                if (credentials != null && credentials.length == 2) {
                    usernameEdit.setText(credentials[0]);
                    passwordEdit.setText(credentials[1]);
                }
            }

            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.auth_prompt_http, realm, host))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setView(v)
                    .setPositiveButton(R.string.auth_prompt_action, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            final String username = usernameEdit.getText().toString();
                            final String password = passwordEdit.getText().toString();
                            // Saved before proceeding and whatever the server decides, so wrong
                            // credentials replace the stored ones for this host and realm.
                            webView.setHttpAuthUsernamePassword(host, realm, username, password);
                            handler.proceed(username, password);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Only the handler is cancelled; nothing stored in the web view
                            // changes.
                            handler.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            handler.cancel();
                        }
                    }).create();
            // Set before show so the keyboard opens with the dialog.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
            // Focus is requested after show, so typing starts in the name field even when both
            // fields were prefilled.
            usernameEdit.requestFocus();
        }
    }
}
