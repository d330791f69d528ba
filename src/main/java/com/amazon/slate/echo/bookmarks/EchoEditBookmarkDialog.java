/*
 * Shows an edit form for one bookmark, built from the fragment arguments "bookmarkId", "url" and
 * "title", with save, cancel and remove buttons. Save runs EchoEditBookmarkAction with the typed
 * title and a guessed form of the typed address. Remove opens EchoRemoveBookmarkAlertDialog,
 * handing it the bookmark id and the inherited mPresenter, and then closes this dialog. Two text
 * watchers share the save button: it stays enabled only while the title is non-empty and the
 * guessed address is a valid URL. Each watcher also writes accepted values back into the arguments
 * bundle.
 */
package com.amazon.slate.echo.bookmarks;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.echo.SlateEchoActivity;
import com.amazon.slate.echo.actions.EchoEditBookmarkAction;
import com.google.android.material.textfield.TextInputLayout;

import gen.base_module.R;

import org.chromium.base.ContextUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.components.bookmarks.BookmarkId;

/**
 * A modal fragment to display edit bookmark screen.
 */
public class EchoEditBookmarkDialog extends EchoBookmarkDialog {

    public View mDialogView;

    public TextInputLayout mTitleLayout;
    public TextInputLayout mAddressLayout;

    public EditText mTitleView;
    public EditText mAddressView;

    public Button mSaveButton;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // This only logs through DCheck; the dialog is still built when the host is some other
        // activity.
        if (!(getActivity() instanceof SlateEchoActivity)) {
            DCheck.logException();
        }

