package com.amazon.slate.browser.startpage.shopping;

import android.widget.TextView;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

/** One card of the Amazon tab (the tutorial or the empty state): a title, a text and a button. */
public final class InfoCardPresenter extends RecyclablePresenter {
    public static final int VIEW_TYPE_ID = R.layout.amazon_tab_info_card;
    public final InfoCardPresenter$ViewModel mModel;

    public InfoCardPresenter(InfoCardPresenter$ViewModel model) {
        super(model.mReporter);
        mModel = model;
    }

    @Override
    public void init() {
        // The card's content is in its model, so it is ready at once.
        notifyInitStarted();
        notifyContentReady();
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public int getItemViewTypeAt(int position) {
        return VIEW_TYPE_ID;
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.info_card_title)).setText(mModel.mTitle);
        ((TextView) holder.itemView.findViewById(R.id.info_card_text)).setText(mModel.mText);
        TextView button = holder.itemView.findViewById(R.id.info_card_button);
        button.setText(mModel.mButtonText);
        button.setOnClickListener(view -> {
            mModel.mReporter.emitMetric(1, "Click");
            mModel.mAction.run();
        });
    }

    @Override
    public void onDestroy() {}
}
