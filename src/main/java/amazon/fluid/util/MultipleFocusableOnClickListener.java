package amazon.fluid.util;

import amazon.fluid.app.AlertController;
import amazon.fluid.app.AlertController$AlertParams;
import amazon.fluid.app.AlertController$AlertParams$3;
import amazon.fluid.app.AlertController$AlertParams$CheckedItemAdapter;
import amazon.fluid.app.AlertDialog;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gen.base_module.R;

import java.util.LinkedHashMap;

/**
 * A {@link View.OnClickListener} with support for when a {@link View} contains multiple views with focus
 * enabled.
 *
 * Outside of touch mode, when the clicked view holds more than one clickable item, a dialog lists
 * all of them so the user can choose which one to interact with.
 */
public final class MultipleFocusableOnClickListener implements View.OnClickListener {
    static final String TAG = "amazon.fluid.util.MultipleFocusableOnClickListener";

    public final View.OnClickListener mWrappedListener;
    public final String mRowDescription;

    /**
     * Standard constructor
     *
     * @param listener       Listener which should receive and handle click action
     * @param rowDescription Description for any non-clickable views clicked to access a row
     */
    public MultipleFocusableOnClickListener(final View.OnClickListener listener,
                                            final String rowDescription) {
        mWrappedListener = listener;
        mRowDescription = rowDescription;
    }

    /**
     * Provide the description and action callback pair for all clickable options within view
     *
     * @param view              Root view to extract from
     * @param clickableActions  Map of each clickable item and description
     * @param recordNonclickable Whether non-clickable items with accessibility content
     *                          should be included
     * @param nonclickableDescription Description for non-clickable items
     */
    public static void extractClickableItemsFromView(final View view,
                                                     final LinkedHashMap<Object, CharSequence>
                                                             clickableActions,
                                                     final boolean recordNonclickable,
                                                     final String nonclickableDescription) {


        // An invisible view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            // If its not visible it shouldn't be included in the dialog
            return;
        }

        // Only the root can have recordNonclickable set, because children are always passed false.
        if (view.isClickable() || recordNonclickable) {
            // Only explicitly clickable views or if passed in
            // Now that it is choosen, extract its description

            final AccessibilityEvent blankEvent =
                    AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            view.onInitializeAccessibilityEvent(blankEvent);
            view.onPopulateAccessibilityEvent(blankEvent);

            // The content description wins. Otherwise the non-empty text entries are joined with
            // single spaces, so "Play", "" and "Song" give "Play Song".
            CharSequence description = blankEvent.getContentDescription();
            if (TextUtils.isEmpty(description)) {
                final StringBuilder descriptionBuilder = new StringBuilder();
                for (final CharSequence text : blankEvent.getText()) {
                    if (TextUtils.isEmpty(text)) {
                        continue;
                    }
                    if (descriptionBuilder.length() > 0) {
                        descriptionBuilder.append(" ");
                    }
                    descriptionBuilder.append(text);
                }
                description = descriptionBuilder;
            }
            blankEvent.recycle();

            // If we got nothing, lets check for a description set on the view
            if (TextUtils.isEmpty(description)) {
                description = view.getContentDescription();
            }

            // Fallback order: event text, then the view's content description, then
            // nonclickableDescription or the default row string for the root, then the class name.
            if (TextUtils.isEmpty(description)) {
                if (recordNonclickable) {
                    if (TextUtils.isEmpty(nonclickableDescription)) {
                        description = view.getContext().getString(R.string.f_multiple_focusable_select_row);
                    } else {
                        description = nonclickableDescription;
                    }
                } else {
                    // Got no description and this is a clickable view, so fall back to the class name
                    description = view.getClass().getName();
                    Log.w(TAG,
                            "Displaying description using classname. This should be updated to "
                                    + "have a content description");
                }
            }

            // Keys are the view or span objects, and insertion order becomes the dialog order: the
            // root first, then its spans, then its children depth first. Re-adding an existing key
            // keeps its first position.
            clickableActions.put(view, description);
        }

