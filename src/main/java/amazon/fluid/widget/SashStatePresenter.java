/*
 * Shows a sash badge as a frame with centered text. update chooses the wording from the ID of the
 * first held state, after the base update has run.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Presents a sash badge.
 * 
 */
final class SashStatePresenter extends AbstractViewStatePresenter<FrameLayout, State> {
    private Resources         mResources;

    /* package */int         mSashTextStyle;

    private TextView          mSashText;

    @Override
    public final void create(final Context context) {
        mStatePresentation = new FrameLayout(context, null, this.mStyleResourceId);

        // The text view fills the frame and uses mSashTextStyle, so that field must be set before
        // create, the only place it is read.
        mSashText = new TextView(context, null, this.mSashTextStyle);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mStatePresentation.addView(mSashText, params);

        mResources = context.getResources();
    }

    @Override
    public final void update(final Context context) {
        super.update(context);
        if (mStates.size() > 0) {
            // SparseArray keeps its keys in ascending order, so this is the entry with the
            // smallest key; other held states are ignored.
            State state = mStates.valueAt(0);
            final String text;
            int id = state.mStateId;
            if (id == R.id.f_state_new) {
                text = mResources.getString(R.string.f_state_container_new);
            } else if (id == R.id.f_state_sample) {
                text = mResources.getString(R.string.f_state_container_sample);
            } else if (id == R.id.f_state_saved) {
                text = mResources.getString(R.string.f_state_container_saved);
            } else if (id == R.id.f_state_queued) {
                text = mResources.getString(R.string.f_state_container_queued);
            } else if (id == R.id.f_state_keep) {
                text = mResources.getString(R.string.f_state_container_keep);
            } else {
                // An unknown ID clears the text. With no states at all, the block is skipped and
                // the previous text stays.
                text = null;
            }

            mSashText.setText(text);
        }

    }

}
