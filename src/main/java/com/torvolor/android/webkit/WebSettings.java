package com.torvolor.android.webkit;

import com.amazon.webruntime.BrowserControl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a set of web settings applicable to a particular WebView.
 * @see com.torvolor.android.webkit.WebView
 */
public class WebSettings {
	/**
	 * May be null (see the constructor). Every method that forwards to the WebView checks it
	 * first; while it is null, setters do nothing and getters fall back to a default.
	 */
	private WebView mWebView = null;
 
	/**
	 * Stub methods keep their signatures but hold no state. Setters discard the value and getters
	 * return a fixed default, so a getter never reflects what its setter was given.
	 */
	@WebkitStub @Deprecated
    public void setCacheMode(int cacheMode) {
    }

	@WebkitStub @Deprecated
    public int getCacheMode() {
        // Equals LOAD_NORMAL, whatever setCacheMode received.
        return 0;
    }

	@WebkitStub @Deprecated
    public void setBlockNetworkImage(boolean flag) {
    }

	@WebkitStub @Deprecated
    public boolean getBlockNetworkImage() {
        return false;
    }

    public void setJavaScriptEnabled(boolean flag) {
    	setBooleanSetting(BooleanSettings.JAVASCRIPT_ENABLED, flag);        
    }

    public boolean getJavaScriptEnabled() {
    	return getBooleanSetting(BooleanSettings.JAVASCRIPT_ENABLED);
    }

	@WebkitStub @Deprecated
    public void setPluginsEnabled(boolean flag) {
    }

	@WebkitStub @Deprecated
    public boolean getPluginsEnabled() {
    	return false;
    }

	@WebkitStub @Deprecated
    public void setPluginsPath(String pluginsPath) {
    }

	@WebkitStub @Deprecated
    public Object getPluginsPath() {
        return null;
    }

    public void setUserAgent(int ua) {
    	setIntegerSetting(IntegerSettings.USER_AGENT, ua);
    }
           
    /* 
     *  Prefers the user agent reported by the WebView and falls back
     *  to the stored setting when it is not available.
     */
    public String getUserAgentString() {
        if ( mWebView != null ) {
            String chrome_ua = mWebView.getUserAgentString();
            if( chrome_ua != null && !chrome_ua.isEmpty())
                return chrome_ua;
        }
        return getStringSetting(StringSettings.USER_AGENT_STRING);
    }

	@WebkitStub @Deprecated
    public synchronized int getUserAgent() {
		return 0;
	}
	
	public synchronized void setUserAgentString(String userAgentString) {
		// The value is stored even without a WebView, so getUserAgentString can still return it.
		// Once a WebView reports a non-empty agent, that agent takes precedence there.
		setStringSetting(StringSettings.USER_AGENT_STRING, userAgentString);
		if (mWebView != null)
			mWebView.setUserAgentString(userAgentString);

	}

	@WebkitStub @Deprecated
    public boolean getAllowFileAccess() {
        return false;
    }

	@WebkitStub @Deprecated
    public void setAllowFileAccess(boolean allow) {
    }

	public void setNeedInitialFocus(boolean flag) {
    }

	public void setSupportMultipleWindows(boolean flag) {
	}
	
	public void setBuiltInZoomControls(boolean enabled) {
    }
	public void setSupportZoom(boolean enabled) {
		// Only forwarded to the WebView; supportZoom() does not read this back and returns false.
		if (mWebView != null)
			mWebView.shouldAllowPinchZoom(enabled);
    }

	public void setLoadsImagesAutomatically(boolean flag) {
    	setBooleanSetting(BooleanSettings.LOAD_IMAGES_AUTO, flag);
    }


	public boolean getLoadsImagesAutomatically() {
    	return getBooleanSetting(BooleanSettings.LOAD_IMAGES_AUTO);
    }

	
	public void setPluginState (PluginState state) {
    	// Stored as the enum position: ON=0, ON_DEMAND=1, OFF=2. Reordering PluginState changes
    	// the stored values, and a null state throws NullPointerException.
    	setIntegerSetting (IntegerSettings.PLUGIN_STATE, state.ordinal());
    }

	/**
	 * Indicates whether JavaScript can open windows automatically.
	 *
	 * @return true if JavaScript can open windows automatically, false otherwise
	 */
	public boolean getJavaScriptCanOpenWindowsAutomatically() {
		return getBooleanSetting(BooleanSettings.AUTO_OPEN_WINDOW_ENABLED);
	}

