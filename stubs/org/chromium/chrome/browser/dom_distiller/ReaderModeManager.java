// Stand-in for the Chromium engine's org.chromium.chrome.browser.dom_distiller.ReaderModeManager: reader mode of one
// tab. Activating it opens the tab's page, distilled, in the browser's reader mode custom tab (the engine is set up
// by the browser to use its ReaderModeCustomTabActivity); a page that is not distillable is not opened. A tab that
// loads a distilled page shows the distiller's article in place of the page: the title and the paragraphs.
package org.chromium.chrome.browser.dom_distiller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.components.dom_distiller.core.DomDistillerService;
import org.chromium.components.dom_distiller.core.DomDistillerUrlUtils;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.url.GURL;

import java.util.List;

public class ReaderModeManager implements org.chromium.base.UserData {
    static final String READER_MODE_ACTIVITY = "com.amazon.slate.tablet.browser.ReaderModeCustomTabActivity";

    public final TabImpl mTab;

    public ReaderModeManager(TabImpl tab) {
        mTab = tab;
    }

    /** Attaches reader mode to the tab, as the engine does for each tab it makes. */
    public static void createForTab(TabImpl tab) {
        ReaderModeManager manager = new ReaderModeManager(tab);
        tab.getUserDataHost().setUserData(ReaderModeManager.class, manager);
        tab.addObserver(new EmptyTabObserver() {
            @Override
            public void onPageLoadFinished(TabImpl loaded, GURL url) {
                if (DomDistillerUrlUtils.isDistilledPage(url)) manager.showArticle(url.getSpec());
            }
        });
    }

    public void activateReaderMode() {
        TabDistillabilityProvider distillability =
                mTab.getUserDataHost().getUserData(TabDistillabilityProvider.class);
        if (distillability == null || !distillability.mIsDistillable) return;
        String url = DomDistillerUrlUtils.getDistillerViewUrlFromUrl(
                DomDistillerUrlUtils.DISTILLER_SCHEME, mTab.getUrl().getSpec(), mTab.getTitle());
        Context context = mTab.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(context, READER_MODE_ACTIVITY);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Reads the original page off the main thread, then shows its article in the tab. */
    void showArticle(String distilledUrl) {
        String original = DomDistillerUrlUtils.getOriginalUrlFromDistillerUrl(distilledUrl);
        if (original == null || !DomDistillerService.reachable(original)) return;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String page = DomDistillerService.fetch(original);
            List<String> article = page == null ? null : DomDistillerService.distill(page);
            main.post(() -> {
                if (article == null || mTab.isDestroyed() || !distilledUrl.equals(mTab.getUrl().getSpec())) return;
                Context context = mTab.getContext();
                LinearLayout column = new LinearLayout(context);
                column.setOrientation(LinearLayout.VERTICAL);
                column.setPadding(48, 32, 48, 32);
                for (int i = 0; i < article.size(); i++) {
                    TextView text = new TextView(context);
                    text.setText(article.get(i));
                    text.setTextSize(i == 0 ? 26 : 18);
                    text.setTextColor(0xFF202124);
                    if (i == 0) text.setTypeface(Typeface.SERIF, Typeface.BOLD);
                    text.setPadding(0, 0, 0, 24);
                    column.addView(text);
                }
                ScrollView scroll = new ScrollView(context);
                scroll.setBackgroundColor(0xFFFAF8F2);
                scroll.addView(column);
                ViewGroup content = (ViewGroup) mTab.getContentView();
                content.removeAllViews();
                content.addView(scroll);
                if (mTab.getWebContents() instanceof WebContentsImpl) {
                    ((WebContentsImpl) mTab.getWebContents()).setTitle(article.get(0));
                }
                for (TabObserver observer : mTab.mObservers) {
                    observer.onTitleUpdated(mTab);
                }
            });
        }, "Distiller").start();
    }
}
