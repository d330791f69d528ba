package com.amazon.device.metadata.library.constants;

import java.util.HashMap;

/** A customer's preferred marketplace (the PFM attribute, a marketplace id) and the realm that serves it. */
public class PreferredMarketPlace {
    /** The marketplaces by id; an id not listed takes DEFAULT_PFM. */
    public static java.util.HashMap MARKETPLACE_ID_TO_PFM = new HashMap<String, PreferredMarketPlace>();
    public static com.amazon.device.metadata.library.constants.PreferredMarketPlace DEFAULT_PFM;
    public com.amazon.device.metadata.library.constants.Realm realm;

    private PreferredMarketPlace(Realm realm) {
        this.realm = realm;
    }

    private static PreferredMarketPlace add(Realm realm, String... ids) {
        PreferredMarketPlace marketPlace = new PreferredMarketPlace(realm);
        for (String id : ids) {
            MARKETPLACE_ID_TO_PFM.put(id, marketPlace);
        }
        return marketPlace;
    }

    static {
        // United States, Canada, Mexico, Brazil.
        DEFAULT_PFM = add(Realm.NA, "ATVPDKIKX0DER", "A2EUQ1WTGCTBG2", "A1AM78C64UM0Y8", "A2Q3Y263D00KWC");
        // United Kingdom, Germany, France, Italy, Spain.
        add(Realm.EU, "A1F83G8C2ARO7P", "A1PA6795UKMFR9", "A13V1IB3VIYZZH", "APJ6JRA9NG5V4", "A1RKKUPIHCS9HS");
        // Japan, Australia.
        add(Realm.FE, "A1VC38T7YXB528", "A39IBJ37TRP1C6");
        add(Realm.CN, "AAHKV2X7AFYLW");
        add(Realm.IN, "A21TJRUUN4KGV");
    }
}
