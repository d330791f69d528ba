package com.amazon.cloud9.browsing;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.amazon.cloud9.R;
import com.amazon.cloud9.event.FormResubmissionEvent;

/**
 * Displays a confirmation dialog prompt when POST data would need to be resubmitted.
 */
public class FormResubmissionPrompt {

    private final BrowserActivity activity;

    public FormResubmissionPrompt(BrowserActivity activity) {
        this.activity = activity;

        // Registering in the constructor means creating an instance is enough to enable prompts.
        // Each instance adds its own listener.
        activity.getEventManager().register(FormResubmissionEvent.Listener.class, new BrowserObserver());
    }

    private final class BrowserObserver implements FormResubmissionEvent.Listener {
        @Override
        public void handle(final FormResubmissionEvent event) {
            // Prompt the user to confirm they want to resubmit the form
            // We should only prompt when the current active tab (visible in the foreground) is the same as the web view that has
            // triggered the resubmission.
            if (event.getWebView() != activity.getCurrentWebView()) {
                // A request from any web view other than the current one is declined at once, with
                // no dialog.
                event.doNotResubmitForm();
            } else {
                // OK, Cancel and cancelling the dialog each answer the event, so the pending
                // request is resolved whichever way the user leaves.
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
                            public void onClick(DialogInterface dialog, int which) {
                                event.doNotResubmitForm();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                event.doNotResubmitForm();
                            }
                        }).show();
            }
        }
    }
}
