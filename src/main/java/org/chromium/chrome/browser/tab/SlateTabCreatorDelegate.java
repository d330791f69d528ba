/*
 * Creates SlateTab instances when a tab is created. Each new tab gets a metric reporter with the
 * "ptagCode" prefix, and empty optionals for its form-code provider and deferred load parameters.
 */
package org.chromium.chrome.browser.tab;

import com.amazon.slate.browser.tab.SlateTab;
import com.amazon.slate.metrics.MetricReporter;

import java.util.Optional;

import org.chromium.chrome.browser.profiles.Profile;

public final class SlateTabCreatorDelegate extends TabCreatorDelegate {
    @Override // org.chromium.chrome.browser.tab.TabCreatorDelegate
    public final TabImpl create(int i, Profile profile, Integer num) {
        // The three arguments pass unchanged to the SlateTab constructor.
        SlateTab slateTab = new SlateTab(i, profile, num);
        MetricReporter metricReporterWithPrefixes = MetricReporter.withPrefixes("ptagCode");
        slateTab.mMetricReporter = metricReporterWithPrefixes;
        slateTab.mFormCodeProvider = Optional.empty();
        Optional.empty();
        Optional optionalEmpty = Optional.empty();
        slateTab.mDeferredLoadUrlParams = optionalEmpty;
        return slateTab;
    }
}
