package com.amazon.slate.browser.startpage.shopping;

import android.text.TextUtils;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

/**
 * The signed-in Amazon tab's intro card: it greets the account by its first name, shown once the
 * sign-in service has answered (IntroPresenter$2).
 */
public final class IntroPresenter extends RecyclablePresenter {
    public static final int VIEW_TYPE_ID = R.layout.amazon_tab_intro_card;
    private boolean mAnswered;
    private String mFirstName;

    public IntroPresenter(StartPageMetricReporter reporter) {
        super(reporter);
    }

    /** The sign-in service's answer: the first name, or null when it has none. */
    public void onFirstName(String firstName) {
        if (mAnswered) return;
        mAnswered = true;
        mFirstName = firstName;
        notifyRangeInserted(0, 1);
        notifyContentReady();
    }

    @Override
    public void init() {}

    @Override
    public int getSize() {
        return mAnswered ? 1 : 0;
    }

    @Override
    public int getItemViewTypeAt(int position) {
        return VIEW_TYPE_ID;
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
        TextView text = holder.itemView.findViewById(R.id.intro_text);
        text.setText(TextUtils.isEmpty(mFirstName)
                ? text.getContext().getString(R.string.amazon_tab_intro_greeting_no_name)
                : text.getContext().getString(R.string.amazon_tab_intro_greeting, mFirstName));
    }

    @Override
    public void onDestroy() {}
}
