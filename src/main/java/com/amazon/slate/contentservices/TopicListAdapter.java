/*
 * Shows topic search results as rows, each with a keyword and a check mark that is visible when
 * the topic's id is in the activity's selectedTopics map. Rows read and write state held by
 * TopicSettingsActivity: its selectedTopics and selectedTopicsbyName maps, its preference editor
 * and the SelectedTopicsAdapter list of chosen keywords. Tapping a row toggles that topic in all
 * of these stores, switches between the welcome and managed topics cards as needed, and raises
 * metric flags. It then hides the results and empties the search box. mResponse and
 * mSelectionObserver must be set before the RecyclerView asks for rows, as the activity does in
 * onCreate.
 */
package com.amazon.slate.contentservices;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.slate.browser.startpage.SlateNativeStartPage;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Used to create the list of topics displayed on the settings page.
 */
public final class TopicListAdapter extends RecyclerView.Adapter {
    /**
     * Parsed ResponseItem objects from the latest search. The request handler clears and refills
     * this list in place, so the reference the activity holds stays valid. It must be non-null
     * before any row is counted or bound.
     */
    public ArrayList mResponse;
    /**
     * Activity whose selection maps, editor, cards and metric flags every bind and click reads or
     * changes.
     */
    public TopicSettingsActivity mSelectionObserver;

    /**
     * This holds individual elements of the topic list.
     */
    public static final class TopicListViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are assigned by onCreateViewHolder after construction, so they are null
         * until then.
         */
        public View mCheckBox;
        public String mNoResultText;
        public TextView mTextView;

