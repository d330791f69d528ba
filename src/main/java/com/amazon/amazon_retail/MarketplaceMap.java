/*
 * Builds a fixed table from marketplace id to store address and name once, when the class loads.
 * Lookups then go by id directly, or by store domain through a scan of the table. The default
 * entry is the same instance the map holds for its id.
 */
package com.amazon.amazon_retail;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The Amazon marketplaces by their marketplace id; the US store is the default. */
public class MarketplaceMap {
    /**
     * Read-only: put or remove on it throws UnsupportedOperationException.
     */
    public static final Map<String, MarketplaceMap$MarketplaceInfo> MARKETPLACE_MAP;
    public static final MarketplaceMap$MarketplaceInfo DEFAULT_MARKETPLACE;

    static {
        // Filled in a local map and wrapped only once complete, so the published map never changes
        // afterwards.
        Map<String, MarketplaceMap$MarketplaceInfo> map = new HashMap<>();
        map.put("A39IBJ37TRP1C6", new MarketplaceMap$MarketplaceInfo("https://www.amazon.com.au/", "Amazon.com.au"));
        map.put("A2Q3Y263D00KWC", new MarketplaceMap$MarketplaceInfo("https://www.amazon.com.br/", "Amazon.com.br"));
        map.put("A2EUQ1WTGCTBG2", new MarketplaceMap$MarketplaceInfo("https://www.amazon.ca/", "Amazon.ca"));
        map.put("AAHKV2X7AFYLW", new MarketplaceMap$MarketplaceInfo("https://www.amazon.cn/", "Amazon.cn"));
        map.put("ATVPDKIKX0DER", new MarketplaceMap$MarketplaceInfo("https://www.amazon.com/", "Amazon.com"));
        map.put("A1PA6795UKMFR9", new MarketplaceMap$MarketplaceInfo("https://www.amazon.de/", "Amazon.de"));
        map.put("A1RKKUPIHCS9HS", new MarketplaceMap$MarketplaceInfo("https://www.amazon.es/", "Amazon.es"));
        map.put("A13V1IB3VIYZZH", new MarketplaceMap$MarketplaceInfo("https://www.amazon.fr/", "Amazon.fr"));
        map.put("A21TJRUUN4KGV", new MarketplaceMap$MarketplaceInfo("https://www.amazon.in/", "Amazon.in"));
        map.put("APJ6JRA9NG5V4", new MarketplaceMap$MarketplaceInfo("https://www.amazon.it/", "Amazon.it"));
        map.put("A1VC38T7YXB528", new MarketplaceMap$MarketplaceInfo("https://www.amazon.co.jp/", "Amazon.co.jp"));
        map.put("A1AM78C64UM0Y8", new MarketplaceMap$MarketplaceInfo("https://www.amazon.com.mx/", "Amazon.com.mx"));
        map.put("A1805IZSGTT6HS", new MarketplaceMap$MarketplaceInfo("https://www.amazon.nl/", "Amazon.nl"));
        map.put("AD2EMQ3L3PG8S", new MarketplaceMap$MarketplaceInfo("https://www.amazon.ru/", "Amazon.ru"));
        map.put("A1F83G8C2ARO7P", new MarketplaceMap$MarketplaceInfo("https://www.amazon.co.uk/", "Amazon.co.uk"));
        MARKETPLACE_MAP = Collections.unmodifiableMap(map);
        // Fetched from the map rather than built anew, so it is the same object a lookup of that
        // id returns. It is non-null because that id is put above.
        DEFAULT_MARKETPLACE = MARKETPLACE_MAP.get("ATVPDKIKX0DER");
    }

    /** The marketplace of an id, or null for none or an unknown one. */
    public static MarketplaceMap$MarketplaceInfo getMarketplaceInfoById(String marketplaceId) {
        // An unknown id gives null, not DEFAULT_MARKETPLACE.
        return marketplaceId == null ? null : MARKETPLACE_MAP.get(marketplaceId);
    }

    /**
     * The marketplace id of a device's preferred marketplace as its settings give it: the id itself, or
     * the marketplace's domain (such as "amazon.de"); null for none or an unknown one.
     */
    public static String getPreferredMarketplaceIdFromSCD(String preferredMarketplace) {
        // An exact id match is tried before any domain matching, and null passes straight through.
        if (preferredMarketplace == null || MARKETPLACE_MAP.containsKey(preferredMarketplace)) {
            return preferredMarketplace;
        }
        // Map iteration order is unspecified, but every stored host is distinct, so at most one
        // entry can match.
        for (Map.Entry<String, MarketplaceMap$MarketplaceInfo> entry : MARKETPLACE_MAP.entrySet()) {
            String host = entry.getValue().mUri.getHost();
            if (host != null && (host.equals(preferredMarketplace) || host.equals("www." + preferredMarketplace))) {
                return entry.getKey();
            }
        }
        // Reached by a value that is neither a known id nor a known domain, such as "amazon.se".
        return null;
    }
}
