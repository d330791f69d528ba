/*
 * Builds the tablet tab model selector and hooks an observer onto its current-model supplier that
 * reacts as the user moves between incognito and regular models. The observer keeps the incognito
 * flag of the last non-null model in mWasIncognito and compares each new model against it. Leaving
 * incognito can show a dialog about tab persistence. Entering or staying in incognito asks the
 * tutorial register to show a tip anchored on the incognito badge.
 */
package com.amazon.slate;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

import org.chromium.base.Callback;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.app.tabmodel.ChromeNextTabPolicySupplier;
import org.chromium.chrome.browser.app.tabmodel.DefaultTabModelSelectorFactory;
import org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.ui.modaldialog.ModalDialogManager;

public final class TabletSlateApplication$SlateTabletTabModelSelectorFactory
        extends DefaultTabModelSelectorFactory {

    /**
     * Written by the observer after each non-null model and set to false by the application when
     * it creates the factory, so the first dialog can only follow an incognito model.
     */
    public boolean mWasIncognito; // Whether the last model selected was an incognito model

    @Override
    public final TabModelSelectorBase buildTabbedSelector(
            final ChromeTabbedActivity activity,
            ModalDialogManager manager,
            OneshotSupplier profileSupplier,
            ChromeTabbedActivity tabCreatorManager,
            ChromeNextTabPolicySupplier nextTabPolicySupplier) {
        // The selector is returned as built; the only change made to it here is the added
        // observer.
        TabModelSelectorBase tabModelSelector =
                new SlateTabletTabModelSelector(
                        activity,
                        tabCreatorManager,
                        manager,
                        profileSupplier,
                        nextTabPolicySupplier);

        tabModelSelector.mTabModelSupplier.addObserver(
                new Callback<TabModel>() {
                    @Override
                    public void onResult(TabModel model) {
                        // A null model returns before the flag update, so the next real model is
                        // still compared against the last non-null one.
                        if (model == null) {
                            return;
                        }

                        boolean isIncognito = model.isIncognito$1();
                        // Only the incognito-to-regular step reaches the dialog. For example,
                        // incognito then regular gives mWasIncognito true and isIncognito false,
                        // so this runs; a second regular model then finds mWasIncognito false and
                        // does nothing.
                        if (mWasIncognito && !isIncognito) {
                            // The dialog is built only when the register reports the tutorial as
                            // showable and counts this showing, so how often it appears is limited
                            // by the register.
                            if (TutorialRegister.getInstance()
                                    .incrementIfShowable(
                                            Tutorial.PRIVATE_BROWSING_TAB_PERSISTENCE)) {
                                AlertDialog.Builder builder =
                                        new AlertDialog.Builder(
                                                activity,
                                                R.style.ThemeOverlay_BrowserUI_AlertDialog);
                                builder.setTitle(
                                        R.string.private_browsing_tab_persistence_title);
                                builder.setMessage(
                                        R.string.private_browsing_tab_persistence_message);
                                // The handler is empty; the AlertDialog button closes the dialog
                                // on click by itself.
                                builder.setPositiveButton(
                                        R.string.close_button,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int id) {
                                                // User clicked close
                                                // button
                                            }
                                        });
                                builder.show();
                            }
                        } else if (isIncognito) {
                            View anchorView = activity.findViewById(R.id.incognito_badge);
                            Tutorial tutorial = Tutorial.PRIVATE_BROWSING_INDICATOR;
                            // The badge view serves as the anchor and as the source of the root
                            // view and context; the same string resource fills both text
                            // arguments.
                            tutorial.setUiInfo(
                                    anchorView.getRootView(),
                                    anchorView,
                                    R.string.private_browsing_indicator_jit,
                                    R.string.private_browsing_indicator_jit);
                            TutorialRegister.getInstance()
                                    .showDelayedIfPossible(anchorView.getContext(), tutorial);
                        }
                        // Updated after both branches, so each of them read the previous model's
                        // value.
                        mWasIncognito = isIncognito;
                    }
                },
                3);

        return tabModelSelector;
    }
}
