/*
 * Shows a confirmation dialog naming a news provider taken from the "provider" argument. On
 * confirmation it records a click metric and adds that provider to the blocked-news datastore
 * through the shared TrendingNewsBlacklistManager instance. Cancel does nothing beyond the
 * dismissal the alert dialog performs on its own.
 */
package com.amazon.slate.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager;
import com.amazon.slate.settings.silkhome.TrendingNewsBlacklistManager$LazyHolder;

import java.util.Arrays;

import gen.base_module.R;

/**
 * Confirmation dialog for blocking/hiding all news from a given provider. Simply confirms with the user and writes
 * the user's decision/action out to metrics/persistence.
 */
public class BlockNewsProviderDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The provider name is both formatted into the title and written to the datastore, so the
        // caller sets this argument before showing the dialog.
        CharSequence provider = getArguments().getCharSequence("provider", null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_BrowserUI_AlertDialog);
        builder.setTitle(getActivity().getString(R.string.block_news_provider_dialog_title, provider));
        builder.setMessage(R.string.block_news_provider_dialog_message);

        builder.setPositiveButton(R.string.block_news_provider_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Called when the user confirms blocking the news provider.
                SlateNativeStartPage.emitMetricCount(1, "BlockNewsProviderDialog.Click_Block");
                TrendingNewsBlacklistManager manager = TrendingNewsBlacklistManager$LazyHolder.INSTANCE;
                // The datastore call takes a list of providers, so the single name is wrapped as a
                // one-element list.
                manager.addBlockedNewsProvidersToDatastore(
                        Arrays.asList(new String[]{provider.toString()}), new BlockNewsProviderDialog$3());
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing to do on cancel.
            }
        });

        return builder.create();
    }
}
