// Stand-in for the Chromium engine's org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider: whether a
// tab's page can be shown in reader mode, found once the page has loaded (the distiller reads it off the main
// thread, see DomDistillerService) and told to its observers on the main thread. Distilled pages, pages the engine
// can't reach and pages that are no articles are not distillable.
package org.chromium.chrome.browser.dom_distiller;

import android.os.Handler;
import android.os.Looper;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.components.dom_distiller.core.DomDistillerService;
import org.chromium.components.dom_distiller.core.DomDistillerUrlUtils;
import org.chromium.url.GURL;

public class TabDistillabilityProvider implements org.chromium.base.UserData {
    public final ObserverList<TabDistillabilityProvider$DistillabilityObserver> mObserverList = new ObserverList<>();
    public boolean mIsDistillable;

    /** Attaches a provider to the tab, as the engine does for each tab it makes. */
    public static void createForTab(TabImpl tab) {
        TabDistillabilityProvider provider = new TabDistillabilityProvider();
        tab.getUserDataHost().setUserData(TabDistillabilityProvider.class, provider);
        tab.addObserver(new EmptyTabObserver() {
            @Override
            public void onPageLoadFinished(TabImpl loaded, GURL url) {
                provider.mIsDistillable = false;
                String spec = url.getSpec();
                if (DomDistillerUrlUtils.isDistilledPage(spec) || !DomDistillerService.reachable(spec)) return;
                Handler main = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    String page = DomDistillerService.fetch(spec);
                    boolean distillable = page != null && DomDistillerService.distill(page) != null;
                    main.post(() -> {
                        if (loaded.isDestroyed() || !spec.equals(loaded.getUrl().getSpec())) return;
                        provider.mIsDistillable = distillable;
                        for (TabDistillabilityProvider$DistillabilityObserver observer : provider.mObserverList) {
                            observer.onIsPageDistillableResult(loaded, distillable, true, false);
                        }
                    });
                }, "Distillability").start();
            }
        });
    }
}
