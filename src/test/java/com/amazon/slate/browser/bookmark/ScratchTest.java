package com.amazon.slate.browser.bookmark;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class)
public class ScratchTest {
    static void dump(android.view.View v, String indent) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), indent + " ");
    }
    @Test
    public void explore() {
        SlateActivity activity = SlateHost.start("https://example.com/news");
        System.out.println("model " + activity.mBookmarkModel + " chromium " + activity.mChromiumBookmarkModel);
        ChromiumBookmarkModelAdapter m = activity.mBookmarkModel;
        System.out.println("default folder " + m.getDefaultFolderId() + " items " + m.getBookmarksForFolder(null).size());
        for (Object o : m.getBookmarksForFolder(null)) { BookmarkItem i = (BookmarkItem) o; System.out.println(" - " + i.mTitle + " " + i.mUrl); }
        new com.amazon.slate.actions.OpenAddBookmarkDialogAction(activity).run();
        SlateHost.idle();
        android.app.Fragment f = activity.getFragmentManager().findFragmentByTag("STACKABLE_DIALOG_FRAGMENT_TAG");
        System.out.println("dialog " + f);
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ((android.app.DialogFragment) f).getDialog();
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        SlateHost.idle();
        for (Object o : m.getBookmarksForFolder(null)) { BookmarkItem i = (BookmarkItem) o; System.out.println(" + " + i.mTitle + " " + i.mUrl); }
        new com.amazon.slate.actions.ViewBookmarksAction(activity, com.amazon.slate.actions.SlateActionSource.RIGHT_PANEL).run();
        SlateHost.idle();
        org.chromium.chrome.browser.tab.Tab tab = activity.getActivityTab();
        System.out.println("url " + tab.getUrl().getSpec() + " native " + tab.getNativePage());
        dump(activity.getWindow().getDecorView(), "");
    }
}
