/*
 * Non-cancelable alert dialog that collects a pairing PIN for an instant-share client and turns
 * its two buttons into network requests. onCreate inflates the layout, caches the PIN field and
 * error view, and adds both buttons with no listeners. show() then installs the real handlers,
 * because the buttons exist only once the dialog has been shown. Submit starts a J-PAKE PIN
 * exchange with the entered PIN; Cancel records a metric, sends a cancel-pairing request and asks
 * the client manager to dismiss its PIN dialog. Both requests run on the shared client's network
 * executor, so neither click blocks the UI thread.
 */
package com.amazon.slate.browser;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amazon.cloud9.instantshare.client.Cloud9InstantShareClient;
import com.amazon.cloud9.instantshare.client.ServiceEndpointInfo;
import com.amazon.cloud9.instantshare.client.requests.CancelPairingRequest;
import com.amazon.cloud9.instantshare.client.requests.PinExchangeRequest;
import com.amazon.cloud9.instantshare.common.security.JPAKEHelper;

import org.bouncycastle.crypto.agreement.jpake.JPAKEParticipant;
import org.chromium.base.metrics.RecordHistogram;

import gen.base_module.R;

public final class InstantSharePinPairingDialog extends AlertDialog {
    /**
     * Supplies the shared instant-share client, the server port and the PIN dialog reference,
     * which both button handlers read at click time.
     */
    public final InstantShareClientManager mDelegate;
    public final InstantShareMetricsFactory mMetricsFactory;
    /**
     * Set in onCreate, so it stays null until the dialog has been created; super.show() does that
     * on the first show.
     */
    public TextView mPinText;
    public View mErrorContainer;

    public InstantSharePinPairingDialog(
            InstantShareActivity context,
            InstantShareClientManager instantShareClientManager,
            InstantShareMetricsFactory instantShareMetricsFactory) {
        super(context, 0);
        mDelegate = instantShareClientManager;
        mMetricsFactory = instantShareMetricsFactory;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        View inflate =
                LayoutInflater.from(getContext())
                        .inflate(R.layout.instant_share_pin_pairing_dialog, null);
        // Set before super.onCreate, which builds the layout from it.
        setView(inflate);
        mPinText = (TextView) inflate.findViewById(R.id.pin_input);
        mErrorContainer = inflate.findViewById(R.id.pin_input_error);
        setTitle(R.string.instant_share_pin_pairing_dialog_title);
        // The null listeners only make AlertDialog create the buttons. show() replaces their click
        // handling, so a click does not auto-dismiss the dialog.
        setButton(
                DialogInterface.BUTTON_POSITIVE,
                getContext()
                        .getResources()
                        .getString(R.string.instant_share_pin_pairing_submit_text),
                (DialogInterface.OnClickListener) null);
        setButton(
                DialogInterface.BUTTON_NEGATIVE, getContext().getResources().getString(R.string.cancel),
                (DialogInterface.OnClickListener) null);
        // Back presses and outside taps cannot close the dialog, so closing is left to code such
        // as the Cancel path's dismiss task.
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void show() {
        // super.show() must come first: on the first show it runs onCreate, which sets mPinText,
        // and getButton returns null before the buttons are built.
        super.show();
        final Button button = getButton(DialogInterface.BUTTON_POSITIVE);
        // Starts disabled because the watcher below fires only on edits, so an untouched field
        // leaves Submit off.
        button.setEnabled(false);
        // Submit is only enabled once exactly four characters have been entered.
        mPinText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public final void afterTextChanged(Editable editable) {
                        // Counts characters, not digits, so any four characters pass; "123" and
                        // "12345" both disable the button.
                        if (editable.toString().length() == 4) {
                            button.setEnabled(true);
                        } else {
                            button.setEnabled(false);
                        }
                    }

                    @Override
                    public final void beforeTextChanged(
                            CharSequence charSequence, int start, int count, int after) {}

                    @Override
                    public final void onTextChanged(
                            CharSequence charSequence, int start, int before, int count) {}
                });
        // Setting the button's own click listener keeps the dialog open after Submit; the outcome
        // goes to LoadUrlCallback on the manager.
        button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        InstantSharePinPairingDialog instantSharePinPairingDialog =
                                InstantSharePinPairingDialog.this;
                        InstantShareClientManager instantShareClientManager =
                                instantSharePinPairingDialog.mDelegate;
                        String pin =
                                instantSharePinPairingDialog.mPinText.getText().toString();
                        Cloud9InstantShareClient instantShareClient =
                                instantShareClientManager.mInstantShareClient;
                        int serverPort = instantShareClientManager.mServerPort;
                        LoadUrlCallback callback =
                                new LoadUrlCallback(instantShareClientManager);
                        // The exchange targets the client's service URL on the manager's server
                        // port, not on the port in the client's endpoint info.
                        ServiceEndpointInfo endpointInfo =
                                new ServiceEndpointInfo(
                                        instantShareClient.mEndpointInfo.mServiceUrl,
                                        serverPort);
                        String clientUUID = instantShareClient.mClientUUID;
                        // A BouncyCastle J-PAKE participant named by the client UUID and keyed by
                        // the entered PIN, so both sides derive a shared key only if they used the
                        // same PIN.
                        JPAKEHelper jpakeHelper = new JPAKEHelper();
                        jpakeHelper.mParticipant =
                                new JPAKEParticipant(clientUUID, pin.toCharArray());
                        PinExchangeRequest request =
                                new PinExchangeRequest(
                                        clientUUID,
                                        endpointInfo,
                                        instantShareClient.mCallbackExecutor,
                                        instantShareClient.mMetricsFactory);
                        // Helper, security helper and callback are all assigned before execute
                        // hands the request to the network executor's thread.
                        request.mJPAKEHelper = jpakeHelper;
                        request.mSecurityHelper = instantShareClient.mSecurityHelper;
                        request.mCallback = callback;
                        instantShareClient.mNetworkExecutor.execute(request);
                    }
                });
        getButton(DialogInterface.BUTTON_NEGATIVE)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                InstantSharePinPairingDialog instantSharePinPairingDialog2 =
                                        InstantSharePinPairingDialog.this;
                                // Records a count of 1 under this histogram name for every Cancel
                                // click.
                                RecordHistogram.recordCount100Histogram(
                                        1, "InstantShare.Client.CancelClicked");
                                InstantShareClientManager instantShareClientManager2 =
                                        instantSharePinPairingDialog2.mDelegate;
                                Cloud9InstantShareClient instantShareClient2 =
                                        instantShareClientManager2.mInstantShareClient;
                                InstantShareClientManager$3 callback =
                                        new InstantShareClientManager$3();
                                // Unlike the PIN exchange, cancel sends to the client's endpoint
                                // info unchanged, including its own port.
                                CancelPairingRequest request =
                                        new CancelPairingRequest(
                                                instantShareClient2.mClientUUID,
                                                instantShareClient2.mEndpointInfo,
                                                instantShareClient2.mCallbackExecutor,
                                                instantShareClient2.mMetricsFactory);
                                request.mCallback = callback;
                                instantShareClient2.mNetworkExecutor.execute(request);
                                // Dismissal is posted to the UI thread through the manager, and
                                // skipped when the manager holds no PIN dialog reference.
                                if (instantShareClientManager2.mPinPairingDialog != null) {
                                    InstantShareClientManager.runOnUiThread(
                                            new PinPairingDismissTask(
                                                    instantShareClientManager2, 1));
                                }
                            }
                        });
    }
}
