/*
 * Presents a single call-to-action item whose layout, button label and click action all come from
 * its view model. Nothing is fetched, so init reports content ready at once. Binding sets the
 * label and routes clicks to the model's action.
 */
package com.amazon.slate.browser.startpage.shopping;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

public final class CarouselCallToActionPresenter extends RecyclablePresenter {
    public final CarouselCallToActionPresenter$ViewModel mModel;

    public CarouselCallToActionPresenter(CarouselCallToActionPresenter$ViewModel model) {
        super(model.mReporter);
        mModel = model;
    }

    @Override
    public void onDestroy() {}

    @Override
    public void init() {
        notifyInitStarted();
        notifyContentReady();
    }

    @Override
    public int getSize() {
        return mModel != null ? 1 : 0;
    }

    @Override
    public int getItemViewTypeAt(int position) {
        // The position is ignored because the presenter shows one item.
        return mModel.mLayoutId;
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (holder instanceof CarouselCallToActionPresenter$CarouselCallToActionHolder) {
            CarouselCallToActionPresenter$CarouselCallToActionHolder holder_ =
                    (CarouselCallToActionPresenter$CarouselCallToActionHolder) holder;
            holder_.mButton.setText(mModel.mButtonText);
            // The action is read at click time, so a Runnable assigned to the model after binding
            // is still the one that runs.
            holder_.mButton.setOnClickListener((view) -> mModel.mAction.run());
        }
    }
}
