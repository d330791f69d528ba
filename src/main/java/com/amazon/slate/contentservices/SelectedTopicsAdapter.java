/*
 * Shows the selected topic names in a RecyclerView, each row with a remove button. Tapping remove
 * drops the name from this adapter's list, then updates state held by the TopicSettingsActivity in
 * mObserver: its id and name maps, its preference editor, the welcome and manage cards, its
 * removal flags and metrics, and its search adapter. The adapter works on the activity's
 * collections directly, so mTopics and mObserver must both be set before any row is clicked.
 */
package com.amazon.slate.contentservices;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SelectedTopicsAdapter extends RecyclerView.Adapter {
    /**
     * Topic names in display order; each entry is cast to CharSequence for display and to String
     * on removal, so only strings belong here.
     */
    public ArrayList mTopics;
    public TopicSettingsActivity mObserver;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return mTopics.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SelectedTopicsViewHolder selectedTopicsViewHolder = (SelectedTopicsViewHolder) viewHolder;
        selectedTopicsViewHolder.textView.setText((CharSequence) mTopics.get(i));
        ImageButton imageButton = selectedTopicsViewHolder.removeButton;
        // The name is stored on the button so the click handler removes the topic the row shows
        // when tapped, not a position captured at bind time, which can go stale after earlier
        // removals.
        imageButton.setTag(mTopics.get(i));
        imageButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        String topicName = (String) ((ImageButton) view).getTag();
                        SelectedTopicsAdapter adapter = SelectedTopicsAdapter.this;
                        // Removes by value, so with duplicate names only the first match goes.
                        adapter.mTopics.remove(topicName);
                        adapter.notifyDataSetChanged();
                        TopicSettingsActivity topicSettingsActivity = adapter.mObserver;
                        // selectedTopics is keyed by topic id and selectedTopicsbyName maps name
                        // to id; for example tapping "Tennis" with byName {"Tennis": "t1"} removes
                        // key "t1" from selectedTopics and the editor, and "Tennis" from byName.
                        HashMap selectedTopics = topicSettingsActivity.selectedTopics;
                        HashMap selectedTopicsByName = topicSettingsActivity.selectedTopicsbyName;
                        if (selectedTopicsByName != null) {
                            String topicId = (String) selectedTopicsByName.get(topicName);
                            selectedTopics.remove(topicId);
                            selectedTopicsByName.remove(topicName);
                            // The id removal is only queued on the editor; it takes effect at the
                            // apply() call at the end.
                            topicSettingsActivity.mEditor.remove(topicId);
                        }
                        // Checked after the removal above, so removing the last topic brings the
                        // welcome card back.
                        if (selectedTopics.isEmpty()) {
                            // No topics left: show the welcome card again.
                            topicSettingsActivity.mFirstTimeCardView.setVisibility(View.VISIBLE);
                            TopicSettingsActivity.hide(topicSettingsActivity.mManageTopicsCardView);
                            topicSettingsActivity.mWelcomeCardShownAtLeastOnce = 1;
                            topicSettingsActivity.emitActionMetric("WelcomeCardShown");
                        }
                        topicSettingsActivity.mTopicRemovedAtLeastOnce = 1;
                        topicSettingsActivity.emitActionMetric("TopicRemoved");
                        // Redrawn only after both maps are updated, so any rebinding sees the
                        // topic gone.
                        topicSettingsActivity.mSearchAdapter.notifyDataSetChanged();
                        topicSettingsActivity.mEditor.apply();
                    }
                });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View inflate =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.selected_topic, viewGroup, false);
        SelectedTopicsViewHolder selectedTopicsViewHolder = new SelectedTopicsViewHolder(inflate);
        // The row's views are looked up once here, so binding only sets text, tag and listener.
        selectedTopicsViewHolder.textView = (TextView) inflate.findViewById(R.id.topic);
        selectedTopicsViewHolder.removeButton =
                (ImageButton) inflate.findViewById(R.id.remove_topic);
        return selectedTopicsViewHolder;
    }

    public static final class SelectedTopicsViewHolder extends RecyclerView.ViewHolder {
        public ImageButton removeButton;
        public TextView textView;

        public SelectedTopicsViewHolder(View view) {
            super(view);
        }
    }
}
