/*
 * Maps a marketplace ID to the host name, the cookie lookup URL and the sign-in cookie name used
 * for that marketplace, and works out which marketplace the current user belongs to. The three
 * lookup tables are built once in the static block, made read-only and keyed by the same nine ID
 * constants, so a supported ID resolves in all three. getPreferredMarketplaceId asks the account
 * manager through getAmazonPFM and narrows the answer to a supported ID. Callers can then pass
 * that ID to the static getters.
 */
package com.amazon.cloud9.uwl;

import android.app.Activity;

import com.amazon.dcp.sso.AmazonAccountManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WishlistMarketplaceUtils {
	/** Logger */
	private static final Logger log = LoggerFactory.getLogger(WishlistMarketplaceUtils.class);
	
	/**
	 * Context handed to the account manager each time the preferred marketplace is looked up; the
	 * static getters never use it.
	 */
	private final Activity activity;
	
	/**
	 * Host names without a scheme; its key set also decides which marketplaces
	 * getPreferredMarketplaceId treats as supported.
	 */
	private static final Map<String,String> MARKETPLACE_TO_AMAZON_DOMAIN_MAP;
    private static final Map<String,String> MARKETPLACE_TO_AMAZON_COOKIE_DOMAIN_MAP;
    private static final Map<String,String> MARKETPLACE_TO_XMAIN_COOKIE_MAP;
    
    /**
     * Holds the same string as US_MARKETPLACEID, so falling back to the default resolves to the US
     * entries in every table.
     */
    public static final String DEFAULT_PREFERRED_MARKETPLACEID = "ATVPDKIKX0DER";
	
    /* Different Marketplace ID for WishList Supported Amazon Market */
    public static final String US_MARKETPLACEID = "ATVPDKIKX0DER";
    public static final String UK_MARKETPLACEID = "A1F83G8C2ARO7P";
    public static final String DE_MARKETPLACEID = "A1PA6795UKMFR9";
    public static final String FR_MARKETPLACEID = "A13V1IB3VIYZZH";
    public static final String ES_MARKETPLACEID = "A1RKKUPIHCS9HS";
    public static final String IT_MARKETPLACEID = "APJ6JRA9NG5V4";
    public static final String JP_MARKETPLACEID = "A1VC38T7YXB528";
    public static final String CA_MARKETPLACEID = "A2EUQ1WTGCTBG2";
    public static final String CN_MARKETPLACEID = "AAHKV2X7AFYLW";
    
    static {
        // One variable is reused for all three tables; each map is wrapped read-only before the
        // variable points to a fresh HashMap, so later puts never reach an earlier table.
        Map<String,String> map = new HashMap<String,String>();
        
        map.put(US_MARKETPLACEID, "www.amazon.com");
        map.put(UK_MARKETPLACEID, "www.amazon.co.uk");
        map.put(DE_MARKETPLACEID, "www.amazon.de");
        map.put(FR_MARKETPLACEID, "www.amazon.fr");
        map.put(ES_MARKETPLACEID, "www.amazon.es");
        map.put(IT_MARKETPLACEID, "www.amazon.it");
        map.put(JP_MARKETPLACEID, "www.amazon.co.jp");
        map.put(CA_MARKETPLACEID, "www.amazon.ca");
        map.put(CN_MARKETPLACEID, "www.amazon.cn");
        
        MARKETPLACE_TO_AMAZON_DOMAIN_MAP = Collections.unmodifiableMap(map);
        
        map = new HashMap<String,String>();

        map.put(US_MARKETPLACEID, "http://www.amazon.com");
        map.put(UK_MARKETPLACEID, "http://www.amazon.co.uk");
        map.put(DE_MARKETPLACEID, "http://www.amazon.de");
        map.put(FR_MARKETPLACEID, "http://www.amazon.fr");
        map.put(ES_MARKETPLACEID, "http://www.amazon.es");
        map.put(IT_MARKETPLACEID, "http://www.amazon.it");
        map.put(JP_MARKETPLACEID, "http://www.amazon.co.jp");
        map.put(CA_MARKETPLACEID, "http://www.amazon.ca");
        map.put(CN_MARKETPLACEID, "http://www.amazon.cn");

        MARKETPLACE_TO_AMAZON_COOKIE_DOMAIN_MAP = Collections.unmodifiableMap(map);
        
        map = new HashMap<String,String>();
        map.put(US_MARKETPLACEID, "x-main");
        map.put(UK_MARKETPLACEID, "x-acbuk");
        map.put(DE_MARKETPLACEID, "x-acbde");
        map.put(FR_MARKETPLACEID, "x-acbfr");
        map.put(ES_MARKETPLACEID, "x-acbes");
        map.put(IT_MARKETPLACEID, "x-acbit");
        map.put(JP_MARKETPLACEID, "x-acbjp");
        map.put(CA_MARKETPLACEID, "x-acbca");
        map.put(CN_MARKETPLACEID, "x-acbcn");
        
        MARKETPLACE_TO_XMAIN_COOKIE_MAP = Collections.unmodifiableMap(map);
    }

    public WishlistMarketplaceUtils(final Activity _activity) {
    	activity = _activity;
    }
    
    /* Returns the Amazon Domain matching to PreferredMarketplaceId */
    public static String getAmazonDomain(String preferredMarketplaceId) {
    	return MARKETPLACE_TO_AMAZON_DOMAIN_MAP.get(preferredMarketplaceId);
    }
    
    /* Returns the Amazon cookie URL matching to PreferredMarketplaceId */
    public static String getAmazonCookieDomain(String preferredMarketplaceId) {
    	return MARKETPLACE_TO_AMAZON_COOKIE_DOMAIN_MAP.get(preferredMarketplaceId);
    }
    
    /* Returns the Xmain cookie name for the preferred Marketplace ID */
    public static String getXmainCookieName(String preferredMarketplaceId) {
    	// Returns null for an unsupported ID; US maps to x-main and each other marketplace to
    	// x-acb plus a country suffix.
    	return MARKETPLACE_TO_XMAIN_COOKIE_MAP.get(preferredMarketplaceId);
    }
	
    /* Returns the preferred Marketplace Id of the user */
    public String getPreferredMarketplaceId()
    {
        // Fetching the preferredMarketplaceId from DCP
        String preferredMarketplaceId = getAmazonPFM();
        
        // Unsupported marketplaces fall back to the default marketplace
        if (!MARKETPLACE_TO_AMAZON_DOMAIN_MAP.containsKey(preferredMarketplaceId))
        {
            // getAmazonPFM never returns null, so this only catches a reported ID that has no
            // table entry; such IDs become the US ID.
            preferredMarketplaceId = DEFAULT_PREFERRED_MARKETPLACEID;
        }
        
        if(log.isDebugEnabled()) {
            log.debug ("UWL: Preferred Martkeplace returned by " +
                    "WishlistMarketplace: " + preferredMarketplaceId);
        }
        return preferredMarketplaceId;
    }
    
    /* Gets the Amazon Physical Marketplace Id from the AmazonAccountManager  */
    private String getAmazonPFM() {
        // PFM = Physical Marketplace ID
        String preferredMarketplaceId = DEFAULT_PREFERRED_MARKETPLACEID;

        // Grab the AmazonAccountManager
        AmazonAccountManager amznAccountManager = new AmazonAccountManager(activity);

        // Now, we can get the PFM now.
        if (amznAccountManager != null) {
            // A new account manager is built from the stored activity and queried on every call,
            // so nothing is cached between calls to getPreferredMarketplaceId.
            String localPFM = amznAccountManager.getAmazonAccountPFM();
            if(log.isDebugEnabled()) {
                log.debug("UWL: Preferred Martkeplace returned by DCP: "
                        + localPFM);
            }
            // A null answer keeps the default set above, so the result is never null; other values
            // pass through as reported and getPreferredMarketplaceId checks them.
            if (localPFM != null) { preferredMarketplaceId = localPFM; }
        }
        
        return preferredMarketplaceId;
    }
}
