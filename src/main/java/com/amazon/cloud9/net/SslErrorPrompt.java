/*
 * Builds the dialogs that warn about a certificate error during a page load and that show
 * certificate details for a tab. SslErrorEventListener either proceeds at once, when security
 * warnings are off in settings, or opens a warning that offers abort, show certificate and
 * continue. Show certificate swaps the warning for a details dialog whose OK button reopens the
 * warning, so the pending SslErrorHandler is answered only from the abort or continue button. Both
 * details dialogs share one layout: inflateCertificateDetailsLayout fills it first, and then the
 * reason and certificate-field helpers look up views inside it.
 */
package com.amazon.cloud9.net;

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

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.R;
import com.amazon.cloud9.TabSecurityState;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.event.SslErrorEvent;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only the Context used to build dialogs and resolve strings; every show method builds a new
 * dialog, so one instance can show several prompts.
 */
public class SslErrorPrompt {

    private static final Logger log = LoggerFactory.getLogger(SslErrorPrompt.class);
    private final Context context;

    public SslErrorPrompt(final Context context) {
        // The assert only runs when assertions are enabled; otherwise a null context is not
        // checked here.
        assert context != null;
        this.context = context;
    }

    /**
     * Inflates one row of the reasons list with no parent and sets its text from a string resource
     * id; the caller must add the row to a container.
     */
    private final LinearLayout createOneError(final LayoutInflater inflater, final int resourceId) {
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.one_ssl_error, null);
        final TextView text = (TextView)layout.findViewById(R.id.sslerror_one_error_text);
        text.setText(resourceId);
        return layout;
    }

    /**
     * The dialog cannot be closed by back or an outside touch, so the user must press one of the
     * three buttons; each button dismisses this dialog before it acts.
     */
    protected void showWarningPrompt(final SslErrorEvent sslErrorEvent) {
        final AmazonWebView webView = sslErrorEvent.getWebView();
        log.debug("Starting creation of SSL error prompt.");
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.sslerror_title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(false);

        final View sslWarningView = LayoutInflater.from(context).inflate(R.layout.ssl_choices_prompt, null);
        final TextView urlTextView = (TextView) sslWarningView.findViewById(R.id.ssl_warning_url_text);
        urlTextView.setText(sslErrorEvent.getWebView().getLoadingUrl());
        builder.setView(sslWarningView);

        // The dialog is created before the listeners are attached because every button handler
        // must dismiss this same instance.
        final AlertDialog dialog = builder.create();

        // Abort stops the WebView load and cancels the handler, so the insecure page is not
        // loaded.
        sslWarningView.findViewById(R.id.sslerror_choice_abort_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                log.debug("Customer has chosen to abort loading the insecure page.");
                assert webView != null;
                webView.stopLoading();
                sslErrorEvent.getSslErrorHandler().cancel();
            }

        });

        sslWarningView.findViewById(R.id.sslerror_choice_show_cert_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                // The Runnable opens a new warning prompt when OK is pressed in the details
                // dialog, so the error still waits for an answer; the user can go back and forth
                // any number of times.
                showInvalidCertificatePrompt(sslErrorEvent.getSslError(), webView, context.getString(R.string.sslerror_title),
                        android.R.drawable.ic_dialog_alert, new Runnable() {

                            @Override
                            public void run() {
                                showWarningPrompt(sslErrorEvent);
                            }

                        });
            }

        });

        sslWarningView.findViewById(R.id.sslerror_choice_continue_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                log.debug("Customer has chosen to continue loading the insecure page.");
                // Proceed tells the WebView to load the page despite the certificate error.
                sslErrorEvent.getSslErrorHandler().proceed();
            }

        });

        dialog.show();
        log.debug("Finished creation, and showing SSL error prompt.");
    }

    /**
     * With an SslError, lists the failure reasons and shows that error's certificate; with null,
     * shows the certificate the WebView holds. If buttonAction is not null, it runs after OK has
     * dismissed this dialog.
     */
    protected void showInvalidCertificatePrompt(@CheckForNull final SslError sslError, final AmazonWebView webView,
            final String title, @CheckForNull final Integer titleIcon, @CheckForNull final Runnable buttonAction) {
        assert webView != null;

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                if (buttonAction != null) {
                    buttonAction.run();
                }
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.ok, listener);
        // A null titleIcon leaves the dialog without an icon.
        if (titleIcon != null) {
            builder.setIcon(titleIcon);
        }
        builder.setCancelable(false);

        final String insecureConnectionString = context.getResources().getString(R.string.sslerror_subtitle);
        // This must run first, because the reason and field helpers find their views inside the
        // view it returns.
        final View sslErrorView = inflateCertificateDetailsLayout(title, insecureConnectionString, webView.getLoadingUrl(), builder);
        SslCertificate certificate;
        if (sslError != null) {
            //this is for loading the error alert
            inflateErrorReasonsView(sslErrorView, LayoutInflater.from(builder.getContext()), sslError, webView);
            certificate = sslError.getCertificate();
        } else {
            //no SSL error given, so show the certificate the WebView currently holds
            certificate = webView.getCertificate();
        }

        // With no certificate, the date and name views keep the text from the layout.
        if (certificate != null) {
            inflateCertificateDetailsView(certificate, sslErrorView);
        }
        builder.show();
    }

    /**
     * Inflate the layout for ssl cert detail to set the content
     * @param title Title for the dialog
     * @param subtitle Subtitle for the dialog
     * @param url URL which has the warning
     * @param builder AlertDialog builder object
     * @return the inflated certificate details view
     */
    private View inflateCertificateDetailsLayout(final String title, final String subtitle, final String url,
            final AlertDialog.Builder builder) {
        // The view is inflated with no parent and becomes the builder's content view, so the
        // helpers that follow edit what the dialog will show.
        final View sslCertView = LayoutInflater.from(context).inflate(R.layout.ssl_error_prompt, null);
        builder.setView(sslCertView);
        builder.setTitle(title);
        final TextView subTitleTextView = (TextView) sslCertView.findViewById(R.id.ssl_error_prompt_subtitle);
        subTitleTextView.setText(subtitle);
        final TextView urlTextView = (TextView) sslCertView.findViewById(R.id.sslerror_url_value);
        urlTextView.setText(url);
        return sslCertView;
    }

    /**
     * Setup the error container for the view
     * @param sslErrorView Parent view
     * @param inflater Layout inflator
     * @param sslError SSL error object
     * @param webView WebView that encountered the error
     */
    private void inflateErrorReasonsView(final View sslErrorView, final LayoutInflater inflater, final SslError sslError,
            final AmazonWebView webView) {
        final LinearLayout errorsContainer = (LinearLayout) sslErrorView.findViewById(R.id.sslerror_error_container);
        log.debug("Configuring SSL error prompt");
        final TextView urlTextView = (TextView) sslErrorView.findViewById(R.id.sslerror_url_value);
        urlTextView.setText(webView.getLoadingUrl());
        // Each flag is checked on its own, so an error with several flags adds one row per flag,
        // always in this order: untrusted authority, host mismatch, expired, not yet valid.
        if (sslError.hasError(SslError.SSL_UNTRUSTED)) {
            log.debug("Adding SSL error notification: bad certificate authority");
            errorsContainer.addView(createOneError(inflater, R.string.sslerror_problem_badauthority));
        }
        if (sslError.hasError(SslError.SSL_IDMISMATCH)) {
            log.debug("Adding SSL error notification: bad site");
            errorsContainer.addView(createOneError(inflater, R.string.sslerror_problem_badsite));
        }
        if (sslError.hasError(SslError.SSL_EXPIRED)) {
            log.debug("Adding SSL error notification: certificate expired");
            errorsContainer.addView(createOneError(inflater, R.string.sslerror_problem_expired));
        }
        if (sslError.hasError(SslError.SSL_NOTYETVALID)) {
            log.debug("Adding SSL error notification: certificate not yet valid");
            errorsContainer.addView(createOneError(inflater, R.string.sslerror_problem_future));
        }
    }

    /**
     * Setup the certificate information in the dialog
     * @param certificate SSL certificate
     * @param sslDetailsContainer Parent view
     */
    private void inflateCertificateDetailsView(final SslCertificate certificate, final View sslDetailsContainer) {
        //setup the time ranges
        if (certificate.getValidNotBeforeDate()!=null) {
            // Uses the device's date-only format, so the validity bounds show no time of day.
            final String validFromString = DateFormat.getDateFormat(context).format(certificate.getValidNotBeforeDate());
            final TextView validFromTextView = (TextView) sslDetailsContainer.findViewById(R.id.sslerror_starts_on_value);
            validFromTextView.setText(validFromString);
        }

        if (certificate.getValidNotAfterDate()!=null) {
            final String validTillString = DateFormat.getDateFormat(context).format(certificate.getValidNotAfterDate());
            final TextView validTillTextView = (TextView) sslDetailsContainer.findViewById(R.id.sslerror_expires_on_value);
            validTillTextView.setText(validTillString);
        }

        //now setup the issuer details
        final SslCertificate.DName issuerDetails = certificate.getIssuedBy();
        // Each name part is set only when present; a missing issuer, or a missing part of it,
        // leaves the layout's text in place.
        if (issuerDetails!=null) {
            if (issuerDetails.getCName()!=null) {
                final TextView issuerCommonName = (TextView) sslDetailsContainer.findViewById(R.id.sslerror_issued_by_common_name_value);
                issuerCommonName.setText(issuerDetails.getCName());
            }

            if (issuerDetails.getOName()!=null) {
                final TextView issuerOrgName = (TextView) sslDetailsContainer.findViewById(R.id.sslerror_issued_by_org_value);
                issuerOrgName.setText(issuerDetails.getOName());
            }

            if (issuerDetails.getUName()!=null) {
                final TextView issuerOrgUnitName = (TextView) sslDetailsContainer.findViewById(R.id.sslerror_issued_by_org_unit_value);
                issuerOrgUnitName.setText(issuerDetails.getUName());
            }
        }

        // The subject names follow the same rule as the issuer names, so the two groups fill
        // independently.
        final SslCertificate.DName issuedToDetails = certificate.getIssuedTo();
        if (issuedToDetails!=null) {
            if (issuedToDetails.getCName()!=null) {
                final TextView issuedToCommonName = (TextView) sslDetailsContainer.findViewById(R.id.sslerror_issued_to_common_name_value);
                issuedToCommonName.setText(issuedToDetails.getCName());
            }

            if (issuedToDetails.getOName()!=null) {
                final TextView issuedToOrgName = (TextView) sslDetailsContainer.findViewById(R.id.sslerror_issued_to_org_value);
                issuedToOrgName.setText(issuedToDetails.getOName());
            }

            if (issuedToDetails.getUName()!=null) {
                final TextView issuedToOrgUnitName = (TextView) sslDetailsContainer.findViewById(R.id.sslerror_issued_to_org_unit_value);
                issuedToOrgUnitName.setText(issuedToDetails.getUName());
            }
        }
    }

    /**
     * Populates and displays the prompt that shows SSL certificate details from a non SSL error
     * @param webView WebView instance
     * @param subtitle Subtitle which will be shown
     */
    protected void showValidCertificatePrompt(final AmazonWebView webView, final String subtitle) {
        assert webView != null;
        final SslCertificate sslCert = webView.getCertificate();

        // The OK button has no listener, so pressing it only closes the dialog.
        if (sslCert!=null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final String titleString = context.getResources().getString(R.string.sslcert_details_title);
            builder.setPositiveButton(R.string.ok, null);
            builder.setCancelable(false);

            final View sslView = inflateCertificateDetailsLayout(titleString, subtitle, webView.getLoadingUrl(), builder);
            inflateCertificateDetailsView(sslCert,sslView);

            builder.show();
            return;
        }

        // With no certificate, no dialog is shown and only this log entry records the case.
        log.error("Tab security state is set to HTTPS_SECURE, but the webview does not have a valid certificate.");
    }

    /**
     * Display the HTTPS certificate prompt depending on the security state of the WebView
     * @param webView WebView whose certificate is shown
     * @param securityState Security state of the tab
     */
    public void showCertificateDetailsPrompt(final AmazonWebView webView, final TabSecurityState securityState) {
        // Secure and mixed both show the valid-certificate dialog with different subtitles;
        // insecure passes a null error, icon and action, so it shows the WebView's own certificate
        // with a plain OK; any other state shows nothing.
        switch (securityState) {
        case HTTPS_SECURE:
            showValidCertificatePrompt(webView, context.getResources().getString(R.string.sslcert_subtitle));
            break;
        case HTTPS_INSECURE:
            showInvalidCertificatePrompt(null, webView, context.getString(R.string.sslcert_details_title), null , null);
            break;
        case HTTPS_MIXED:
            showValidCertificatePrompt(webView, context.getResources().getString(R.string.sslcert_mixed_subtitle));
            break;
        default:
            break;
        }
    }

    /**
     * Static, so it needs no prompt instance; it builds a new prompt from the WebView's context
     * for each event.
     */
    public static class SslErrorEventListener implements SslErrorEvent.Listener {

        @Override
        public void handle(final SslErrorEvent sslErrorEvent) {
            // The setting is read on every event, so a change in settings applies to the next
            // certificate error.
            final boolean showSecurityWarnings = WebViewSettings.getInstance().getShowSecurityWarnings();
            if (showSecurityWarnings) {
                log.debug("SSL error detected, prompting customer for action.");
                final SslErrorPrompt prompt = new SslErrorPrompt(sslErrorEvent.getWebView().getContext());
                prompt.showWarningPrompt(sslErrorEvent);
            } else {
                log.debug("SSL error detected. Customer has chosen to ignore security warnings in settings. Continuing to load the insecure page.");
                // With warnings off, the page loads without asking the user.
                sslErrorEvent.getSslErrorHandler().proceed();
            }
        }
    }
}
