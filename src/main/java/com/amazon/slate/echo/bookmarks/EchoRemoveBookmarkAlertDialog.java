/*
 * Asks for confirmation before removing the bookmark named by the "bookmarkId" argument; the edit
 * dialog creates it and sets its mPresenter. When the dialog is built, it looks the bookmark up in
 * the BookmarkModel of the last used regular profile and keeps its URL. Confirm runs
 * EchoRemoveBookmarkAction, records a histogram and passes that URL to the default-metric helper
 * before dismissing. Cancel only dismisses.
 */
package com.amazon.slate.echo.bookmarks;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.echo.SlateEchoActivity;
import com.amazon.slate.echo.actions.EchoRemoveBookmarkAction;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.bookmarks.BookmarkId;
import org.chromium.components.bookmarks.BookmarkItem;
import org.chromium.url.GURL;

/**
 * A modal fragment to display remove bookmark alert dialog.
 */
public class EchoRemoveBookmarkAlertDialog extends EchoBookmarkDialog {
    public View mDialogView;
    public EchoBookmarkDefaultMetricHelper mEchoBookmarkDefaultMetricHelper;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // This only logs; creation continues, but the confirm listener later casts getActivity()
        // to SlateEchoActivity.
        if (!(getActivity() instanceof SlateEchoActivity)) {
            DCheck.logException();
        }

        String bookmarkIdStr = getArguments().getString("bookmarkId");
        BookmarkId bookmarkId = bookmarkIdStr != null ? BookmarkId.getBookmarkIdFromString(bookmarkIdStr) : null;
        // The bookmark is looked up in the model of the last used regular profile, not a profile
        // tied to the host activity.
        BookmarkModel bookmarkModel = BookmarkModel.getForProfile(ProfileManager.getLastUsedRegularProfile());

        mEchoBookmarkDefaultMetricHelper = new EchoBookmarkDefaultMetricHelper();
        BookmarkItem bookmarkItem = bookmarkModel.getBookmarkById(bookmarkId);
        // The URL is read at creation, so the metric helper still receives it after the removal
        // action has run.
        GURL url = bookmarkItem.getUrl();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.EchoBookmarkDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mDialogView = inflater.inflate(R.layout.echo_remove_bookmark_dialog_window, null);
        builder.setView(mDialogView);
        Button cancelButton = (Button) mDialogView.findViewById(R.id.echo_bookmark_remove_cancel_button);
        Button conformButton = (Button) mDialogView.findViewById(R.id.echo_bookmark_remove_confirm_button);

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        conformButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action is built with null, and the id is set on its mBookmarkId
                        // field before run.
                        EchoRemoveBookmarkAction action = new EchoRemoveBookmarkAction(null);
                        action.mBookmarkId = bookmarkId;
                        action.run();
                        RecordHistogram.recordCount100Histogram(1, "Echo.MenuPanel.BookmarkRemovedThroughDialog");
                        // Reporting happens after the removal and the histogram, using the URL
                        // captured when the dialog was built.
                        mEchoBookmarkDefaultMetricHelper.reportIfDefault(url, 0, (SlateEchoActivity) getActivity());
                        dismiss();
                    }
                });

        // A plain string title is used here, unlike the padded custom title view of the edit
        // dialog.
        builder.setTitle(R.string.remove_bookmark_message);
        final AlertDialog dialog = builder.create();
        return dialog;
    }
}