	/**
     * Specifies whether JavaScript can open windows automatically (e.g. with 
     * <code>window.open()</code>).
     *
     * @param flag  Whether JavaScript can open windows automatically.
     */
	public void setJavaScriptCanOpenWindowsAutomatically (boolean flag) {
        setBooleanSetting(BooleanSettings.AUTO_OPEN_WINDOW_ENABLED, flag);
	}
	
	public int      getDefaultFixedFontSize() {
	    return getIntegerSetting(IntegerSettings.DEFAULT_FIXED_FONT_SIZE);
	}

	public void     setDefaultFixedFontSize(int size) {
	    // No range check here or in the other font-size setters; the int reaches BrowserControl
	    // unchanged.
	    setIntegerSetting(IntegerSettings.DEFAULT_FIXED_FONT_SIZE, size);
    }
	
    public int      getDefaultFontSize() {
        return getIntegerSetting(IntegerSettings.DEFAULT_FONT_SIZE);
    }

    /**
     * Sets the default font size.
     * @param size
     */
    public void     setDefaultFontSize(int size) {
        setIntegerSetting(IntegerSettings.DEFAULT_FONT_SIZE, size);
     }

	/**
     * Sets the minimum font size.
	 * @param size
	 */
	public void      setMinimumFontSize(int size) {
	    setIntegerSetting(IntegerSettings.MIN_FONT_SIZE, size);
	}
	
	public int      getMinimumFontSize() {
	    return getIntegerSetting(IntegerSettings.MIN_FONT_SIZE);
	}


	public void    setNavDump(boolean flag) {
	}

	@WebkitStub @Deprecated
	public boolean getNavDump() {
		return false;
	}

	/**
	 * Sets the minimum logical font size.
	 * @param size 
	 */
	public void 	setMinimumLogicalFontSize(int size) {
	    setIntegerSetting(IntegerSettings.MIN_LOGICAL_FONT_SIZE, size);
	}
	
	public int      getMinimumLogicalFontSize() {
	    return getIntegerSetting(IntegerSettings.MIN_LOGICAL_FONT_SIZE);
	}

	@WebkitStub @Deprecated
	public void     setRenderPriority(WebSettings.RenderPriority priority) {}

	/**
	 * Specifies font size.
	 * 
	 * @return  font size specified for web page.
	 */
	public TextSize getTextSize() {
	    // Without a WebView the answer is always NORMAL, even after setTextSize, because
	    // setTextSize stores nothing itself.
	    return mWebView != null ? mWebView.getTextSize() : TextSize.NORMAL;
	}

	public boolean
    getUseWideViewPort() {
		return false;
	}


	@WebkitStub @Deprecated
	public boolean
    getBuiltInZoomControls() {
		return false;
	}


	@WebkitStub @Deprecated
	public boolean
    supportMultipleWindows() {
		return false;
	}


	@WebkitStub @Deprecated
	public boolean
    supportZoom() {
		return false;
	}

	@WebkitStub @Deprecated
	public boolean getLightTouchEnabled() {
		return false;
	}

	public void setLightTouchEnabled(boolean enabled) {
		
	}

	@WebkitStub @Deprecated
	public void
    setUseDoubleTree(boolean use) {
		
	}

	@WebkitStub @Deprecated
	public boolean
    getUseDoubleTree() {
		return false;
	}

	@WebkitStub @Deprecated
	public void setCursiveFontFamily(String fontfamily) {
		// Don't do anything
	}

	@WebkitStub @Deprecated
	public Object getCursiveFontFamily() {
		return null;
	}

	@WebkitStub @Deprecated
	public void setFantasyFontFamily(String fontfamily) {
		// Don't do anything
	}

	@WebkitStub @Deprecated
	public  Object getFantasyFontFamily() {
		return null;
	}

	@WebkitStub @Deprecated
	public void setFixedFontFamily(String fontfamily) {
		// Don't do anything
	}
	
	@WebkitStub @Deprecated
	public Object getFixedFontFamily() {
		return null;
	}

	/**
	 * Get the default encoding for webpage.
	 * 
	 * @return	default text encoding for webpage
	 */
	public String
	getDefaultTextEncodingName() {
		return getStringSetting(StringSettings.DEFAULT_ENCODING_NAME);
	}

