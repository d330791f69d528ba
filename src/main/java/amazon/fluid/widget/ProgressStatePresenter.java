/*
 * Draws a progress bar along the bottom of a frame for the action-progress state, styled either as
 * plain progress or as ready to use. create reads a scrim color from the container style and adds
 * the bar. update needs a ProgressState under the action-progress ID and hides the frame when
 * there is none. Otherwise it picks and caches the drawable for the chosen look, copies max and
 * progress onto the bar, and builds the spoken description that getContentDescription returns.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents the content item's action/status progress.
 * 
 */
class ProgressStatePresenter extends AbstractViewStatePresenter<FrameLayout, State> {
    private static final String        LOG_TAG = ProgressStatePresenter.class.getName();

    private ProgressBar                mProgressBar;

    /* package */int                  mActionProgressStyle;
    private Drawable                   mActionProgressDrawable;
    /* package */int                  mReadyToUseStyle;
    private Drawable                   mReadyToUseDrawable;
    private int                        mScrimColor;

    private List<String>               mContentDescriptions = new ArrayList<String>();
    private String                     mContentDescription  = "";
    private Resources                  mResources;

    @Override
    public final void create(final Context context) {
        mStatePresentation = new FrameLayout(context);

        // The scrim color is read from the style used for the whole container.
        int[] attrsUsed = new int[] { R.attr.f_scrim_color };
        // With no scrim attribute in the style, the color falls back to transparent.
        TypedArray drawableResolver = context.obtainStyledAttributes(null, attrsUsed, this.mStyleResourceId, 0);
        mScrimColor = drawableResolver.getColor(0, Color.TRANSPARENT);
        drawableResolver.recycle();

        mProgressBar = new ProgressBar(context, null, this.mStyleResourceId);
        // The bar spans the full width of the frame and sits on its bottom edge, at its own
        // wrapped height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mStatePresentation.addView(mProgressBar, params);

        mResources = context.getResources();
    }

    @Override
    public final void update(final Context context) {
        // Clear the existing descriptions and then re-populate them
        mContentDescriptions.clear();

        // The cast assumes that whatever is stored under the action-progress ID is a
        // ProgressState.
        ProgressState progressState = (ProgressState) getState(R.id.f_state_action_progress);
        State readyToUseState = getState(R.id.f_state_ready_to_use);
        // A ready-to-use state alone is not enough: without progress, nothing is drawn.
        if (progressState == null) {
            if (readyToUseState == null) {
                Log.e(LOG_TAG, "Cannot update a presenter with no badges.");
            } else {
                Log.w(LOG_TAG, "You cannot use ready to use without content progress.");
            }
            mStatePresentation.setVisibility(View.GONE);
            return;
        } else {
            mStatePresentation.setVisibility(View.VISIBLE);
        }
        // is this ready to use?
        if (readyToUseState != null) {
            // Each drawable is resolved from its style only once and then reused, so the style
            // field must be set before the first update that needs it.
            if (mReadyToUseDrawable == null) {
                mReadyToUseDrawable = getDrawableFromStyle(context, mReadyToUseStyle, android.R.attr.progressDrawable);
            }

            // The ready-to-use look drops the scrim, while plain progress shades the frame with
            // the scrim color read in create.
            mProgressBar.setProgressDrawable(mReadyToUseDrawable);
            mContentDescriptions.add(mResources.getString(R.string.f_ready_to_use_state_utterance));
            mStatePresentation.setBackgroundResource(android.R.color.transparent);
        } else {
            if (mActionProgressDrawable == null) {
                mActionProgressDrawable = getDrawableFromStyle(context, mActionProgressStyle,
                        android.R.attr.progressDrawable);
            }
            mProgressBar.setProgressDrawable(mActionProgressDrawable);
            mStatePresentation.setBackgroundColor(mScrimColor);
        }

        mProgressBar.setMax(progressState.mMax);
        mProgressBar.setProgress(progressState.mProgress);

        // The percent, when known, ends the description, e.g. "<ready text>, 37%".
        String progressText = progressState.getProgressAsText();
        // Example: progress 3 of 8 gives 37, truncated from 37.5, so with no ready-to-use state
        // the description is just 37%. A max of zero or less gives no percent, leaving only the
        // ready text or an empty string.
        if (progressText != null) {
            mContentDescriptions.add(progressText + "%");
        }
        mContentDescription = TextUtils.join(", ", mContentDescriptions);

        super.update(context);
    }
    
    @Override
    public final CharSequence getContentDescription() {
        return mContentDescription;
    }

    @Override
    public final Object getAnchorPoint() {
        Object anchorViewLayoutParams = super.getAnchorPoint();
        if (anchorViewLayoutParams instanceof AnchorLayout.LayoutParams) {
            AnchorLayout.LayoutParams layoutParams = (AnchorLayout.LayoutParams) anchorViewLayoutParams;
            // The frame, and so its scrim, is stretched over the whole anchor area; other anchor
            // kinds keep their sizes.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return anchorViewLayoutParams;
    }

}
