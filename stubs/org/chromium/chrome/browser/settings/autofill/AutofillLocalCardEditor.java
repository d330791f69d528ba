// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.autofill.AutofillLocalCardEditor
// (the older generation's): the card editor, here only its card number field, filled with the number of the
// saved card whose GUID its arguments name.
package org.chromium.chrome.browser.settings.autofill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import gen.base_module.R;

import org.chromium.chrome.browser.autofill.PersonalDataManager;

public class AutofillLocalCardEditor extends Fragment {
    /** The argument that names the GUID of the card to edit. */
    public static final String AUTOFILL_GUID = "guid";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        EditText number = new EditText(inflater.getContext());
        number.setId(R.id.credit_card_number_edit);
        Bundle args = getArguments();
        PersonalDataManager.CreditCard card = args == null
                ? null : PersonalDataManager.getInstance().getCreditCard(args.getString(AUTOFILL_GUID));
        if (card != null) number.setText(card.getNumber());
        layout.addView(number);
        return layout;
    }
}
