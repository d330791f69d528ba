/*
 * Shows a ready-now badge as a horizontal layout of an icon followed by a label, both aligned to
 * the bottom. update fills the label from the TextState stored under the ready-now ID.
 * getContentDescription prefers that state's own description over the label text.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Presents a Ready Now state with an icon and text.
 */
final class ReadyNowStatePresenter extends AbstractViewStatePresenter<ViewGroup, State> {

    private TextView mTextPresentation;

    @Override
    public final void create(final Context context) {
        mStatePresentation = new LinearLayout(context, null, this.mStyleResourceId);
        ImageView imageView = new ImageView(context, null, R.attr.f_readyNowPresentationIconStyle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        imageView.setLayoutParams(params);
        mStatePresentation.addView(imageView);
        mTextPresentation = new TextView(context, null, R.attr.f_readyNowPresentationTextStyle);
        // MATCH_PARENT width lets the label take the space left in the row after the icon.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        mTextPresentation.setLayoutParams(params);
        mStatePresentation.addView(mTextPresentation);
    }

    @Override
    public final void update(final Context context) {
        TextState textState = (TextState) getState(R.id.f_state_ready_now);
        // When the state is missing or not applied, the label keeps whatever text it last had.
        if (isStateApplied(R.id.f_state_ready_now) && textState != null) {
            if (textState.mText != null) {
                mTextPresentation.setText(textState.mText);
            } else {
                // A TextState without its own text falls back to the standard ready-now string.
                mTextPresentation.setText(R.string.f_ready_now_state_text);
            }
        }
        super.update(context);
    }

    @Override
    public final CharSequence getContentDescription() {
        TextState textState = (TextState) getState(R.id.f_state_ready_now);
        if (isStateApplied(R.id.f_state_ready_now) && textState != null) {
            if (textState.mContentDescription != null) {
                return textState.mContentDescription;
            }
        }

        // Falls back to the label, which is empty until an update has set it.
        return mTextPresentation.getText();
    }

}
