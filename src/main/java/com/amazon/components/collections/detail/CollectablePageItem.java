package com.amazon.components.collections.detail;

import com.amazon.components.collections.model.CollectablePage;

import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * DetailSectionItem object containing web page data to be stored in Collections.
 */
@EqualsAndHashCode
@RequiredArgsConstructor
@ToString
public final class CollectablePageItem implements DetailSectionItem {
    /**
     * The Lombok-generated constructor throws NullPointerException when this is null.
     */
    @NonNull
    public final CollectablePage mCollectablePage;

    /**
     * Every page item reports view type 0, whatever page it holds.
     */
    @Override
    public final int getViewType() {
        return 0;
    }
}