	@WebkitStub @Deprecated
	public void setSansSerifFontFamily(String fontfamily) {
		// Don't do anything
	}

	@WebkitStub @Deprecated
	public Object getSansSerifFontFamily()	{
		return null;
	}

	@WebkitStub @Deprecated
	public void setSerifFontFamily(String fontfamily) {
		// Don't do anything
	}

	@WebkitStub @Deprecated
	public Object getSerifFontFamily() {
		return null;
	}

	@WebkitStub @Deprecated
	public void setStandardFontFamily(String fontfamily) {
		// Don't do anything
	}

	@WebkitStub @Deprecated
	public Object getStandardFontFamily() {
		return null;
	}

	@WebkitStub @Deprecated
	public Object getLayoutAlgorithm() {
		return null;
	}

	/**
	 * Specifies font size.
	 * 
	 * @param textSize	Font size for the page.
	 *
	 * @see com.torvolor.android.webkit.WebSettings.TextSize
	 */
	public void setTextSize(TextSize textSize) {
		// Sent as the TextSize position, e.g. LARGER=0, NORMAL=2, SMALLEST=4. With no WebView the
		// call is dropped and a null textSize goes unnoticed; otherwise null throws
		// NullPointerException.
		if (mWebView != null)
			mWebView.setTextSize (textSize.ordinal());
	}

	/**
	 * Specifies the default encoding for webpage.
	 * 
	 * @param aCharSet
	 */
    public void
    setDefaultTextEncodingName(String aCharSet) {
        setStringSetting(StringSettings.DEFAULT_ENCODING_NAME, aCharSet);
    }

	public void setDefaultZoom(ZoomDensity d) {
    }


