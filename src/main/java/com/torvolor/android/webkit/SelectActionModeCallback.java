package com.torvolor.android.webkit;

import android.content.Context;
import android.os.Handler;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.amazon.webruntime.BrowserClientView;

/**
 * The action bar a WebView shows over selected text: copy and select all, and, in an editable
 * field, cut and paste too. Each choice goes to the web runtime's view.
 */
class SelectActionModeCallback implements ActionMode.Callback {
    private final BrowserClientView mView;
    private final Handler mHandler;
    private final Context mContext;
    private final boolean mEdit;
    private final WebView mWebView;

    SelectActionModeCallback(BrowserClientView view, Handler handler, Context context, boolean edit,
            WebView webView) {
        mView = view;
        mHandler = handler;
        mContext = context;
        mEdit = edit;
        mWebView = webView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (mEdit) {
            menu.add(Menu.NONE, android.R.id.cut, Menu.NONE, mContext.getString(android.R.string.cut));
        }
        menu.add(Menu.NONE, android.R.id.copy, Menu.NONE, mContext.getString(android.R.string.copy));
        if (mEdit) {
            menu.add(Menu.NONE, android.R.id.paste, Menu.NONE, mContext.getString(android.R.string.paste));
        }
        menu.add(Menu.NONE, android.R.id.selectAll, Menu.NONE, mContext.getString(android.R.string.selectAll));
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /** Select all keeps the bar up; the other choices close it. */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.cut) {
            mView.clipboardCut();
        } else if (id == android.R.id.copy) {
            mView.clipboardCopy();
        } else if (id == android.R.id.paste) {
            mView.clipboardPaste();
        } else if (id == android.R.id.selectAll) {
            mView.clipboardSelectAll();
            return true;
        } else {
            return false;
        }
        mode.finish();
        return true;
    }

    /** Closing the bar ends the selection, and the WebView learns the bar is gone. */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        mView.clipboardUnselect();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.mActionModeOn = false;
            }
        });
    }
}
