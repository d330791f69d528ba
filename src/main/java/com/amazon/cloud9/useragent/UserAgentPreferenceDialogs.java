/*
 * Shows a single-choice dialog for setting the user agent mode of the current tab's top private
 * domain. A new choice is stored in UserAgentPreferences and the tab is reloaded. When the
 * activity is null, there is no tab, the tab is home, or no domain can be derived, it logs a
 * warning and returns without showing anything.
 */
package com.amazon.cloud9.useragent;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.google.common.base.Strings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialogs for managing {@link UserAgentPreferences}.
 */
public final class UserAgentPreferenceDialogs {

    private static final Logger log = LoggerFactory.getLogger(UserAgentPreferenceDialogs.class);

    private UserAgentPreferenceDialogs() {}

    /**
     * Conditionally displays a dialog that allows users to choose the user agent used for
     * the domain of their current tab.
     *
     * @param activity non-null BrowserActivity.
     */
    public static void maybeShow(final BrowserActivity activity) {
        if (activity == null) {
            log.warn("Activity must be non-null");
            return;
        }

        final Tab tab = activity.getCurrentTab();
        if (tab == null || tab.isHome()) {
            log.warn("Current tab is invalid.");
            return;
        }

        final String domain = Urls.getTopPrivateDomain(tab.getUrl());
        if (Strings.isNullOrEmpty(domain)) {
            log.warn("Current tab does not have a valid domain");
            return;
        }

        final String title = String.format(activity.getResources().getString(R.string.useragent_dialog_title), domain);
        // The stored mode's serialization id is used directly as the preselected list position, so
        // entries of useragent_dialog_choices are read in id order; for example, id 1 (DESKTOP)
        // selects the second entry.
        final int currentPreferenceId = UserAgentPreferences.getInstance().get(domain).getSerializationId();

        new AlertDialog.Builder(activity).setTitle(title)
            .setSingleChoiceItems(
                R.array.useragent_dialog_choices,
                currentPreferenceId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int newPreferenceId) {
                            dialog.dismiss();
                            // Choosing the entry that is already selected only dismisses the
                            // dialog. A different position goes through
                            // UserAgentMode.valueOf(int), which throws if no mode has that id, and
                            // is then saved before the reload applies the new agent.
                            if (currentPreferenceId != newPreferenceId) {
                                UserAgentMode preference = UserAgentMode.valueOf(newPreferenceId);
                                UserAgentPreferences.getInstance().set(domain, preference);
                                tab.reload();
                            }
                        }
                })
            .setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }

                })
            .show();
    }

}
