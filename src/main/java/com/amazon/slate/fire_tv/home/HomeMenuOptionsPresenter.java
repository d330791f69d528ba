package com.amazon.slate.fire_tv.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.amazon.slate.fire_tv.R;

/** Written from its caller (the home menu's options row): shows an option as its icon over its title. */
public class HomeMenuOptionsPresenter extends Presenter {
    /** One option: its icon, its title and what picking it does. */
    public static final class OptionsItem {
        public final int mIconId;
        public final int mTitleId;
        public final Runnable mRunnable;

        public OptionsItem(int iconId, int titleId, Runnable runnable) {
            mIconId = iconId;
            mTitleId = titleId;
            mRunnable = runnable;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fire_tv_options_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        OptionsItem option = (OptionsItem) item;
        View view = viewHolder.view;
        ((ImageView) view.findViewById(R.id.fire_tv_item_icon)).setImageResource(option.mIconId);
        ((TextView) view.findViewById(R.id.fire_tv_item_title)).setText(option.mTitleId);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {}
}
