package com.amazon.slate.browser;

public class RemoveBookmarkAlert extends android.app.DialogFragment {
    public void setArguments(android.os.Bundle a0) {}
    public void show(android.app.FragmentManager a0, java.lang.String a1) {}
}
