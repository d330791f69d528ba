package com.torvolor.android.webkit;

/**
 * The web runtime's store of site icons. The calls go to the runtime through the client library
 * that BrowserClientView loads.
 */
public class WebIconDatabase {
    private static final WebIconDatabase INSTANCE = new WebIconDatabase();

    private WebIconDatabase() {
    }

    public static WebIconDatabase getInstance() {
        return INSTANCE;
    }

    public void open(String path) {
        native_open(path);
    }

    public void close() {
        native_close();
    }

    public void removeAllIcons() {
        native_removeAllIcons();
    }

    private native void native_open(String path);

    private native void native_close();

    private native void native_removeAllIcons();
}
