/*
 * Blocks the browser activity when the device policy lists this app's package among its disabled
 * apps. On create it registers a receiver for policy-change broadcasts and then checks the policy;
 * on start it checks again. When blocked it finishes the activity and opens the policy's admin
 * screen, and the base class turns the create and start results into interception of the matching
 * later lifecycle calls. The receiver is unregistered on destroy.
 */
package com.amazon.cloud9.interceptors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Intercepts the activity lifecycle when the Enterprise Controls policy disables the browser.
 * Listens for changes to the policy.
 *
 */
public class EnterpriseControlsInterceptor extends AbstractSymmetricActivityInterceptor {
    
    private static final Logger log = LoggerFactory.getLogger(EnterpriseControlsInterceptor.class);
    
    
    private final BrowserActivity activity;
    private final AmazonPolicyManager policyManager;
    private final String packageName;
    private final ForegroundStatus foregroundStatus;
    
    /**
     * Registered in onCreateInternal and unregistered in onDestroyInternal, so destroy relies on
     * create having run first.
     */
    @Nullable private BroadcastReceiver policyChangeReceiver;
    /**
     * The broadcast received when the state of the policy changes.
     */
    private static final IntentFilter POLICY_CHANGE_INTENT_FILTER
    = new IntentFilter("com.amazon.policy.AMZN_APPS");
    
    
    public EnterpriseControlsInterceptor(BrowserActivity activity) {
        this.activity = activity;
        this.policyManager = AmazonPolicyManager.newInstance(activity);
        this.packageName = activity.getPackageName();
        this.foregroundStatus = ForegroundStatus.getInstance();

    }   
    
    @Override
    public boolean onCreateInternal() {
        /* Register this activity to listen for any changes to this specific
         * policy.
         */
            policyChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent i) {
                    log.info("Received broadcast for enterprise controls change "+i);
                    // A change can arrive while the app is in the background: the activity still
                    // finishes, but the blocked screen is shown only in the foreground, whereas
                    // onInterceptLifecycle always shows it.
                    if (isBrowserBlocked()) {
                        activity.finish();
                        if (foregroundStatus.isForeground()) {
                            showBlockedDialog();
                        }
                    }
                }
            };
            activity.registerReceiver(policyChangeReceiver,
                    POLICY_CHANGE_INTENT_FILTER);
        
            assert policyChangeReceiver != null;
            
        // The receiver is registered even when the browser is already blocked, so
        // onDestroyInternal always has one to unregister.
        return onInterceptLifecycle();
    }
    
    @Override
    public boolean onStartInternal() {
        // Rechecked on each start so a policy change made while stopped still blocks; the base
        // class also intercepts start whenever create did.
        return onInterceptLifecycle();
    }

    @Override
    public void onDestroyInternal(){
        activity.unregisterReceiver(policyChangeReceiver);
    }  
    
    private boolean isBrowserBlocked(){
        final Policy pol = policyManager.getPolicy("POLICY_AMZN_APPS");
        final PolicyAttribute attr =
            pol.getAttribute("DISABLED_APPS");
        // Blocked only when the attribute exists and contains this package; without the attribute
        // the browser stays usable.
        return attr != null && attr.contains(packageName);
    }
    
    private boolean onInterceptLifecycle(){
        final boolean isBrowserBlocked = isBrowserBlocked();
        if (isBrowserBlocked) {
            activity.finish();
            showBlockedDialog();
        }
        return isBrowserBlocked;
    }
    
    private void showBlockedDialog(){
        // Opens the intent the policy library builds for the device admin, naming this package as
        // the disabled app.
        activity.startActivity(Policy.newPolicy("POLICY_AMZN_APPS")
                .getIntentForDeviceAdmin("DISABLED_APPS",
                        new String[] { packageName }));
    }
}