        if (view instanceof TextView) {
            // Also check for any spannable views, but the TextView has to be done first
            final TextView textView = (TextView) view;
            final CharSequence text = textView.getText();
            if (text instanceof Spanned) {
                final Spanned spannable = (Spanned) text;
                // Find all the clickable spans and add them in
                for (final ClickableSpan span : spannable.getSpans(0, spannable.length(),
                        ClickableSpan.class)) {
                    // A span is labelled with the text it covers.
                    final CharSequence description =
                            spannable.subSequence(spannable.getSpanStart(span),
                                    spannable.getSpanEnd(span));
                    clickableActions.put(span, description);
                }
            }
        }

        if (view instanceof ViewGroup) {
            // ViewGroups need to have children populated too
            final ViewGroup layoutParent = (ViewGroup) view;
            for (int i = 0, viewCount = layoutParent.getChildCount(); i < viewCount; ++i) {
                final View child = layoutParent.getChildAt(i);
                extractClickableItemsFromView(child, clickableActions, false,
                        nonclickableDescription);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View clickedView) {
        // Touch mode means a normal touch, so the dialog is skipped entirely.
        if (clickedView.isInTouchMode()) {
            // For non-accessibility clicks, pass right on through so the normal users experience a less impeded UX
            mWrappedListener.onClick(clickedView);
            return;
        }

        final MultipleFocusableOnClickListener$1 clickCallback = new MultipleFocusableOnClickListener$1(this);

        final LinkedHashMap<Object, CharSequence> clickableDescriptions = new LinkedHashMap<>();
        // Need to include the base view, even if its not clickable, since paired with the choice list
        extractClickableItemsFromView(clickedView, clickableDescriptions, true, mRowDescription);

        // The size is 0 only when the root is invisible. In that case the click still goes to the
        // wrapped listener.
        if (clickableDescriptions.size() <= 1) {
            // No need if there are less than or equal to 1 focusable items
            // The single would be the current view, so its not an issue
            mWrappedListener.onClick(clickedView);
            return;
        }

        // Show all actionable items so a talkback user can determine what to interact with and what they chose
        final String dialogTitle = clickedView.getContext().getResources()
                .getString(R.string.f_multiple_focusable_select_option);
        // Convert the descriptions to an array so they can be fed into the dialog as its items
        final CharSequence[] candidateOptions = clickableDescriptions.values()
                .toArray(new CharSequence[clickableDescriptions.size()]);

        final Context context = clickedView.getContext();
        // Passing 0 looks up the dialog theme attribute. The later calls receive a resource id and
        // return it unchanged.
        final int dialogTheme = AlertDialog.resolveDialogTheme(context, 0);
        final ContextThemeWrapper themedContext =
                new ContextThemeWrapper(context, AlertDialog.resolveDialogTheme(context, dialogTheme));
        final AlertController$AlertParams params = new AlertController$AlertParams(themedContext);
        params.mTitle = dialogTitle;
        final MultipleFocusableOnClickListener$2 itemClickListener =
                new MultipleFocusableOnClickListener$2(clickableDescriptions, clickedView, clickCallback);
        params.mItems = candidateOptions;
        params.mOnClickListener = itemClickListener;

        final AlertDialog dialog =
                new AlertDialog(themedContext, AlertDialog.resolveDialogTheme(themedContext, dialogTheme));
        final Window window = dialog.getWindow();
        // The dialog builds its views in onCreate, so the controller, adapter and list must all be
        // set before show.
        final AlertController controller = new AlertController(dialog.getContext(), dialog, window);
        dialog.mAlert = controller;

        final CharSequence title = params.mTitle;
        if (title != null) {
            controller.mTitle = title;
            final TextView titleView = controller.mTitleView;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        final ImageView iconView = controller.mIconView;
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        if (params.mItems != null) {
            // The list is inflated with no parent and is added to the content panel in onCreate.
            final ListView listView = (ListView) params.mInflater.inflate(controller.mListLayout, null);
            controller.mAdapter = new AlertController$AlertParams$CheckedItemAdapter(themedContext,
                    controller.mListItemLayout, R.id.f_select_dialog_text1, params.mItems);
            if (params.mOnClickListener != null) {
                listView.setOnItemClickListener(new AlertController$AlertParams$3(params, controller));
            }
            controller.mListView = listView;
        }
        // Cancelling or touching outside closes the dialog without any callback, so the wrapped
        // listener is not called.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        dialog.show();
    }
}
