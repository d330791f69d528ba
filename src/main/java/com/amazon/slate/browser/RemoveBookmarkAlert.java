package com.amazon.slate.browser;

public class RemoveBookmarkAlert extends android.app.DialogFragment {
}
