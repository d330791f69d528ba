/*
 * Asks the user for a user name and password when a page requests SSO authentication, and passes
 * them to the pending auth handler. The constructor registers a listener with the EventManager, so
 * each SsoAuthenticationPromptEvent published after construction opens a dialog built on the
 * activity. Sign-in passes the typed text to the handler's proceed, while the cancel button and
 * cancelling the dialog both call cancel, so the handler gets an answer from each button and from
 * back.
 */
package com.amazon.cloud9.net;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.amazon.android.webkit.AmazonAuthHandler;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.SsoAuthenticationPromptEvent;

public class SsoAuthenticationPrompt {

    private final BrowserActivity activity;

    public SsoAuthenticationPrompt(final BrowserActivity activity, final EventManager eventManager) {
        this.activity = activity;
        // The listener is an inner class, so it keeps this prompt, and through it the activity,
        // for as long as the EventManager holds it.
        eventManager.register(new SsoAuthenticationPromptEventListener());
    }

    /**
     * Listener that prompts the user for SSO credentials.
     */
    private class SsoAuthenticationPromptEventListener implements SsoAuthenticationPromptEvent.Listener {

        @Override
        public void handle(final SsoAuthenticationPromptEvent event) {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            final View v = inflater.inflate(R.layout.authentication_prompt, null);
            final AmazonAuthHandler handler = event.getAuthHandler();
            final String host = event.getHost();
            final String realm = event.getRealm();

            // The realm and host fill the title's format arguments in that order.
            final String titleText = activity.getString(R.string.auth_prompt_sso,realm,host);

            final AlertDialog dialog =
                    new AlertDialog.Builder(activity)
                            .setTitle(titleText)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setView(v)
                            .setPositiveButton(R.string.auth_prompt_action,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            // The fields are read when the button is clicked, so
                                            // the handler gets what was typed; empty fields give
                                            // empty strings.
                                            final String username =
                                                    ((EditText) v.findViewById(R.id.username_edit)).getText()
                                                            .toString();
                                            final String password =
                                                    ((EditText) v.findViewById(R.id.password_edit)).getText()
                                                            .toString();
                                            handler.proceed(username, password);
                                        }

                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    handler.cancel();
                                }

                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(final DialogInterface dialog) {
                                    handler.cancel();
                                }
                            }).create();
            // Automatically show keyboard
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // The soft input mode is set before show so that the keyboard opens with the dialog.
            dialog.show();
            // Focus goes to the user name field after show, so typing starts there.
            v.findViewById(R.id.username_edit).requestFocus();
        }
    }
}