        String bookmarkIdStr = getArguments().getString("bookmarkId");
        // This is null when no "bookmarkId" argument was given; the save and remove listeners
        // below both capture this same value.
        BookmarkId bookmarkId = bookmarkIdStr != null ? BookmarkId.getBookmarkIdFromString(bookmarkIdStr) : null;
        String bookmarkUrl = getArguments().getString("url");
        String bookmarkTitle = getArguments().getString("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.EchoBookmarkDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated with no parent because the builder attaches it through setView.
        mDialogView = inflater.inflate(R.layout.echo_edit_bookmark_dialog_window, null);
        builder.setView(mDialogView);

        mTitleLayout = (TextInputLayout) mDialogView.findViewById(R.id.title_layout);
        // Errors are enabled up front so that the watchers' setError calls can show and clear
        // messages under each field.
        mTitleLayout.setErrorEnabled(true);
        mTitleLayout.setErrorTextAppearance(R.style.EchoBookmarkDialogTheme);

        mTitleView = (EditText) mDialogView.findViewById(R.id.title);
        mTitleView.setText(bookmarkTitle);

        mAddressLayout = (TextInputLayout) mDialogView.findViewById(R.id.address_layout);
        mAddressLayout.setErrorEnabled(true);
        mAddressLayout.setErrorTextAppearance(R.style.EchoBookmarkDialogTheme);

        mAddressView = (EditText) mDialogView.findViewById(R.id.address);

        TextView titleText = new TextView(builder.getContext());
        // getDimension returns pixels as a float, and the cast truncates them to whole pixels for
        // the padding.
        int leftMargin = (int) getActivity().getResources().getDimension(R.dimen.echo_bookmark_dialog_margin_left);
        int topMargin = (int) getActivity().getResources().getDimension(R.dimen.echo_bookmark_dialog_margin_top);
        titleText.setText(R.string.bookmarks_edit_dialog_header);
        titleText.setTextAppearance(builder.getContext(), R.style.EchoEditBookmarkTitleText);
        titleText.setPaddingRelative(leftMargin, topMargin, 0, 0);
        builder.setCustomTitle(titleText);
        // Both fields get their text before any watcher is attached, so these initial values
        // neither run validation nor write back into the arguments.
        mAddressView.setText(bookmarkUrl);

        Button removeButton = (Button) mDialogView.findViewById(R.id.echo_bookmark_remove_button);
        Button cancelButton = (Button) mDialogView.findViewById(R.id.echo_bookmark_cancel_button);
        mSaveButton = (Button) mDialogView.findViewById(R.id.echo_bookmark_save_button);

        mSaveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new EchoEditBookmarkAction(bookmarkId, mTitleView.getText().toString(), URLUtil.guessUrl(mAddressView.getText().toString())).run();
                        // Each click adds a count of 1 to the named count-100 histogram.
                        RecordHistogram.recordCount100Histogram(1, "Echo.MenuPanel.EditBookmarkDialog.SaveClicked");
                        dismiss();
                    }
                });

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordHistogram.recordCount100Histogram(1, "Echo.MenuPanel.EditBookmarkDialog.CancelClicked");
                        dismiss();
                    }
                });

        removeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordHistogram.recordCount100Histogram(1, "Echo.MenuPanel.EditBookmarkDialog.DeleteClicked");

                        // Ask for confirmation before removing the bookmark.
                        if (mPresenter != null) {
                            // The presenter's mContext is used to reach the activity whose
                            // fragment manager hosts the confirmation dialog.
                            EchoBookmarksPresenter presenter = (EchoBookmarksPresenter) mPresenter;
                            Activity activity = (SlateEchoActivity) ContextUtils.activityFromContext(presenter.mContext);
                            EchoRemoveBookmarkAlertDialog removeDialog = new EchoRemoveBookmarkAlertDialog();
                            Bundle args = new Bundle(1);
                            // Only the id string travels through the bundle; the alert dialog
                            // parses it back with getBookmarkIdFromString.
                            args.putString("bookmarkId", bookmarkId.toString());
                            removeDialog.setArguments(args);
                            // The presenter is assigned directly on the new dialog because the
                            // bundle carries only the id.
                            removeDialog.mPresenter = presenter;
                            removeDialog.show(activity.getFragmentManager(), "RemoveBookmarkAlert");
                        }
                        // This runs whether or not a confirmation was shown, so with a null
                        // mPresenter a remove click only records the histogram and closes.
                        dismiss();
                    }
                });

        final AlertDialog dialog = builder.create();

        mTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEmptyTitle = TextUtils.isEmpty(s);

                // Disable the save button if empty title.
                if (mSaveButton != null) {
                    // Each watcher rechecks the other field too, so editing either field keeps the
                    // button consistent. For example, an empty title disables save even when the
                    // address is valid.
                    mSaveButton.setEnabled(!isEmptyTitle && URLUtil.isValidUrl(URLUtil.guessUrl(mAddressView.getText().toString())));

                    // Display empty title error.
                    mTitleLayout.setError(
                            isEmptyTitle
                                    ? getActivity().getString(
                                            R.string.bookmarks_edit_dialog_empty_title)
                                    : null);

                    // An empty title is not written back, so the "title" argument keeps the last
                    // non-empty value.
                    if (!isEmptyTitle) {
                        String newTitle = s.toString();
                        getArguments().putString("title", newTitle);
                    }
                }
            }
        });

        mAddressView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Validity is tested on the guessed form, so a bare host such as "example.com"
                // counts as valid.
                boolean isValidUrl = URLUtil.isValidUrl(URLUtil.guessUrl(mAddressView.getText().toString()));

                // Disable the save button if invalid url.
                if (mSaveButton != null) {
                    mSaveButton.setEnabled(isValidUrl && !TextUtils.isEmpty(mTitleView.getText()));

                    // Display invalid url error.
                    mAddressLayout.setError(
                            isValidUrl ? null : getActivity().getString(
                                    R.string.bookmarks_edit_dialog_invalid_url));

                    if (isValidUrl) {
                        String newUrl = s.toString();
                        // The raw text is stored rather than the guessed URL; the save click
                        // applies guessUrl again.
                        getArguments().putString("url", newUrl);
                    }
                }
            }
        });

        return dialog;
    }
}
