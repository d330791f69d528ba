/*
 * Wraps a content view in a vertical layout with a row of emulated softkey buttons inflated below
 * it, and shows a subset chosen by a numeric config id. The constructor wires the buttons. Home
 * opens the home screen, both back keys call onBackPressed, immersion immerses the current tab,
 * and menu and search open those dialogs. The lettered, forward, noforward and bookmarks keys
 * broadcast an app-softkey intent carrying an id from 1 to 5. While the view is attached, a
 * receiver turns matching config broadcasts into setConfigId calls. Ids 0 and 2 hide the emulated
 * row and show the system softkeys, and every other known id does the reverse.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the content view and adds the softkeys at the bottom.
 */
public class EmulatedSoftkeysLayout extends LinearLayout {
    private static final Logger log = LoggerFactory.getLogger(EmulatedSoftkeysLayout.class);
    
    /**
     * Ids 0 and 2 are the only configs that use the system softkeys instead of the emulated row.
     */
    private static final int CONFIG_ID_DEFAULT = 0;
    private static final int CONFIG_ID_MINIMAL = 2;
    
    /**
     * Maps each config id to the button ids visible under it; the known ids are 0, 1, 2, 11 to 14
     * and 32 to 36, and the map cannot be changed after static initialization.
     */
    private static final Map<Integer, int[]> CONFIGS;
    static {
        Map<Integer, int[]> configs = new HashMap<Integer, int[]>();
        // default -> back, idx
        configs.put(CONFIG_ID_DEFAULT,
                new int[] { R.id.softkey_back_button, R.id.softkey_search_button });
        // idx -> back, a, b, c, d, e, idx, imm
        configs.put(1, new int[] {
                R.id.softkey_back_button, R.id.softkey_a_button, R.id.softkey_b_button, R.id.softkey_c_button,
                R.id.softkey_d_button, R.id.softkey_e_button, R.id.softkey_search_button, R.id.softkey_immersion_button });
        // minimal -> back
        configs.put(CONFIG_ID_MINIMAL,
                new int[] { R.id.softkey_back_button });
        // web browser -> back, nofw. bkmk
        configs.put(11, new int[] { R.id.softkey_back_button, R.id.softkey_noforward_button, R.id.softkey_bookmarks_button });        
        // wb -> b-bk, nofw. bkmk
        configs.put(12, new int[] { R.id.softkey_browser_back_button, R.id.softkey_noforward_button, R.id.softkey_bookmarks_button });        
        // web browser -> back, fw, bkmk
        configs.put(13, new int[] { R.id.softkey_back_button, R.id.softkey_forward_button, R.id.softkey_bookmarks_button });        
        // wb -> b-bk, fw, bkmk
        configs.put(14, new int[] { R.id.softkey_browser_back_button, R.id.softkey_forward_button, R.id.softkey_bookmarks_button });        
        // web browser imm -> back, nofw. bkmk, immer
        configs.put(32, new int[] { R.id.softkey_back_button, R.id.softkey_noforward_button, R.id.softkey_bookmarks_button, R.id.softkey_immersion_button });        
        // wb imm -> b-bk, nofw. bkmk, immer
        configs.put(33, new int[] { R.id.softkey_browser_back_button, R.id.softkey_noforward_button, R.id.softkey_bookmarks_button, R.id.softkey_immersion_button });        
        // web browser imm -> back, fw, bkmk, immer
        configs.put(34, new int[] { R.id.softkey_back_button, R.id.softkey_forward_button, R.id.softkey_bookmarks_button, R.id.softkey_immersion_button });        
        // wb imm -> b-bk, fw, bkmk, immer
        configs.put(35, new int[] { R.id.softkey_browser_back_button, R.id.softkey_forward_button, R.id.softkey_bookmarks_button, R.id.softkey_immersion_button });        
        // b-bk, menu
        configs.put(36, new int[] { R.id.softkey_browser_back_button, R.id.softkey_menu_button });        
        CONFIGS = Collections.unmodifiableMap(configs);
    }
    
