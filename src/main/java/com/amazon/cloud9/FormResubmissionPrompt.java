/*
 * Asks the user whether to resend form data when a web view raises FormResubmissionEvent. The
 * constructor binds the observer to the activity's event manager. Events from a web view other
 * than the current one are declined silently. For the current one, an alert dialog settles the
 * event: OK resubmits, while Cancel or cancelling the dialog declines.
 */
package com.amazon.cloud9;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.FormResubmissionEvent;

public class FormResubmissionPrompt {
    /**
     * The observer reads the activity field only when an event arrives, after the constructor has
     * assigned it.
     */
    private final EventObserver observer = new EventObserver() {
        @Override
        public void handle(final FormResubmissionEvent event) {
            // Requests from a web view that is no longer current are declined without prompting.
            if (event.getWebView() != activity.getCurrentWebView()) {
                event.doNotResubmitForm();
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.resubmit_form_prompt_title)
                        .setMessage(R.string.resubmit_form_prompt_message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                event.resubmitForm();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface anInterface, int i) {
                                event.doNotResubmitForm();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // Treating cancellation, such as the back key, as a decline keeps the
                            // event from being left without an answer.
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                event.doNotResubmitForm();
                            }
                        })
                        .show();
            }
        }
    };

    private final BrowserActivity activity;

    public FormResubmissionPrompt(BrowserActivity activity) {
        this.activity = activity;
        activity.getEventManager().bind(FormResubmissionEvent.class, observer);
    }
}
