/*
 * Extends the tablet browser application with extra setup that runs only in processes that are not
 * Chromium ones. In such a process, onCreate builds the MltManager, initializes CPU boosting with
 * the Qualcomm booster class, and applies every enterprise policy to the shared WebView settings.
 * The later initialize step then uses that manager to add the more-like-this items, and each
 * browser activity gets an enterprise controls interceptor.
 */
package com.amazon.cloud9;

import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.ShortCircuitingActivityLifecycleInterceptor;
import com.amazon.cloud9.cms.MltManager;
import com.amazon.cloud9.cpuboost.CpuBoostManager;
import com.amazon.cloud9.cpuboost.QualcommCpuBooster;
import com.amazon.cloud9.interceptors.EnterpriseControlsInterceptor;
import com.amazon.cloud9.policy.PolicyUtilities;
import com.amazon.policy.AmazonPolicyManager;

/**
 * Tablet browser application that, outside of Chromium processes, also sets up "more like this" items, CPU boosting
 * and enterprise policy settings.
 */
public class Gen6TabletBrowserApplication extends TabletBrowserApplication {

    /**
     * Assigned only in onCreate, and only outside Chromium processes; initialize reads it.
     */
    private MltManager mltManager;

    @Override
    public void onCreate() {
        // The base setup runs first, so the event manager passed to CpuBoostManager comes from it.
        super.onCreate();

        if (!isChromiumProcess()) {
            mltManager = MltManager.newMltManager(this);
            CpuBoostManager.initialize(getEventManager(), QualcommCpuBooster.getClassIfSupported());
            PolicyUtilities.maybeUpdateSettingsForAllPolicies(this, WebViewSettings.getInstance(),
                    AmazonPolicyManager.newInstance(getApplicationContext()));
        }
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Uses the manager that onCreate created, so this needs onCreate to have run first in the
        // same process.
        mltManager.addMoreLikeThisItems();
    }

    @Override
    public void addBrowserActivityInterceptors(final BrowserActivity browserActivity,
            final ShortCircuitingActivityLifecycleInterceptor interceptors) {
        // Added to the interceptors for every browser activity, whatever policies are in force.
        interceptors.add(new EnterpriseControlsInterceptor(browserActivity));
    }
}
