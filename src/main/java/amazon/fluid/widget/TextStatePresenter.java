/*
 * Shows one badge as a single TextView whose text and content description come from the first held
 * state. A TextState supplies its own text, a ProgressState becomes a percentage, and five known
 * state IDs map to fixed strings. create also captures the style's margins, which getAnchorPoint
 * writes onto anchor parameters of either supported kind.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

/**
 * Presents a text, progress or sash badge as text.
 * 
 */
final class TextStatePresenter extends AbstractViewStatePresenter<TextView, State> {
    /**
     * Margins in left, top, right, bottom order, taken in create from indices 0 to 3 of the style
     * array.
     */
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private Resources mResources;

    @Override
    public final void create(final Context context) {
        mStatePresentation = new TextView(context, null, this.mStyleResourceId);
        mResources = context.getResources();
        
        int[] margins = getMarginsFromStyle(context, mStyleResourceId);
        mMarginLeft = margins[0];
        mMarginTop = margins[1];
        mMarginRight = margins[2];
        mMarginBottom = margins[3];
    }

    @Override
    public final void update(final Context context) {
        if (mStates.size() > 0) {
            // Only the lowest-keyed state drives the view, since SparseArray orders its keys
            // ascending.
            State state = mStates.valueAt(0);
            final String text;
            
            // Start from the state's content description; a text state may set it again below.
            mStatePresentation.setContentDescription(state.mContentDescription);
            if (state instanceof TextState) {
                // The text is used as given, so a null text clears the view.
                mStatePresentation.setText(((TextState) state).mText);
                // Content description can be set and hence we should take advantage of that here
                if (state.mContentDescription != null) {
                    CharSequence description = state.mContentDescription;
                    mStatePresentation.setContentDescription(description);
                }
            } else if (state instanceof ProgressState){
                // The percent-sign string follows the number, e.g. progress 1 of 4 gives "25" plus
                // that string. An unknown percent clears the text.
                final String progressText = ((ProgressState)state).getProgressAsText();
                // The percent is truncated, not rounded: 2 of 3 becomes 66, not 67.
                text = progressText == null ? null
                        : progressText + mResources.getString(R.string.f_state_container_percent_sign);
                mStatePresentation.setText(text);
            } else {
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
                    // IDs outside these five clear the text.
                    text = null;
                }
                
                mStatePresentation.setText(text);
            }
        } else {
            // With no state, only the description is cleared. The text from the last update stays
            // and is what getContentDescription then reports.
            mStatePresentation.setContentDescription(null);
        }
        super.update(context);
    }
    
    @Override
    public final CharSequence getContentDescription() {
        // The description set in update wins; when it is null, the visible text is spoken instead.
        if (mStatePresentation.getContentDescription() !=  null) {
            return mStatePresentation.getContentDescription();
        }
        
        return mStatePresentation.getText();
    }

    @Override
    public final Object getAnchorPoint() {
        Object layoutParams = super.getAnchorPoint();
        // Margins are set in place on the returned parameters; other anchor kinds are returned
        // untouched.
        if (layoutParams instanceof AnchorLayout.LayoutParams) {
            AnchorLayout.LayoutParams anchorLayoutParams = (AnchorLayout.LayoutParams) layoutParams;
            anchorLayoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        } else if (layoutParams instanceof RowStateContainer.RowAnchorPoint) {
            RowStateContainer.RowAnchorPoint anchorLayoutParams = 
                    (RowStateContainer.RowAnchorPoint) layoutParams;
            anchorLayoutParams.mMarginLayoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        }
        return layoutParams;
    }

}
