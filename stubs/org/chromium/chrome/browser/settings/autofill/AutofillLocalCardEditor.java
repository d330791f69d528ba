// Stand-in for the Chromium engine's org.chromium.chrome.browser.settings.autofill.AutofillLocalCardEditor
// (the older generation's): the card editor, here only its card number field.
package org.chromium.chrome.browser.settings.autofill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import gen.base_module.R;

public class AutofillLocalCardEditor extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        EditText number = new EditText(inflater.getContext());
        number.setId(R.id.credit_card_number_edit);
        layout.addView(number);
        return layout;
    }
}
