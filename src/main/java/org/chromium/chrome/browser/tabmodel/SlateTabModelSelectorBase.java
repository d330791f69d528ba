/*
 * Builds the tab model selector by passing the caller's arguments on to TabModelSelectorImpl with
 * its last two arguments fixed. It also attaches one persister for search states, made once in the
 * constructor and read by other code through a public final field.
 */
package org.chromium.chrome.browser.tabmodel;

import com.amazon.slate.browser.BingSearchStateAccessor;
import com.amazon.slate.browser.BingSearchStateIOHandler;
import com.amazon.slate.browser.BingSearchStatePersister;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.base.task.PostTask;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.ui.modaldialog.ModalDialogManager;

/**
 * Written from its callers: the tab model selector of the smart-display variant. The engine's selector with
 * the Bing search states persisted beside the tabs (EchoTabModelOrchestrator restores them from here).
 */
public class SlateTabModelSelectorBase extends TabModelSelectorImpl {
    public final BingSearchStatePersister mBingSearchStatePersister;

    public SlateTabModelSelectorBase(
            ChromeActivity activity,
            ModalDialogManager modalDialogManager,
            OneshotSupplier profileProviderSupplier,
            ChromeActivity tabCreatorManager,
            NextTabPolicy.NextTabPolicySupplier nextTabPolicySupplier,
            AsyncTabParamsManagerImpl asyncTabParamsManager) {
        // The trailing false and 0 are fixed here, so every selector of this class gets the same
        // values for them.
        super(activity, modalDialogManager, profileProviderSupplier, tabCreatorManager, nextTabPolicySupplier,
                asyncTabParamsManager, false, 0);
        // The persister gets new IO and accessor objects and a metric reporter whose names carry
        // the "BingSearchState" prefix. Its work goes to a sequenced task runner, which runs
        // posted tasks one after another.
        mBingSearchStatePersister =
                new BingSearchStatePersister(
                        new BingSearchStateIOHandler(),
                        new BingSearchStateAccessor(),
                        MetricReporter.withPrefixes("BingSearchState"),
                        PostTask.createSequencedTaskRunner(5));
    }
}
