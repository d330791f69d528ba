/*
 * Shows a dialog describing an SSL certificate problem and lets the user either continue loading
 * the page or abort it. The constructor binds an inner observer to the event manager for SSL error
 * events. For each event, the observer reads the global show-security-warnings setting and either
 * calls showPrompt or proceeds at once. showPrompt fills an inflated layout with the loading URL,
 * one row per SSL error flag that is set, and whichever certificate dates and names are present.
 * Every dialog outcome (continue, abort, or cancel) ends by calling proceed or cancel on the
 * event's error handler.
 */
package com.amazon.cloud9;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.SslErrorEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays a cute little prompt when an SSL error occurs (i.e: the stuff when you don't have a valid certificate and
 * you're loading an https url).
 * 
 */
public class SslErrorPrompt {
    /**
     * Static, so the inner observer and the anonymous dialog listeners can log through it as well.
     */
    private static final Logger log = LoggerFactory.getLogger(SslErrorPrompt.class);
    
    /**
     * The observer for SSL errors.
     */
    private final SslErrorObserver sslErrorObserver;
    
    /**
     * The context within which we're running.
     */
    private final Context context;
    
    /**
     * Creates a new instance.
     * 
     * @param context the context within which we're running.
     * @param eventManager the event manager to which this prompt binds.
     */
    public SslErrorPrompt(Context context, EventManager eventManager) {
        // Kept so that showPrompt can build inflaters, date formats and the dialog later.
        this.context = context;
        this.sslErrorObserver = new SslErrorObserver();
        
        // Binding happens during construction, so SSL error events reach this prompt as soon as
        // the instance exists.
        eventManager.bind(SslErrorEvent.class, sslErrorObserver);
    }
    
    /**
     * Creates a new layout containing a single error message.
     * 
     * @param inflater the layout inflater.
     * @param errorTextId the id of the error text to show.
     * @return the single error layout.
     */
    private final LinearLayout createOneError(LayoutInflater inflater, int errorTextId) {
        // Inflated with no parent, so the row comes back unattached; the caller adds it to the
        // error container.
        LinearLayout oneError = (LinearLayout) inflater.inflate(R.layout.one_ssl_error, null);
        TextView errorTextView = (TextView) oneError.findViewById(R.id.sslerror_one_error_text);
        // The int overload of setText treats the value as a string resource id, not as literal
        // text.
        errorTextView.setText(errorTextId);
        return oneError;
    }
    
    /**
     * Displays the prompt for the given SSL error.
     * 
     * @param sslErrorEvent the event prompting this prompt. 
     */
    protected void showPrompt(final SslErrorEvent sslErrorEvent) {
        // Each call inflates a fresh view, so no widgets carry over from one prompt to the next.
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View sslErrorView = inflater.inflate(R.layout.ssl_error_prompt, null);
        
        // The error bundles both the set of failure flags and the offending certificate, and both
        // are read below.
        SslError sslError = sslErrorEvent.getSslError();
        LinearLayout errorContainer = (LinearLayout) sslErrorView.findViewById(R.id.sslerror_error_container);
        
        log.debug("Configuring SSL error prompt");
        
        // show the url
        TextView urlValueTextView = (TextView) sslErrorView.findViewById(R.id.sslerror_url_value);
        // Shows the URL the web view is loading, which is the request that the error handler will
        // allow or block.
        urlValueTextView.setText(sslErrorEvent.getWebView().getLoadingUrl());
        
        // add all the errors
        if (sslError.hasError(SslError.SSL_UNTRUSTED)) {
            log.debug("Adding SSL error notification: bad certificate authority");
            errorContainer.addView(createOneError(inflater, R.string.sslerror_problem_badauthority));
        }
        
        if (sslError.hasError(SslError.SSL_IDMISMATCH)) {
            log.debug("Adding SSL error notification: bad site");
            errorContainer.addView(createOneError(inflater, R.string.sslerror_problem_badsite));
        }
        
        if (sslError.hasError(SslError.SSL_EXPIRED)) {
            log.debug("Adding SSL error notification: certificate expired");
            errorContainer.addView(createOneError(inflater, R.string.sslerror_problem_expired));
        }
        
        if (sslError.hasError(SslError.SSL_NOTYETVALID)) {
            log.debug("Adding SSL error notification: certificate not yet valid");
            errorContainer.addView(createOneError(inflater, R.string.sslerror_problem_future));
        }
        
        // display all the details
        SslCertificate certificate = sslError.getCertificate();
        // Either validity date may be null; when one is, its text view keeps whatever the layout
        // defines.
        if (certificate.getValidNotBeforeDate() != null) {
            // The date format follows the context's locale and date settings, so the same date can
            // render differently on different devices.
            String startDate = DateFormat.getDateFormat(context).format(certificate.getValidNotBeforeDate());
            TextView startDateValueTextView = (TextView) sslErrorView.findViewById(R.id.sslerror_starts_on_value);
            startDateValueTextView.setText(startDate);
        }
        
        if (certificate.getValidNotAfterDate() != null) {
            String endDate = DateFormat.getDateFormat(context).format(certificate.getValidNotAfterDate());
            TextView endDateValueTextView = (TextView) sslErrorView.findViewById(R.id.sslerror_expires_on_value);
            endDateValueTextView.setText(endDate);
        }
        
        // The issuer name and each of its parts may be null; only the parts that are present
        // overwrite their layout defaults.
        SslCertificate.DName issuedBy = certificate.getIssuedBy();
        if (issuedBy != null) {
            if (issuedBy.getCName() != null) {
                TextView issuedByCommonNameValueTextView =
                        (TextView) sslErrorView.findViewById(R.id.sslerror_issued_by_common_name_value);
                issuedByCommonNameValueTextView.setText(issuedBy.getCName());
            }
            if (issuedBy.getOName() != null) {
                TextView issuedByOrgValueTextView =
                        (TextView) sslErrorView.findViewById(R.id.sslerror_issued_by_org_value);
                issuedByOrgValueTextView.setText(issuedBy.getOName());
            }
            if (issuedBy.getUName() != null) {
                TextView issuedByOrgUnitValueTextView =
                        (TextView) sslErrorView.findViewById(R.id.sslerror_issued_by_org_unit_value);
                issuedByOrgUnitValueTextView.setText(issuedBy.getUName());
            }
        }
        
        // The subject name is filled the same way as the issuer above, one non-null part at a
        // time.
        SslCertificate.DName issuedTo = certificate.getIssuedTo();
        if (issuedTo != null) {
            if (issuedTo.getCName() != null) {
                TextView issuedToCommonNameValueTextView =
                        (TextView) sslErrorView.findViewById(R.id.sslerror_issued_to_common_name_value);
                issuedToCommonNameValueTextView.setText(issuedTo.getCName());
            }
            if (issuedTo.getOName() != null) {
                TextView issuedToOrgValueTextView =
                        (TextView) sslErrorView.findViewById(R.id.sslerror_issued_to_org_value);
                issuedToOrgValueTextView.setText(issuedTo.getOName());
            }
            if (issuedTo.getUName() != null) {
                TextView issuedToOrgUnitValueTextView =
                        (TextView) sslErrorView.findViewById(R.id.sslerror_issued_to_org_unit_value);
                issuedToOrgUnitValueTextView.setText(issuedTo.getUName());
            }
        }
        
        log.debug("Finishing creation of SSL error prompt.");
        
        // The dialog object is never stored; the only way to act on it is through the listeners
        // registered below.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.sslerror_title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setView(sslErrorView);
        
        // The negative slot carries the continue choice, so proceed() lets the insecure load go
        // on.
        builder.setNegativeButton(R.string.sslerror_choice_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                log.debug("Customer has chosen to continue loading the insecure page.");
                sslErrorEvent.getSslErrorHandler().proceed();
            }
        });
        
        // The positive slot carries the abort choice; the web view is stopped first, and then the
        // pending request is cancelled through the handler.
        builder.setPositiveButton(R.string.sslerror_choice_abort, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                log.debug("Customer has chosen to abort loading the insecure page.");
                // stop the loading as well as cancelling the request
                sslErrorEvent.getWebView().stopLoading();
                sslErrorEvent.getSslErrorHandler().cancel();
            }
        });

        // Back-press or outside-touch dismissal is handled exactly like abort, so the error
        // handler still receives a decision.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                log.debug("Customer has canceled the ssl error dialog; aborting load of the insecure page.");
                // stop the loading as well as cancelling the request
                sslErrorEvent.getWebView().stopLoading();
                sslErrorEvent.getSslErrorHandler().cancel();
            }
        });
        
        log.debug("Showing SSL error prompt.");
        builder.show();
    }
    
    /**
     * Observes SSL errors: displays a prompt if security warnings are enabled, otherwise proceeds.
     */
    private class SslErrorObserver extends EventObserver {
        /**
         * The setting is read on every event, so a change in settings applies from the next SSL
         * error on.
         */
        @Override
        public void handle(SslErrorEvent sslErrorEvent) {
            boolean showSecurityWarnings = WebViewSettings.getInstance().getShowSecurityWarnings();
            
            if (showSecurityWarnings) {
                log.debug("SSL error detected, prompting customer for action.");
                showPrompt(sslErrorEvent);
            } else {
                log.debug("SSL error detected. Customer has chosen to ignore security warnings in settings. Continuing to load the insecure page.");
                // With warnings disabled, no UI is shown, and every SSL error is accepted
                // immediately.
                sslErrorEvent.getSslErrorHandler().proceed();
            }
        }
    }
}
