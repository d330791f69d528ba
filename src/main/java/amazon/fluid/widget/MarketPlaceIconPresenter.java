package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A class to represent presentation of a MarketPlaceState.
 */
final class MarketPlaceIconPresenter extends AbstractViewStatePresenter<ImageView, MarketPlaceState> { 
    
    private Resources mResources;
    
    /**
     * Starts at DEFAULT so create can show a drawable before any state arrives.
     */
    private MarketPlaceMetadata.MarketPlace mCurrentMarketplace = MarketPlaceMetadata.MarketPlace.DEFAULT;
    
    @Override
    public final void create(final Context context) {
        mStatePresentation = new ImageView(context, null, mStyleResourceId);
        mStatePresentation.setImageDrawable(getDrawableForMarketPlace(context, mCurrentMarketplace));
        
        // Kept for getContentDescription, so create must run before it.
        mResources = context.getResources();
    }
    
    /**
     * Shows the drawable of the marketplace held by the first state, falling back to the default marketplace
     * when there is no state.
     */
    @Override
    public final void update(Context context) {
        // Only the first state counts; any others are ignored.
        MarketPlaceState marketPlaceState = mStates.size() > 0 ? mStates.valueAt(0) : null;
        if ((marketPlaceState != null) && (mCurrentMarketplace != marketPlaceState.mMarketPlace)) {
            mCurrentMarketplace = marketPlaceState.mMarketPlace;
            mStatePresentation.setImageDrawable(getDrawableForMarketPlace(context, mCurrentMarketplace));
        } else if (marketPlaceState == null) {
            // The drawable falls back to the default marketplace.
            mCurrentMarketplace = MarketPlaceMetadata.MarketPlace.DEFAULT;
            mStatePresentation.setImageDrawable(getDrawableForMarketPlace(context, mCurrentMarketplace));
        }
        super.update(context);
    }
    
    @Override
    public final CharSequence getContentDescription() {
        // Only SPAIN and FRANCE have their own utterance; every other marketplace uses the generic
        // one.
        switch (mCurrentMarketplace) {
            case SPAIN:
                return mResources.getString(R.string.f_prime_es_state_utterance);
            case FRANCE:
                return mResources.getString(R.string.f_prime_fr_state_utterance);
            default:
                return mResources.getString(R.string.f_prime_state_utterance);
        }
    }
    
    /**
     * Resolves the drawable for the marketplace's style attribute.
     */
    private Drawable getDrawableForMarketPlace(final Context context, final MarketPlaceMetadata.MarketPlace marketPlace) {
        // Each marketplace names its own attribute in the presenter's style.
        return getDrawableFromStyle(context, mStyleResourceId, marketPlace.mStyleAttribute);
    }
}
