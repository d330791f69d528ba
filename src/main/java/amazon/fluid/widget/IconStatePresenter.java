/*
 * Shows one image for the states this presenter holds. create builds an ImageView from the style
 * resource and captures that style's margins. Each update re-applies the style's src only when the
 * style ID has changed, then picks one click listener from the held ClickableState entries.
 * getAnchorPoint writes the captured margins onto the anchor parameters, so create must run before
 * it for them to be non-zero.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * Presents a state as an icon taken from the presenter's style.
 */
public class IconStatePresenter extends AbstractViewStatePresenter<ImageView, State> {

    private static final String  LOG_TAG               = IconStatePresenter.class.getSimpleName();
    /**
     * The style resource ID whose src was last applied to the icon.
     */
    private int                  mCurrentStyleResourceId = -1;

    /**
     * Margins in left, top, right, bottom order, copied in create from indices 0 to 3 of the array
     * read from the style.
     */
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;

    /* (non-Javadoc)
     * @see amazon.fluid.widget.AbstractViewStatePresenter#create()
     */
    @Override
    public final void create(Context context) {
        mStatePresentation = new ImageView(context, null, mStyleResourceId);
        int[] margins = getMarginsFromStyle(context, mStyleResourceId);
        mMarginLeft = margins[0];
        mMarginTop = margins[1];
        mMarginRight = margins[2];
        mMarginBottom = margins[3];
        // Recording the style here means the first update does not set the image again unless the
        // style ID has changed since create.
        mCurrentStyleResourceId = mStyleResourceId;
    }
    
    /* (non-Javadoc)
     * @see amazon.fluid.widget.AbstractViewStatePresenter#update()
     */
    @Override
    public final void update(Context context){
        super.update(context);
        if (mCurrentStyleResourceId != mStyleResourceId) {
            mCurrentStyleResourceId = mStyleResourceId;
            int markerResId = getResourceIdFromStyle(context, mStyleResourceId, android.R.attr.src);
            mStatePresentation.setImageResource(markerResId);
        }
        
        // Check if this state is a clickable state, extract the OnClickListener and apply.
        View.OnClickListener listener = null;
        
        // A state's listener replaces the held one whenever either of them is null. When both are
        // non-null, the later one is logged and dropped. So a ClickableState with a null listener
        // clears the earlier pick, and a later non-null listener then takes over.
        final SparseArray<State> states = mStates;
        for (int counter = 0; counter < states.size(); counter++) {
            final State state = states.valueAt(counter);
            
            if (state instanceof ClickableState) {
                final ClickableState clickableState = (ClickableState) state;
                final View.OnClickListener otherListener = clickableState.mClickListener;
                
                if (listener == null || otherListener == null) {
                    listener = otherListener;
                } else {
                    // This is a conflict
                    Log.w(LOG_TAG, "Multiple listeners found, ignoring: " + otherListener);
                }
            }
        }
        
        mStatePresentation.setOnClickListener(listener);
        // setOnClickListener with a non-null listener makes the view clickable, but passing null
        // leaves the clickable flag as it was, so it is turned off here.
        if (listener == null) {
            mStatePresentation.setClickable(false);
        }
        
        // The badge is only focusable when it can be clicked.
        mStatePresentation.setFocusable(listener != null);
    }
    
    @Override
    public final Object getAnchorPoint() {
        Object layoutParams = super.getAnchorPoint();
        // The parameters are changed in place and returned; any other kind passes through without
        // margins.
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
