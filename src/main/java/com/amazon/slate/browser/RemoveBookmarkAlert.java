package com.amazon.slate.browser;

public class RemoveBookmarkAlert {
    public void setArguments(android.os.Bundle a0) {}
    public void show(android.app.FragmentManager a0, java.lang.String a1) {}
}
