package com.amazon.slate.settings.silkhome;

public class CategoryRow {
    public int getViewType() {return 0;}
    public java.lang.String mTitle;
}