        public TopicListViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public final int getItemCount() {
        // An empty result still shows one row with the "no result" text.
        if (this.mResponse.isEmpty()) {
            return 1;
        }
        return this.mResponse.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // With no results, the single row counted by getItemCount becomes the no-result message.
        // Binding it records NoResultTopicSearch and raises the flag that onStop reports, so each
        // rebind of this row emits the metric again.
        TopicListViewHolder viewHolder = (TopicListViewHolder) holder;
        if (this.mResponse.isEmpty()) {
            TopicSettingsActivity recommendationTopicSelectionActivity = this.mSelectionObserver;
            recommendationTopicSelectionActivity.emitActionMetric(
                    "NoResultTopicSearch");
            recommendationTopicSelectionActivity.mNoResultTopicSearchAtLeastOnce = 1;
            viewHolder.mTextView.setText(viewHolder.mNoResultText);
            // INVISIBLE hides the check mark but keeps its space in the row layout.
            viewHolder.mCheckBox.setVisibility(View.INVISIBLE);
            return;
        }
        // The item is captured as final so the click listener below acts on the topic bound to
        // this row at this moment.
        final TopicListRequestHandler.ResponseItem item =
                (TopicListRequestHandler.ResponseItem) this.mResponse.get(i);
        TextView mTextView = viewHolder.mTextView;
        View mCheckBox = viewHolder.mCheckBox;
        mTextView.setText(item.mKeyword);
        TopicSettingsActivity mSelectionObserver = this.mSelectionObserver;
        String id = ((TopicListRequestHandler.ResponseItem) this.mResponse.get(i))
                .mID.toString();
        // A null selectedTopics map counts as not selected. The lookup uses the id string, so an
        // id "42" present as a key in selectedTopics shows the check mark.
        if (!(mSelectionObserver.selectedTopics == null ? false : mSelectionObserver.selectedTopics.containsKey(id))) {
            mCheckBox.setVisibility(View.INVISIBLE);
        } else {
            mCheckBox.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the old one on every bind, because RecyclerView reuses holders
        // for other positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TopicListAdapter topicListAdapter = TopicListAdapter.this;
                // If the results were cleared after this row was bound, the old listener stays
                // attached to the reused row, and this check makes a click do nothing.
                if (!topicListAdapter.mResponse.isEmpty()) {
                    TopicSettingsActivity
                            recommendationTopicSelectionActivity = topicListAdapter.mSelectionObserver;
                    HashMap selectedTopicsbyName = recommendationTopicSelectionActivity.selectedTopicsbyName;
                    HashMap selectedTopics = recommendationTopicSelectionActivity.selectedTopics;
                    // The first selection replaces the welcome card with the managed topics card.
                    if (recommendationTopicSelectionActivity.mManageTopicsCardView.getVisibility() == View.GONE) {
                        TopicSettingsActivity.hide(recommendationTopicSelectionActivity.mFirstTimeCardView);
                        recommendationTopicSelectionActivity.mManageTopicsCardView.setVisibility(View.VISIBLE);
                    }
                    String topicId = item.mID;
                    String keyword = item.mKeyword;
                    // Clicking a selected topic removes it, otherwise it is added.
                    if (selectedTopics.containsKey(topicId.toString())) {
                        recommendationTopicSelectionActivity.mTopicRemovedAtLeastOnce = 1;
                        recommendationTopicSelectionActivity.emitActionMetric(
                                "TopicRemoved");
                        SelectedTopicsAdapter selectedTopicsAdapter = recommendationTopicSelectionActivity.mTopicsAdapter;
                        String topic = keyword.toString();
                        // A removal touches four places: the shown keyword list, the stored
                        // preference keyed by id, selectedTopics keyed by id and
                        // selectedTopicsbyName keyed by keyword.
                        ArrayList topics = selectedTopicsAdapter.mTopics;
                        topics.remove(topic);
                        selectedTopicsAdapter.notifyDataSetChanged();
                        recommendationTopicSelectionActivity.mEditor.remove(topicId.toString());
                        recommendationTopicSelectionActivity.mEditor.apply();
                        selectedTopics.remove(topicId.toString());
                        selectedTopicsbyName.remove(keyword.toString());
                        // Removing the last topic brings back the welcome card and records that it
                        // was shown.
                        if (selectedTopics.isEmpty()) {
                            recommendationTopicSelectionActivity.mFirstTimeCardView.setVisibility(View.VISIBLE);
                            TopicSettingsActivity.hide(recommendationTopicSelectionActivity.mManageTopicsCardView);
                            recommendationTopicSelectionActivity.mWelcomeCardShownAtLeastOnce = 1;
                            recommendationTopicSelectionActivity.emitActionMetric(
                                    "WelcomeCardShown");
                        }
                    } else {
                        recommendationTopicSelectionActivity.mTopicAddedAtLeastOnce = 1;
                        recommendationTopicSelectionActivity.emitActionMetric(
                                "TopicAdded");
                        SelectedTopicsAdapter selectedTopicsAdapter = recommendationTopicSelectionActivity.mTopicsAdapter;
                        String topic = keyword.toString();
                        ArrayList topics = selectedTopicsAdapter.mTopics;
                        // The contains check keeps a keyword from appearing twice in the chosen
                        // list.
                        if (!topics.contains(topic)) {
                            topics.add(topic);
                        }
                        selectedTopics.put(topicId.toString(), keyword.toString());
                        selectedTopicsbyName.put(keyword.toString(), topicId.toString());
                        // Stored as an id-to-keyword pair, the same pairing that onCreate reads
                        // back on the next launch.
                        recommendationTopicSelectionActivity.mEditor.putString(
                                topicId.toString(), keyword.toString());
                        recommendationTopicSelectionActivity.mEditor.apply();
                    }
                    // After either branch, the results list is hidden and the search box is
                    // emptied, along with the ClearSearchClicked metric, as the clear button in
                    // TopicListSearch does.
                    recommendationTopicSelectionActivity.mTopicsAdapter.notifyDataSetChanged();
                    TopicSettingsActivity.hide(recommendationTopicSelectionActivity.mSearchRecyclerView);
                    TopicListSearch recommendationTopicListSearch = recommendationTopicSelectionActivity.mSearch;
                    recommendationTopicListSearch.getClass();
                    if (!TextUtils.isEmpty("TopicSettingsActivity")) {
                        SlateNativeStartPage.emitMetricCount(1,
                                "TopicSettingsActivity".concat(".").concat("ClearSearchClicked"));
                    }
                    recommendationTopicListSearch.mClearSearch.setVisibility(View.GONE);
                    EditText editText = recommendationTopicListSearch.mSearch;
                    // Emptying the text fires the search TextWatcher. Because the clear button was
                    // just set to GONE, the watcher takes neither branch and sends no request.
                    editText.setText("");
                    editText.clearFocus();
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without attaching it to the parent, because RecyclerView adds it
        // itself.
        View itemView =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic_list_item, viewGroup, false);
        TopicListViewHolder holder = new TopicListViewHolder(itemView);
        holder.mTextView = (TextView) itemView.findViewById(R.id.topicKeyword);
        holder.mCheckBox = itemView.findViewById(R.id.chBox);
        // The message is read once per holder, so binding the empty row needs no resource lookup.
        holder.mNoResultText = itemView.getContext().getString(R.string.no_result_topic_search);
        return holder;
    }
}
