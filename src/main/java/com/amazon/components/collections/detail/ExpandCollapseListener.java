/*
 * Pairs the owning adapter with one section's collection id. A new one is made on each bind and
 * given to that row's grid adapter.
 */
package com.amazon.components.collections.detail;

public final class ExpandCollapseListener {
    public final int detailSectionId;
    public final DetailSectionAdapter adapter;

    public ExpandCollapseListener(DetailSectionAdapter adapter, int detailSectionId) {
        this.detailSectionId = detailSectionId;
        this.adapter = adapter;
    }
}
