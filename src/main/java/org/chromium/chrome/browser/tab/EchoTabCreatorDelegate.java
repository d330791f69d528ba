/*
 * Tab creator delegate whose create method builds an EchoTab for the given id, profile and parent
 * id and attaches a MetricReporter with a fixed prefix before returning it.
 */
package org.chromium.chrome.browser.tab;

import com.amazon.slate.browser.tab.BaseTab;
import com.amazon.slate.echo.browser.tab.EchoTab;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.profiles.Profile;

/*
 * Makes the TabCreator produce EchoTabs.
 */
public final class EchoTabCreatorDelegate extends TabCreatorDelegate {

    @Override
    public TabImpl create(int id, Profile profile, Integer parentId) {
        BaseTab tab =
                new EchoTab(id, profile, parentId);
        tab.mMetricReporter = MetricReporter.withPrefixes("ptagCode");
        return tab;
    }
}
