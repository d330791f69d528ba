package com.amazon.slate.settings.silkhome;

/** A row of the trending news categories list: a parent's header (type 1) or a category under it (type 2). */
public abstract class CategoryRow {
    public String mTitle;

    public abstract int getViewType();
}
