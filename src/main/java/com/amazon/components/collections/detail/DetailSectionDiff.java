package com.amazon.components.collections.detail;

import androidx.recyclerview.widget.DiffUtil;

import com.amazon.components.collections.model.DetailSection;

/**
 * Diff checker for DetailSections in Slate's 'Collections' detail view.
 */
public final class DetailSectionDiff extends DiffUtil.ItemCallback<DetailSection> {
    /**
     * Sections are the same row when their collection ids match, even if title or pages changed.
     */
    @Override
    public boolean areItemsTheSame(
            DetailSection previous, DetailSection current) {
        // Performs a shallow check
        return previous.mCollectionId == current.mCollectionId;
    }

    /**
     * Any difference under equals(), such as a rename or a changed page, rebinds the row.
     */
    @Override
    public boolean areContentsTheSame(
            DetailSection previous, DetailSection current) {
        // Performs a deep check
        return previous.equals(current);
    }
}
