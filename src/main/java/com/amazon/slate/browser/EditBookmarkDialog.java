// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class EditBookmarkDialog {
    public void setArguments(android.os.Bundle a0) {}
    public void showDialog(java.lang.String a0, android.app.Activity a1) {}
}