    /**
     * Acts only when the action matches and the window_key extra equals this activity's flattened
     * component name, so config broadcasts aimed at other windows are ignored.
     */
    private final BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.torvolor.intent.ACTION_CONFIG_SOFTKEYS".equals(intent.getAction()) &&
                    activity.getComponentName().flattenToString().equals(intent.getStringExtra("window_key"))) {
                // A missing config_id extra yields -1, which is not a key in CONFIGS, so
                // setConfigId logs an error and changes nothing.
                setConfigId(intent.getIntExtra("config_id", -1));
            }
        }
    };

    private final Activity activity;
    private final View softkeysView;
    
    /**
     * Always a key of CONFIGS, because setConfigId stores only ids it found; it tells the next
     * switch which buttons to hide.
     */
    private int lastConfigId = CONFIG_ID_DEFAULT;
    
    public EmulatedSoftkeysLayout(final BrowserActivity activity, View content) {
        super(activity);
        
        if (content == null) {
            throw new IllegalArgumentException("content must not be null");
        }
        
        this.activity = activity;
        
        setOrientation(VERTICAL);
        
        // Width fills the parent, and a height of 0 with weight 1 lets the content take all the
        // vertical space the softkey row leaves.
        content.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
        addView(content);
        
        // Inflating with this layout as the root attaches the softkey views as children, which
        // lets the findViewById calls below find every button.
        activity.getLayoutInflater().inflate(R.layout.softkeys, this);
        
        softkeysView = findViewById(R.id.softkeys);
        
        findViewById(R.id.softkey_home_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // emulate the HOME button by launching the home screen
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(intent);
            }
        });
        findViewById(R.id.softkey_back_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        findViewById(R.id.softkey_browser_back_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        
        findViewById(R.id.softkey_immersion_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.getCurrentTab().setImmersed(true);
            }
        });
        
        // Softkey ids sent: a, forward and noforward send 1; b and bookmarks send 2; c, d and e
        // send 3, 4 and 5.
        setAppSoftkey(R.id.softkey_a_button, 1);
        setAppSoftkey(R.id.softkey_forward_button, 1);
        setAppSoftkey(R.id.softkey_noforward_button, 1);
        setAppSoftkey(R.id.softkey_b_button, 2);
        setAppSoftkey(R.id.softkey_bookmarks_button, 2);
        setAppSoftkey(R.id.softkey_c_button, 3);
        setAppSoftkey(R.id.softkey_d_button, 4);
        setAppSoftkey(R.id.softkey_e_button, 5);
        
        findViewById(R.id.softkey_menu_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openOptionsMenu();
            }
        });
        findViewById(R.id.softkey_search_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startSearch("", false, null, false);
            }
        });
        
        // Applies config 0, which shows the system softkeys, hides the emulated row and makes the
        // back and search buttons visible; lastConfigId already holds 0 here.
        setConfigId(CONFIG_ID_DEFAULT);
    }
    
    private void setAppSoftkey(int viewId, final int softkeyId) {
        findViewById(viewId).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                sendSoftkey(activity, softkeyId);
            }
        });
    }
    
    private void setConfigId(int configId) {
        int[] newViewIds = CONFIGS.get(configId);
        // An unknown id returns before lastConfigId changes, so it stays a valid key. Nothing
        // has been changed yet, so the bar visibility stays as it was.
        if (newViewIds == null) {
            log.error("Unrecognized softkey config id: " + configId);
            return;
        }
        // default and minimal configs use the system softkeys instead of the emulated ones
        if (configId == CONFIG_ID_DEFAULT || configId == CONFIG_ID_MINIMAL) {
            setSystemSoftkeyVisibility(true);
            softkeysView.setVisibility(GONE);
        }
        else {
            setSystemSoftkeyVisibility(false);
            softkeysView.setVisibility(VISIBLE);
        }

        // hide the views of the previous config
        for (int oldViewId : CONFIGS.get(lastConfigId)) {
            findViewById(oldViewId).setVisibility(GONE);
        }
        // show the views we need
        // Views that are in both the old and the new config are hidden and then shown again, so
        // they end up visible.
        for (int newViewId : newViewIds) {
            findViewById(newViewId).setVisibility(VISIBLE);
        }
        lastConfigId = configId;
    }
    
    public void setSystemSoftkeyVisibility(boolean visible) {
        // The mask limits the change to one window flag bit: hiding the system softkeys sets that
        // bit, showing them clears it, and all other window flags are left alone.
        activity.getWindow().setFlags(visible ? 0 : 0x80000000, 0x80000000);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, so config broadcasts reach this layout
        // only while it is in a window.
        activity.registerReceiver(configReceiver, new IntentFilter("com.torvolor.intent.ACTION_CONFIG_SOFTKEYS"));
    }

    @Override protected void onDetachedFromWindow() {
        // Unregisters before the superclass detach runs.
        activity.unregisterReceiver(configReceiver);
        super.onDetachedFromWindow();
    }
    
    private static void sendSoftkey(Activity activity, int id) {
        Intent intent = new Intent("com.torvolor.intent.ACTION_APP_SOFTKEY");
        // setPackage confines the broadcast to receivers in this app's own package.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("softkey_id", id);
        activity.sendBroadcast(intent);
    }
}
