/*
 * Extends the local card editor so that the card number field is masked whenever it lacks focus,
 * and so that the editor closes its activity on resume once the device has no secure keyguard.
 * onCreateView finds the number field, attaches the formatting watcher and a focus listener.
 * onActivityCreated runs after it in the fragment lifecycle, reads the field and masks it if it
 * already holds a number. Both paths go through setPasswordTransformationMethod, which swaps the
 * masking while keeping the watcher attached.
 */
package com.amazon.slate.preferences.autofill;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import gen.base_module.R;

import org.chromium.chrome.browser.settings.autofill.AutofillLocalCardEditor;
import org.chromium.chrome.browser.settings.autofill.CreditCardNumberFormattingTextWatcher;

public class SlateAutofillLocalCardEditor extends AutofillLocalCardEditor {
    public final CreditCardNumberFormattingTextWatcher mTextWatcher =
            new CreditCardNumberFormattingTextWatcher();
    public EditText mNumberText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // By default hide the card number.
        if (!TextUtils.isEmpty(mNumberText.getText())) {
            setPasswordTransformationMethod(true);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must be set here, because onActivityCreated reads it and runs after onCreateView.
        mNumberText = (EditText) view.findViewById(R.id.credit_card_number_edit);
        mNumberText.addTextChangedListener(mTextWatcher);
        mNumberText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus passes false, so the digits show while editing; losing focus
                // passes true and masks them again.
                setPasswordTransformationMethod(!hasFocus);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // If the screen lock was disabled while we were in this fragment, then close immediately.
        FragmentActivity activity = getActivity();
        KeyguardManager keyguardManager =
                (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.isKeyguardSecure()) {
            // Finishing does not return early, so super.onResume still runs after it.
            activity.finish();
        }

        super.onResume();
    }

    /**
     * When hide is true, the shared password transformation is applied; when false, null is
     * passed, which removes any transformation and shows the raw text.
     */
    public void setPasswordTransformationMethod(boolean hide) {
        PasswordTransformationMethod method =
                hide ? PasswordTransformationMethod.getInstance() : null;
        // Detach the formatting watcher while the transformation method changes.
        mNumberText.removeTextChangedListener(mTextWatcher);
        mNumberText.setTransformationMethod(method);
        mNumberText.addTextChangedListener(mTextWatcher);
    }
}
