/*
 * Holds the Cognito identity pool and account settings, most of them read from knobs once at class
 * load, and picks an identity pool for a given region.
 */
package com.amazon.cloud9.auth;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazonaws.regions.Regions;

import java.util.EnumMap;
import java.util.Map;

public class CognitoIdentityConstants {

    public static final String EU_WEST_1_IDENTITY_POOL_ID = "eu-west-1:<EU_WEST_1_IDENTITY_POOL_ID>";

    /**
     * Read once during class initialization; the default pool and the account below both choose
     * their fallback values from this flag.
     */
    public static final boolean ENABLE_CLOUDSYNC_DEVO = Knobs.get(
            "cloud9_enable_cloudsync_devo", false);
    public static final String DEFAULT_IDENTITY_POOL_ID = Knobs.get(
            "cloud9_sync_id_pool", ENABLE_CLOUDSYNC_DEVO ? "us-east-1:<DEVO_IDENTITY_POOL_ID>" : "us-east-1:<PROD_IDENTITY_POOL_ID>");
    public static final String ACCOUNT_ID = Knobs.get(
            "cloud9_sync_aws_account", ENABLE_CLOUDSYNC_DEVO ? "<DEVO_AWS_ACCOUNT_ID>" : "<PROD_AWS_ACCOUNT_ID>");

    private static final Map<Regions, String> IDENTITY_POOL_MAP = createIdentityPoolMap();

    private static Map<Regions, String> createIdentityPoolMap() {
        // The EnumMap holds the regions that have their own pool, and any region missing from it
        // falls back to the default pool.
        Map<Regions, String> map = new EnumMap<Regions, String>(Regions.class);
        map.put(Regions.EU_WEST_1, EU_WEST_1_IDENTITY_POOL_ID);

        return map;
    }

    /**
     * With devo disabled, EU_WEST_1 maps to the EU pool and US_WEST_2 is not in the map, so it
     * gets the default pool; with devo enabled, every region gets the default pool.
     */
    public static String getIdentityPoolID(Regions region) {
        String identityPoolID;

        if (ENABLE_CLOUDSYNC_DEVO) {
            identityPoolID = DEFAULT_IDENTITY_POOL_ID;
        } else {
            identityPoolID = IDENTITY_POOL_MAP.get(region);
            if (identityPoolID == null) {
                identityPoolID = DEFAULT_IDENTITY_POOL_ID;
            }
        }

        return identityPoolID;
    }
}
