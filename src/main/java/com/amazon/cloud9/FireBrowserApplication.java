/*
 * Adapts the tablet browser application for Fire devices. Outside the Chromium process, onCreate
 * creates the MltManager, sets up CPU boosting, applies policies to the shared WebViewSettings,
 * starts the backup agent, and registers a receiver that posts a UserSwitchEvent when the user is
 * switched away. initialize later uses the MltManager that onCreate stored, and then starts the
 * Otter sign-on. The remaining overrides supply Fire-specific softkeys, system UI control, closed
 * captions, interceptors, web engine options and the device token directory.
 */
package com.amazon.cloud9;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.amazon.android.os.SharedAssetStorage;
import com.amazon.android.util.ProductNameFormat;
import com.amazon.cloud9.bnr.BackupAgentExecutionDeciderImpl;
import com.amazon.cloud9.bnr.Cloud9BackupAgent;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserSoftkeys;
import com.amazon.cloud9.browsing.BrowserSystemUIController;
import com.amazon.cloud9.browsing.FireBrowserSoftkeys;
import com.amazon.cloud9.browsing.FireBrowserSystemUIController;
import com.amazon.cloud9.browsing.ShortCircuitingActivityLifecycleInterceptor;
import com.amazon.cloud9.cache.HttpCacheSettings;
import com.amazon.cloud9.closedcaption.ClosedCaptionPlatformClient;
import com.amazon.cloud9.closedcaption.FireClosedCaptionPlatformClient;
import com.amazon.cloud9.cms.MltManager;
import com.amazon.cloud9.cpuboost.CpuBoostManager;
import com.amazon.cloud9.cpuboost.QualcommCpuBooster;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.UserSwitchEvent;
import com.amazon.cloud9.interceptors.EnterpriseControlsInterceptor;
import com.amazon.cloud9.metrics.MetricsFactoryProvider;
import com.amazon.cloud9.policy.PolicyUtilities;
import com.amazon.cloud9.sso.OtterRegistrationManager;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.fireos.capability.Capability;
import com.amazon.policy.AmazonPolicyManager;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The application for the Fire browser
 */
public class FireBrowserApplication extends TabletBrowserApplication
{

    private static final Logger log = LoggerFactory.getLogger(FireBrowserApplication.class);

    /**
     * Only the non-Chromium branch of onCreate assigns this field, so it stays null in the
     * Chromium process; initialize dereferences it without a check.
     */
    private MltManager mltManager;

    @Override
    public void onCreate()
    {
        // The base setup runs first because the code below relies on base-class accessors such as
        // getEventManager.
        super.onCreate();
        // Avoid starting unnecessary services and registering listeners in the Chromium process
        if (!isChromiumProcess())
        {
            mltManager = MltManager.newMltManager(this);

            // Set up CPU boosting
            CpuBoostManager.initialize(getEventManager(), QualcommCpuBooster.getClassIfSupported());
            // The policy manager is built from the application context and applied to the
            // WebViewSettings singleton, the same instance the backup decider below reads.
            PolicyUtilities.maybeUpdateSettingsForAllPolicies(this, WebViewSettings.getInstance(),
                    AmazonPolicyManager.newInstance(getApplicationContext()));
            // The backup agent gets the event manager, a decider built on WebViewSettings, and a
            // provider that hands out one metrics factory.
            Cloud9BackupAgent.initialize(this,
                    getEventManager(),
                    new BackupAgentExecutionDeciderImpl(WebViewSettings.getInstance()),
                    new MetricsFactoryProvider()
                    {
                        // Stays null until the first getMetricsFactory call.
                        @CheckForNull
                        private MetricsFactory metricsFactory;

                        @Override
                        public MetricsFactory getMetricsFactory()
                        {
                            // Creates the factory on the first call and returns that same instance
                            // on every later call.
                            if (metricsFactory == null)
                                metricsFactory = newMetricsFactory();
                            log.debug("Returning metrics factory");
                            return metricsFactory;
                        }
                    });
            // The receiver is registered only in the non-Chromium process, so user-switch events
            // are posted only there.
            registerForUserSwitchIntent();
        }
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        // Assumes onCreate has already set mltManager in this process.
        mltManager.addMoreLikeThisItems();
        // The device's own account sign-on, which OtterRegistrationReceiver reruns on account
        // changes; its cookies need the web view factory that the base initialization sets up.
        OtterRegistrationManager.initialize(this);
        // getInstance is used only after initialize(this) on the previous line has run.
        OtterRegistrationManager.getInstance().onCreate();
    }

    @Override
    public void addBrowserActivityInterceptors(BrowserActivity activity, ShortCircuitingActivityLifecycleInterceptor interceptors)
    {
        // Adds a single enterprise-controls interceptor to the chain handed in for each browser
        // activity.
        interceptors.add(new EnterpriseControlsInterceptor(activity));
    }

    @Override
    public BrowserSoftkeys newBrowserSoftkeys(BrowserActivity activity,
            EventManager eventManager)
    {
        return new FireBrowserSoftkeys(activity, eventManager);
    }

    @Override
    public BrowserSystemUIController newBrowserSystemUIController(BrowserActivity activity)
    {
        return new FireBrowserSystemUIController(activity);
    }

    @Override
    public ClosedCaptionPlatformClient newClosedCaptionPlatformClient(Context context,
            EventManager eventManager)
    {
        return new FireClosedCaptionPlatformClient(context, eventManager);
    }

    @Override
    public String replaceProductName(int oldNameResId, int newNameResId)
    {
        // oldNameResId is not read; the result is always the short form of the product name
        // formatted from newNameResId.
        return ProductNameFormat.format(getResources(), newNameResId, ProductNameFormat.Type.SHORT);
    }

    @Override
    protected List<String> getWebKitFactoryOptions(SharedPreferences preferences,
            HttpCacheSettings cacheSettings)
    {
        List<String> options = super.getWebKitFactoryOptions(preferences, cacheSettings);
        // Appends to the list that the base class returned, so that list must accept additions;
        // the flag is added only when the NITRO capability reports available.
        if (Capability.isFeatureAvailable("NITRO"))
        {
            options.add("--enable-nitro");
        }
        return options;
    }

    @Override
    protected File getDeviceTokenDirectory()
    {
        // Device tokens are kept in the secured shared-asset storage directory for this context.
        return SharedAssetStorage.getSecuredStorageDirectory(this);
    }

    /*
     * Registers for Intent.ACTION_USER_BACKGROUND, which is broadcast when the current user
     * is switched away from, so that a UserSwitchEvent can be posted.
     */
    private void registerForUserSwitchIntent()
    {
        IntentFilter userSwitchIntentFilter = new IntentFilter();
        userSwitchIntentFilter.addAction(Intent.ACTION_USER_BACKGROUND);
        // Only senders that hold MANAGE_USERS can deliver to this receiver, and a null handler
        // means onReceive runs on the main thread.
        registerReceiver(new UserSwitchReceiver(), userSwitchIntentFilter,
                "android.permission.MANAGE_USERS", null);
    }

    /**
     * broadcast receiver to receive broadcast of type ACTION_USER_BACKGROUND
     */
    private class UserSwitchReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The action is checked again, so any other intent that reaches the receiver posts
            // nothing.
            if (Intent.ACTION_USER_BACKGROUND.equals(intent.getAction()))
            {
                // Post event indicating that a user switch has occurred
                getEventManager().post(new UserSwitchEvent());
            }
        }
    }
}
