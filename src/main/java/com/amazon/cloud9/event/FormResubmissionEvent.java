/*
 * Holds a web view's two pending replies to a form resubmission question and lets a listener send
 * at most one of them. Whichever decision method runs first sends its message and clears both, so
 * later calls do nothing.
 */
package com.amazon.cloud9.event;

import android.os.Message;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

import javax.annotation.CheckForNull;

/**
 * Asks whether a form should be resubmitted.
 */
public class FormResubmissionEvent extends WebViewEvent<FormResubmissionEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(FormResubmissionEvent event);
    }

    /**
     * Either message may arrive null from the constructor. A null message makes its decision
     * method a no-op that leaves the other choice open.
     */
    @CheckForNull
    private Message doNotResubmit;
    @CheckForNull
    private Message resubmit;

    public FormResubmissionEvent(final AmazonWebView webView, final Message dontResend, final Message resend) {
        super(webView);
        this.doNotResubmit = dontResend;
        this.resubmit = resend;
    }

    /**
     * Resubmits the form, unless a decision has already been made.
     */
    public void resubmitForm() {
        if (resubmit != null) {
            resubmit.sendToTarget();
            resubmit = null;
            doNotResubmit = null;
        }
    }

    public void doNotResubmitForm() {
        if (doNotResubmit != null) {
            doNotResubmit.sendToTarget();
            resubmit = null;
            doNotResubmit = null;
        }
    }

    @Override
    public void post(final FormResubmissionEvent.Listener listener) {
        listener.handle(this);
    }

	@Override
	public Class<Listener> getListenerClass() {
		return Listener.class;
	}

}
