// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.device.metadata.library.constants;

public class PreferredMarketPlace {
    public static java.util.HashMap MARKETPLACE_ID_TO_PFM;
    public static com.amazon.device.metadata.library.constants.PreferredMarketPlace DEFAULT_PFM;
    public com.amazon.device.metadata.library.constants.Realm realm;
}