	public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm aLayoutAlgorithm) {
	}

	/**
	 * Indicates whether form data is saved.
	 * 
	 * @return true if form data are being saved
	 */
	public boolean getSaveFormData() {
		return getBooleanSetting(BooleanSettings.SAVE_FORM_DATA_ENABLED);
	}

	/**
     * Specifies whether form data should be saved.
     *
     * @param flag  form data are saved if this flag is enabled.
     */
	public void setSaveFormData (boolean flag) {
		setBooleanSetting(BooleanSettings.SAVE_FORM_DATA_ENABLED, flag);
	}

	/**
	 * Indicates whether WebView controls remember passwords.
	 * 
	 * @return true if passwords being saved.
	 */
	public boolean getSavePassword() {
		return getBooleanSetting(BooleanSettings.SAVE_PASSWORD_ENABLED);
	}

	/**
     * Specifies whether passwords should be saved.
     *
     * @param flag  Whether passwords should be saved.
     */
    public void setSavePassword (boolean flag) {
    	setBooleanSetting(BooleanSettings.SAVE_PASSWORD_ENABLED, flag);
    }

	public void setUseWideViewPort(boolean use) {
	}

	public void
    setLoadWithOverviewMode(boolean flag) {
        // Only true triggers a fit; false leaves the current layout as it is.
        if ( mWebView != null && flag) mWebView.fitContentToWidth();
	}

	public void setDatabaseEnabled(boolean enabled) {
	}

	public void setDomStorageEnabled(boolean enabled) {
		setBooleanSetting(BooleanSettings.DOM_STORAGE_ENABLED, enabled);
    }

	public void setGeolocationEnabled(boolean enabled) {
		setBooleanSetting(BooleanSettings.GEOLOCATION_ENABLED, enabled);
    }

	public void setAppCacheEnabled(boolean flag) {
    }

	public void setAppCachePath(String appCachePath) {
    }

	public void setAppCacheMaxSize(long appCacheMaxSize) {
    }

	public void setDatabasePath(String databasePath) {
    }

	public void setGeolocationDatabasePath(String databasePath) {
    }
	
    // Boolean

    private enum BooleanSettings {
        /**
         * Each constant's ordinal is its setting ID in BrowserControl, from JAVASCRIPT_ENABLED=0
         * to DOM_STORAGE_ENABLED=6. Add new constants only at the end, because reordering or
         * removing one remaps every later ID.
         */
        JAVASCRIPT_ENABLED,
        LOAD_IMAGES_AUTO,
        GEOLOCATION_ENABLED,
        SAVE_FORM_DATA_ENABLED,
        SAVE_PASSWORD_ENABLED,
        AUTO_OPEN_WINDOW_ENABLED,
        DOM_STORAGE_ENABLED
    }

    
    // Integer

    private enum IntegerSettings {
        /**
         * The ordinal is the ID here as well: USER_AGENT=0, MIN_FONT_SIZE=3, TEXT_SIZE=7. Every
         * entry holds its slot, including those no method in this class uses.
         */
        USER_AGENT,
        PLUGIN_STATE,
        DEFAULT_ZOOM_LEVEL,
        MIN_FONT_SIZE,
        MIN_LOGICAL_FONT_SIZE,
        DEFAULT_FONT_SIZE,
        DEFAULT_FIXED_FONT_SIZE,
        TEXT_SIZE
    }

    // String

    private enum StringSettings {
        /**
         * By ordinal, USER_AGENT_STRING=0 and DEFAULT_ENCODING_NAME=1; the same append-only rule
         * applies.
         */
        USER_AGENT_STRING,                                                                                                                                                                  
        DEFAULT_ENCODING_NAME
    }
    
    private void setStringSetting(StringSettings settingId, String value) {
        // These helpers fetch BrowserControl.GetInstance() on every call and never pass mWebView,
        // so stored settings are not scoped to this WebView.
        BrowserControl.GetInstance().setStringSetting(settingId.ordinal(),  value);
    }

    private String getStringSetting(StringSettings settingId) {
        return BrowserControl.GetInstance().getStringSetting(settingId.ordinal());
    }



    /**
     * Sets a Integer value for the specified setting.
     * @hide
     */
    private void setIntegerSetting(IntegerSettings settingId, int value) {
        BrowserControl.GetInstance().setIntegerSetting(settingId.ordinal(),  value);
    }

    /**
     * Gets a Integer value for the specified setting.
     * @hide
     */
    private int getIntegerSetting(IntegerSettings settingId) {
        return BrowserControl.GetInstance().getIntegerSetting(settingId.ordinal());
    }
    
    /**
     * Sets a Boolean value for the specified setting.
     * @hide
     */
    private void setBooleanSetting(BooleanSettings settingId, boolean value) {
        BrowserControl.GetInstance().setBooleanSetting(settingId.ordinal(),  value);
    }

    /**
     * Gets a Boolean value for the specified setting.
     * @hide
     */
    private boolean getBooleanSetting(BooleanSettings settingId) {
        return BrowserControl.GetInstance().getBooleanSetting(settingId.ordinal());
    }

    private static final Logger log = LoggerFactory.getLogger(WebSettings.class);

        
    // Initialize WebSettings with the parent WebView (can be null)
    WebSettings(WebView webView) {
        super();
        mWebView = webView;
    }
            
    /**
     * Possible values for the render priority of the WebView.
     * 
     */
    public enum RenderPriority {
		HIGH,
		LOW,
		NORMAL,
	}
    
    /**
     * Possible values for the plugin state.
     *
     * @see com.torvolor.android.webkit.WebSettings#setPluginState
     */
	public enum PluginState { 
    	ON, 
    	ON_DEMAND,
    	OFF;
    };
    
    /**
     * Possible values for the layout algorithm of the WebView.
     * @see com.torvolor.android.webkit.WebSettings
     */
    public enum LayoutAlgorithm {
    	NARROW_COLUMNS,
    	NORMAL,
    	SINGLE_COLUMN;
    };
    
    /**
     * Possible values for the text size of the WebView.
     * @see com.torvolor.android.webkit.WebSettings
     */
    public enum TextSize {
    	/**
    	 * Order matters, because setTextSize sends the ordinal.
    	 */
    	LARGER, 
    	LARGEST,
    	NORMAL,
    	SMALLER,
    	SMALLEST;
    };
    /**
     * Specifies the relative default font size for the WebView.
     */
	public enum ZoomDensity {
		CLOSE,
		MEDIUM,
		FAR
	};

	/**
	 * Cache-mode values. setCacheMode discards whichever one it is given.
	 */
	public static final int LOAD_DEFAULT = -1;
	public static final int LOAD_NORMAL = 0;
	public static final int LOAD_CACHE_ELSE_NETWORK = 1;
	public static final int LOAD_NO_CACHE = 2;
	public static final int LOAD_CACHE_ONLY = 3;
}
