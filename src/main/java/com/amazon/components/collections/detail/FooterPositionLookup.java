/*
 * Holds the section row holder that set it on its own grid.
 */
package com.amazon.components.collections.detail;

public final class FooterPositionLookup {
    public final DetailSectionViewHolder holder;

    public FooterPositionLookup(DetailSectionViewHolder holder) {
        this.holder = holder;
    }
}
